/*
 * Declares the pusher operations: two ways to upload a named file to a bucket key tied to a
 * hydrateUUID, and adding, displaying and deleting a bucket's rules. Every method may throw any
 * Exception.
 */
package com.seldevik.hydrate.data.pusher.service;

public interface DataPusherService {
	
	public void uploadFile(String bucketName, String keyName, String uploadFileName, String hydrateUUID) throws Exception;
	public void uploadMultipartFile(String bucketName, String keyName, String uploadFileName, String hydrateUUID) throws Exception;
	public void addRule(String bucketName, String ruleId, String rulePrefix, Integer daysLimit) throws Exception;
	public void displayAllRules(String bucketName) throws Exception;
	public void deleteAllRules(String bucketName) throws Exception;

}
