package com.seldevik.hydrate.security.module.store;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.seldevik.hydrate.security.module.model.SecureData;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Reads secure data by id from the secure store bucket.
 */
@Service
public class SecureStore {

    @Autowired(required = true)
    private AmazonS3 s3client;

    @Value("${hydrate.secure.store.bucket:hydrate-secure-store}")
    private String bucketName;

    /**
     * The id is the object key. A missing object or any other failure to read it is thrown as an
     * IOException.
     */
    public SecureData getSecureData(String id) throws IOException {
        try (S3Object object = s3client.getObject(bucketName, id)) {
            return new SecureData(object.getObjectContent().readAllBytes());
        } catch (AmazonClientException e) {
            throw new IOException(String.format("Cannot read secure data [%s] from bucket [%s]: %s", id, bucketName, e.getMessage()), e);
        }
    }

}
