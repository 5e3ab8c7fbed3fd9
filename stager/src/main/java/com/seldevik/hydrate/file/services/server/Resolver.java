/*
 * Converts three name parts into a storage path and back again.
 */
package com.seldevik.hydrate.file.services.server;

import com.seldevik.hydrate.file.services.server.model.HydrateDataNames;

public interface Resolver {

    String getPathFrom(String dataPrimaryName, String dataTypeName, String dataUUID);

    HydrateDataNames getNamesFrom(String path);

}
