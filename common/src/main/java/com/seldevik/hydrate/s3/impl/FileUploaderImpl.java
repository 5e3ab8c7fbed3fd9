package com.seldevik.hydrate.s3.impl;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.transfer.MultipleFileUpload;
import com.amazonaws.services.s3.transfer.ObjectMetadataProvider;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.io.File;

import org.springframework.stereotype.Service;

/**
 * This application uploads the target file into Amazon S3, optionally using multi-part
 * upload. This Java application exercises using the TransferManager to manage
 * uploading large objects using multiple part upload and uploading entire
 * directories in a recursive fashion.
 *
 */
@Service
public class FileUploaderImpl implements FileUploader {

    /**
     * Attribute for store output logger.
     */
    @HydrateLog(FileUploaderImpl.class)
    private HydrateLogger loggerUploader;

    /**
     * Uploads a single file with AES-256 server-side encryption and returns
     * its URL, or null if the upload failed.
     */
    @Override
    public String uploadFile(String bucketName, String keyName, String uploadFileName) throws Exception {
        // Each call builds a new client with instance profile credentials, and shuts it down at the
        // end. Where none are available, the put fails with AmazonClientException and null is
        // returned.
        AmazonS3Client s3client = new AmazonS3Client(new InstanceProfileCredentialsProvider());

        String result = null;
        try {
            File file = new File(uploadFileName);
            PutObjectRequest putRequest = new PutObjectRequest(bucketName, keyName, file);
            ObjectMetadata objectMetadata = new ObjectMetadata();
            // This asks S3 to store the object encrypted with AES-256 server-side encryption.
            objectMetadata.setSSEAlgorithm(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
            putRequest.setMetadata(objectMetadata);

            loggerUploader.info("Attempting to put object...");
            // The whole file is sent in a single request, and the call blocks until S3 answers.
            PutObjectResult response = s3client.putObject(putRequest);
            loggerUploader.info("Uploaded object encryption status is " + response.getSSEAlgorithm());
            loggerUploader.info("Successfully putting object.");

            // The URL is built from bucket and key, and it is set only after a successful put, so
            // any caught failure leaves result null.
            result = s3client.getResourceUrl(bucketName, keyName);
        } catch (AmazonServiceException ase) {
            // AmazonServiceException extends AmazonClientException, so its catch must come first.
            // Both handlers only log, so the caller sees null rather than an exception.
            loggerUploader.error(
                "Caught an AmazonServiceException, which " + "means your request made it "
                    + "to Amazon S3, but was rejected with an error response" + " for some reason.");
            loggerUploader.error("Error Message:    " + ase.getMessage());
            loggerUploader.error("HTTP Status Code: " + ase.getStatusCode());
            loggerUploader.error("AWS Error Code:   " + ase.getErrorCode());
            loggerUploader.error("Error Type:       " + ase.getErrorType());
            loggerUploader.error("Request ID:       " + ase.getRequestId());
        } catch (AmazonClientException ace) {
            loggerUploader.error(
                "Caught an AmazonClientException, which " + "means the client encountered "
                	+ "an internal error while trying to communicate"
                	+ " with S3, " + "such as not being able to access the network.");
            loggerUploader.error("Error Message: " + ace.getMessage());
        } finally {
            s3client.shutdown();
        }
        return result;
    }

    /**
     * Uploads a directory recursively with AES-256 server-side encryption and
     * returns the URL of the target key, or null if the upload failed.
     */
    @Override
    public String uploadMultipartFile(String bucketName, String keyName, String uploadFileName) throws Exception {
        // The transfer manager and the URL client each get their own instance profile credentials
        // provider.
        TransferManager tm = new TransferManager(new InstanceProfileCredentialsProvider());
        AmazonS3Client s3client = new AmazonS3Client(new InstanceProfileCredentialsProvider());

        String result = null;
        loggerUploader.info("Starting transfer....");
        ObjectMetadataProvider metadataProvider = new ObjectMetadataProvider() {
            @Override
            public void provideObjectMetadata(File file, ObjectMetadata metadata) {
                metadata.setSSEAlgorithm(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
            }
        };

        // This uploads every file under uploadFileName recursively (true), with keys prefixed by
        // keyName, and the provider sets AES-256 on each object. It runs before the try, so errors
        // starting the upload propagate to the caller, once both clients are shut down.
        MultipleFileUpload upload;
        try {
            upload = tm.uploadDirectory(bucketName, keyName, new File(uploadFileName), true, metadataProvider);
        } catch (RuntimeException e) {
            tm.shutdownNow();
            s3client.shutdown();
            throw e;
        }

        try {
            loggerUploader.info("Transfer started.");
            // This blocks until all files finish. A failure throws AmazonClientException, and an
            // interrupt throws InterruptedException, which is caught by the generic handler and
            // sets the interrupt flag again.
            upload.waitForCompletion();
            loggerUploader.info("Transfer started.");
            // This is the URL of the key prefix, not of any single uploaded file.
            result = s3client.getResourceUrl(bucketName, keyName);
        } catch (AmazonClientException amazonClientException) {
            loggerUploader.error("Unable to upload file, upload was aborted.");
            amazonClientException.printStackTrace();
        } catch (Exception ex) {
            loggerUploader.error("Getting exception: " + ex.getMessage());
            ex.printStackTrace();
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            loggerUploader.info("Finally");
            // This runs on every path after the upload starts and stops the transfer manager's
            // threads and its client, and the URL client.
            tm.shutdownNow();
            s3client.shutdown();
        }
        return result;
    }
}
