/*
 * Uses one DynamoDB job record per hydrate UUID as a lock for queue messages. When no record
 * exists, lockMessage creates an active one with a retry budget. When isActive reports the record
 * unlocked, it reactivates it with the new message data. Otherwise it only stores the newest
 * receipt handle. isActive changes the record's retry count before lockMessage saves it, and the
 * other two methods read the record back.
 */
package com.seldevik.hydrate.queue.synchronizer.service;

import com.seldevik.hydrate.dynamodb.client.parent.model.HydrateDynamoDBItem;
import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueJobItem;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueMessage;
import com.seldevik.hydrate.queue.synchronizer.util.TimeUtil;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Synchronizer that locks the messages.
 */
@Service
public class HydrateQueueSynchronizer {
	
	/**
	 * The value defaults to "3" and is held as text. It is parsed only when a new record is
	 * created, so a non-numeric value raises an exception that lockMessage catches, and the call
	 * returns false.
	 */
	@Value("${hydrate.dynamodb.max.retry:3}")
	private String maxRetry;
		
	/**
	 * HydrateDynamoDBClient
	 */
    @Autowired(required=true)
    private HydrateDynamoDBClient hydrateDynamoDBClient;
	
	
	@HydrateLog(HydrateQueueSynchronizer.class)
    private HydrateLogger logger;
	
	@Autowired
	private TimeUtil timeUtil;
	

	
	/**
	 * Lock messages and increase visibility timeout, true if successful
	 * @param item
	 * @return
	 */
	public boolean lockMessage(HydrateQueueMessage item){
		boolean result = false;
		try {
			
		HydrateDynamoDBItem<HydrateQueueJobItem> dynamoItem = hydrateDynamoDBClient.getItem(HydrateQueueJobItem.class, item.getHydrateUUID());
		
			// A missing wrapper and a wrapper with no data are both treated as "no record" and
			// lead to creating a new one.
			if (dynamoItem != null && dynamoItem.getItemData() != null){
				HydrateQueueJobItem hydrateQueueJobItem = dynamoItem.getItemData();
				// The null-to-false default is used only for this log line. isActive reads the
				// flag itself.
				Boolean active = Optional.ofNullable(hydrateQueueJobItem.getActive()).orElse(false);
				logger.info(String.format("Active [%s] of Hydrate UUID [%s]", active, hydrateQueueJobItem.getHydrateUUID()));
				// If isActive unlocked an expired record, it has already lowered maxRetry. The
				// save below persists that, so with 3 retries the record is re-locked with 2 left.
				if (!this.isActive(hydrateQueueJobItem)){
					hydrateQueueJobItem.setActive(true);
					hydrateQueueJobItem.setHydrateMessageId(item.getMessageId());
					hydrateQueueJobItem.setHydrateReceiptHandle(item.getMessageReceiptHandle());
					hydrateQueueJobItem.setHydrateActiveTimestamp(timeUtil.getCurrentTimestamp());
					// The valid-by time is now plus the incoming message's visibility timeout.
					hydrateQueueJobItem.setHydrateActiveValidBy(timeUtil.getCurrentTimestampPlusSeconds(item.getVisibilityTimeoutInSeconds()));
					logger.info(String.format("locking message Hydrate UUID [%s] from not active to active", item.getHydrateUUID()));
					hydrateDynamoDBClient.saveItem(new HydrateDynamoDBItem<HydrateQueueJobItem>(hydrateQueueJobItem));
					result = true;
				} else {
					logger.info(String.format("No need to lock HYD UUID[%s]--it's already locked down!", item.getHydrateUUID()));	
					logger.info(String.format("Updating receipt handle from [%s] to [%s]",hydrateQueueJobItem.getHydrateReceiptHandle(), item.getMessageReceiptHandle()));
					// While the lock is held, only the receipt handle is replaced and saved. The
					// retry count is unchanged, and false tells the caller it did not take the
					// lock.
					hydrateQueueJobItem.setHydrateReceiptHandle(item.getMessageReceiptHandle());
					hydrateDynamoDBClient.saveItem(new HydrateDynamoDBItem<HydrateQueueJobItem>(hydrateQueueJobItem));
					result = false;
				}
			
			}else{
				HydrateQueueJobItem hydrateItem = new HydrateQueueJobItem();
				hydrateItem.setHydrateMessageId(item.getMessageId());
				hydrateItem.setHydrateReceiptHandle(item.getMessageReceiptHandle());
				hydrateItem.setHydrateUUID(item.getHydrateUUID());
				hydrateItem.setActive(true);
				// Only new records get a retry budget. Later saves keep whatever isActive left in
				// the record.
				hydrateItem.setMaxRetry(Integer.parseInt(maxRetry));
				hydrateItem.setHydrateActiveTimestamp(timeUtil.getCurrentTimestamp());
				hydrateItem.setHydrateActiveValidBy(timeUtil.getCurrentTimestampPlusSeconds(item.getVisibilityTimeoutInSeconds()));	
				logger.info(String.format("Locking for first time ==>HydrateMessageId [%s] HydrateReceiptHandle[%s] HydrateUUID[%s] Active[%s] MaxRetry[%s] ", hydrateItem.getHydrateMessageId(), hydrateItem.getHydrateReceiptHandle(), hydrateItem.getHydrateUUID(), hydrateItem.getActive(), hydrateItem.getMaxRetry()));
				hydrateDynamoDBClient.saveNewItem(new HydrateDynamoDBItem<HydrateQueueJobItem>(hydrateItem));
				result = true;
			}
		}catch(Exception e){
			// Any exception from the fetch, the parsing or a save is logged and swallowed. Each
			// result = true comes after its save, so a failed save leaves the result false.
			logger.error(e, "Error while trying to lock message");
		}
	return result;
	}

