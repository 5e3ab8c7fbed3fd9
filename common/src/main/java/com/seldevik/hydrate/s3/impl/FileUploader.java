package com.seldevik.hydrate.s3.impl;

/**
 * Uploads files to S3 buckets.
 */
public interface FileUploader {

    /**
     * this method is for upload file to s3 bucket.
     *
     * @param bucketName
     * @param keyName
     * @param uploadFileName
     * @return
     * @throws Exception
     */
    String uploadFile(String bucketName, String keyName, String uploadFileName) throws Exception;

    /**
     * this method is for upload multipart file to s3 bucket.
     *
     * @param bucketName
     * @param keyName
     * @param uploadFileName
     * @return
     * @throws Exception
     */
    String uploadMultipartFile(String bucketName, String keyName, String uploadFileName) throws Exception;
}
