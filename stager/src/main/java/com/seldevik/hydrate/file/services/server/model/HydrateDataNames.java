/*
 * Carries the three name parts a resolver reads from a path; a path that fails the pattern leaves
 * all three null.
 */
package com.seldevik.hydrate.file.services.server.model;

public class HydrateDataNames {

    /**
     * Set from the second regex group of the path.
     */
    private String dataType;
    private String dataPrimary;
    private String dataUUID;

    public String getDataType() {
        return dataType;
    }

    public String getDataPrimary() {
        return dataPrimary;
    }

    public String getDataUUID() {
        return dataUUID;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataPrimary(String dataPrimary) {
        this.dataPrimary = dataPrimary;
    }

    public void setDataUUID(String dataUUID) {
        this.dataUUID = dataUUID;
    }

}
