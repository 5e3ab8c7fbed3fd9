/*
 * Contract for copying ITAR data by camera id and non-ITAR files by catId.
 */
package com.seldevik.hydrate.stager.service;

public interface DataStagerService {
    public void stageITARFiles(String outputPath, String ... camerasId);
    public void stageNonITARFiles(String platform, String environment, String path, String ... catIds );
}
