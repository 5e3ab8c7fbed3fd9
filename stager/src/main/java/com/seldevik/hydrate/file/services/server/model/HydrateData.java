/*
 * Holds one listed object's location as a URI, together with the primary, type and UUID names
 * split from its key. Fields stay null when extraction fails before setting them.
 */
package com.seldevik.hydrate.file.services.server.model;

import java.net.URI;

public class HydrateData {

    /**
     * Built from the bucket and key through the S3 client's resource URL.
     */
    private URI dataLocation;
    private String dataType;
    private String dataPrimary;
    private String dataUUID;

    public URI getDataLocation() {
        return dataLocation;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataPrimary() {
        return dataPrimary;
    }

    public String getDataUUID() {
        return dataUUID;
    }

    public void setDataLocation(URI dataLocation) {
        this.dataLocation = dataLocation;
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
