/*
 * Sends uploads to FileUploaderImpl and rule operations to LifecycleConfigurationImpl. After an
 * upload returns, its result string is stored on the HydrateRequestItem for the given hydrateUUID
 * through HydrateRequestItemDao. Exceptions pass straight to the caller, so a failed upload
 * records nothing.
 */
package com.seldevik.hydrate.data.pusher.service;

import com.seldevik.hydrate.domain.dao.HydrateRequestItemDao;
import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.s3.impl.FileUploaderImpl;
import com.seldevik.hydrate.s3.impl.LifecycleConfigurationImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataPusherServiceImpl implements DataPusherService {
    @HydrateLog(DataPusherServiceImpl.class)
	private HydrateLogger logger;
	
	
	@Autowired(required=true)
	LifecycleConfigurationImpl policyUploader;
	
	@Autowired(required=true)
	FileUploaderImpl fileUploader;
	
	@Autowired
	HydrateRequestItemDao hydrateRequestItemDao;
	
	
	@Override
	public void uploadFile(String bucketName, String keyName, String uploadFileName, String hydrateUUID) throws Exception{
		
		String result = fileUploader.uploadFile(bucketName, keyName, uploadFileName);
		
		// Runs only after the upload returns normally.
		notifyResult(hydrateUUID, result);
	}

	@Override
	public void uploadMultipartFile(String bucketName, String keyName, String uploadFileName, String hydrateUUID) throws Exception{
		String result = fileUploader.uploadMultipartFile(bucketName, keyName, uploadFileName);
		// Same recording step as the single-part upload, using the multipart result.
		notifyResult(hydrateUUID, result);
	}
	
	@Override
	public void addRule(String bucketName, String ruleId, String rulePrefix, Integer daysLimit) throws Exception{
		
		policyUploader.addRule(bucketName, ruleId, rulePrefix, daysLimit);	
	}

	@Override
	public void displayAllRules(String bucketName) throws Exception {
		
		policyUploader.displayAllRules(bucketName);
		
	}

	@Override
	public void deleteAllRules(String bucketName)  throws Exception {
		
		policyUploader.deleteAllRules(bucketName);
		
	}
	
	/**
	 * A record for hydrateUUID must already exist; otherwise getItem returns null and setResult
	 * throws NullPointerException.
	 */
	private void notifyResult(String hydrateUUID, String result) {
		HydrateRequestItem hydrateRequestItem = hydrateRequestItemDao.getItem(hydrateUUID);
		hydrateRequestItem.setResult(result);
		// updateItem loads the record again and saves with null fields skipped, so only the result
		// and other non-null fields overwrite stored values.
		hydrateRequestItemDao.updateItem(hydrateRequestItem);
	}

}
