/*
 * Copies data to a local directory from two sources. ITAR entries are read from the SecureStore by
 * camera id and written as one file each. Non-ITAR files are listed through the file service for
 * each catId and then downloaded from S3 by the URI each entry carries. Both methods build local
 * paths by plain string concatenation, so any directory given must end with a separator. A failure
 * on one camera is logged and skipped, while an error while staging non-ITAR files ends the whole
 * call.
 */
package com.seldevik.hydrate.stager.service;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.seldevik.hydrate.file.services.server.HydrateFileServicesServer;
import com.seldevik.hydrate.file.services.server.model.HydrateData;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.security.module.model.SecureData;
import com.seldevik.hydrate.security.module.store.SecureStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DataStagerServiceImpl implements DataStagerService {

    @HydrateLog(DataStagerServiceImpl.class)
    private HydrateLogger serviceLogger;

    @Autowired(required = true)
    private HydrateFileServicesServer fileService;

    @Autowired(required = true)
    AmazonS3 s3client;

    /**
     * Both defaults end in '/' because ids and keys are appended directly to them.
     */
    @Value("${dataStager.defaultPathNonItar:DataStagerTest/testPath/nItar/}")
    String defaultPathNonItar;

    @Value("${dataStager.defaultPathItar:DataStagerTest/testPath/itar/}")
    String defaultPathItar;

    @Autowired(required = true)
    SecureStore secureStore;

    /**
     * Errors are only logged, so callers can't tell that a write failed. If opening the file
     * fails, outputStream stays null, and the resulting close failure is caught by the broad catch
     * and logged as well.
     */
    private void writeToFile(File file, byte[] rawData) {
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(rawData);
        } catch (IOException e) {
            serviceLogger.error("Error while trying to write to file: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            outputStream.close();
        } catch (Exception e) {
            serviceLogger.error("Error while trying to close file handle: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void stageITARFiles(String outputPath, String ... camerasId) {
        serviceLogger.info("calling stageITARFiles data size: " + camerasId.length );

        // StringUtils.isEmpty treats both null and "" as empty. For example, outputPath "" with
        // camera "cam1" writes to defaultPathItar + "cam1", which is
        // DataStagerTest/testPath/itar/cam1 when the property is unset.
        String validatedPath = StringUtils.isEmpty(outputPath) ? defaultPathItar : outputPath ;

        serviceLogger.info("Validated path: " + validatedPath );
        SecureData secureData;

        for (String cameraId : camerasId) {
            serviceLogger.info("cameraId: " + cameraId);
            try {
                // An IOException while fetching this camera's data is logged, and the loop moves
                // on to the next camera.
                secureData = secureStore.getSecureData(cameraId);
                byte[] rawData = secureData.getRawData();

                serviceLogger.info("Writing to path: " + validatedPath + cameraId );
                writeToFile(new File(validatedPath + cameraId), rawData);
            } catch (IOException e) {
                serviceLogger.error("Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stageNonITARFiles(String platform, String environment, String path, String ... catIds ) {

        // Same null-or-empty fallback as the ITAR path, using the non-ITAR default.
        path = StringUtils.isEmpty(path) ? defaultPathNonItar : path ;

        serviceLogger.info("CatIds: {}", String.valueOf(catIds.length));

        for (String catId : catIds ) {
            List<HydrateData> dataList = fileService.listAllFiles(platform, environment, catId);

            serviceLogger.info("Hydrate data size: {}", String.valueOf(dataList.size()));

            for (HydrateData data : dataList) {
                URI uri = data.getDataLocation();

                // bucket name is the first label of the host name
                String bucketName = uri.getHost().substring(0,uri.getHost().indexOf('.'));
                // Drops the leading '/' of the URI path. For example, host
                // "mybucket.s3.amazonaws.com" and path "/a/b.csv" give bucket "mybucket" and key
                // "a/b.csv". A host with no '.' makes indexOf return -1, so the substring call
                // above throws.
                String key = uri.getPath().substring(1);

                // Any folders inside the key become subfolders under path, for example path +
                // "a/b.csv".
                File file = new File(path + key);
                // Exceptions from the download are not caught, so they abort all remaining entries
                // and catIds.
                s3client.getObject(new GetObjectRequest(bucketName, key), file);
            }
        }
    }
}