	/**
	 * Is the HydrateQueueJobItem active
	 * @param hydrateQueueJobItem
	 * @return
	 */
	private boolean isActive(HydrateQueueJobItem hydrateQueueJobItem) {
		// A record counts as locked when Active is true and either its valid-by time has not
		// passed or its retries are used up.
		boolean result = hydrateQueueJobItem.getActive();
		int maxRetry = hydrateQueueJobItem.getMaxRetry();
		if (result){
			String validBy = hydrateQueueJobItem.getHydrateActiveValidBy();
			logger.debug(String.format("isActive()? validBy[%s] maxRetry[%s]", validBy, maxRetry));
				//If the HydrateActiveValidBy has taken place in the past, then return false
				if (timeUtil.isBeforeNow(validBy)){
					//Only if we have not exceeded maxRetry count as well
					if (maxRetry > 0){ 
						// With maxRetry 1 and an expired valid-by, the count drops to 0 and the
						// record is reported unlocked. A later expiry with 0 retries leaves it
						// reported as locked.
						logger.info(String.format("unlock ==> validby[%s] no longer active with [%s] retries left pending. ", validBy,maxRetry));
						hydrateQueueJobItem.setMaxRetry(maxRetry - 1);
						result = false;
					}
				} 
		}
		return result;
	}
	
	/**
	 * Given the Message, then retrieve the latest message data for update or delete.
	 * @param message
	 */
	public HydrateQueueMessage getLatestMessageData(HydrateQueueMessage message){
		// The new message gets only the UUID, receipt handle and message id from the stored
		// record. Its visibility timeout stays 0.
		HydrateQueueMessage result =  new HydrateQueueMessage();
		// Unlike lockMessage, this method has no null check or catch, so a missing record throws
		// to the caller.
		HydrateDynamoDBItem<HydrateQueueJobItem> dynamoItem = hydrateDynamoDBClient.getItem(HydrateQueueJobItem.class, message.getHydrateUUID());
		result.setHydrateUUID(dynamoItem.getItemData().getHydrateUUID());
		result.setMessageReceiptHandle(dynamoItem.getItemData().getHydrateReceiptHandle());
		result.setMessageId(dynamoItem.getItemData().getHydrateMessageId());
		
		return result;
	}
	
	/**
	 * get dynamo item
	 * @param hydrateUUID
	 * @return
	 */
	public HydrateDynamoDBItem<HydrateQueueJobItem> getMessage(String hydrateUUID){
		// Returns the client's wrapper as it comes, with no checks on it or its data.
		return hydrateDynamoDBClient.getItem(HydrateQueueJobItem.class, hydrateUUID);
	}
	
}
