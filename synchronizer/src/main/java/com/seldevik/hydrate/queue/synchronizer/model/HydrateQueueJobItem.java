package com.seldevik.hydrate.queue.synchronizer.model;

import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBAttribute;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBHashKey;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBTable;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBVersionAttribute;

/**
 * This represents the dyanmo db table for hydrate-queue-synchronizer
 */
@DynamoDBTable(tableName="HydrateQueueJob")
public class HydrateQueueJobItem {

	/**
	 * HydrateUUID is the hash key, so there is one row per UUID and every message for that UUID
	 * shares one lock.
	 */
	private String hydrateUUID;
	private String hydrateReceiptHandle;
	private String hydrateMessageId;
	/**
	 * Stored as strings produced by TimeUtil. Valid-by is the active timestamp plus the message's
	 * visibility timeout in seconds.
	 */
	private String hydrateActiveTimestamp;
	private String hydrateActiveValidBy;
	/**
	 * Boxed, so an attribute that is missing from the row reads as null.
	 */
	private Boolean active;
	private Long version;
	/**
	 * Counts how many more times an expired lock may be taken over. isActive lowers it by one each
	 * time and never takes it below 0.
	 */
	private Integer maxRetry;
	
	
	/**
	 * Gets the stored UUID.
	 * @return
	 */
	@DynamoDBHashKey(attributeName="HydrateUUID")
	public String getHydrateUUID() {
		return hydrateUUID;
	}
	/**
	 * Sets the UUID.
	 * @param Id
	 */
	public void setHydrateUUID(String Id) {
		this.hydrateUUID = Id;
	}
	
	/**
	 * Gets the receipt handle.
	 * @return
	 */
	@DynamoDBAttribute(attributeName="HydrateReceiptHandle")
	public String getHydrateReceiptHandle() {
		return hydrateReceiptHandle;
	}
	/**
	 * Sets the receipt handle.
	 * @param hydrateReceiptHandle
	 */
	public void setHydrateReceiptHandle(String hydrateReceiptHandle) {
		this.hydrateReceiptHandle = hydrateReceiptHandle;
	}
	
	
	/**
	 * Gets the message id.
	 * @return
	 */
	@DynamoDBAttribute(attributeName="HydrateMessageId")
	public String getHydrateMessageId() {
		return hydrateMessageId;
	}
	/**
	 * Sets the message id.
	 * @param hydrateMessageId
	 */
	public void setHydrateMessageId(String hydrateMessageId) {
		this.hydrateMessageId = hydrateMessageId;
	}
	

	/**
	 * ActiveTimeStamp
	 * @return
	 */
	@DynamoDBAttribute(attributeName="HydrateActiveTimestamp")
	public String getHydrateActiveTimestamp() {
		return hydrateActiveTimestamp;
	}
	

	/**
	 * ActiveTimeStamp
	 * @param hydrateActiveTimestamp
	 */
	public void setHydrateActiveTimestamp(String hydrateActiveTimestamp) {
		this.hydrateActiveTimestamp = hydrateActiveTimestamp;
	}
	

	/**
	 * HydrateActiveValidBy
	 * @return
	 */
	@DynamoDBAttribute(attributeName="HydrateActiveValidBy")
	public String getHydrateActiveValidBy() {
		return hydrateActiveValidBy;
	}
	
	/**
	 * HydrateActiveValidBy
	 * @param hydrateActiveValidBy
	 */
	public void setHydrateActiveValidBy(String hydrateActiveValidBy) {
		this.hydrateActiveValidBy = hydrateActiveValidBy;
	}
	
	/**
	 * Max Retry
	 */
	@DynamoDBAttribute(attributeName="MaxRetry")
	public Integer getMaxRetry() {
		return this.maxRetry;
	}
	
	/**
	 * Max Retry
	 */
	public void setMaxRetry(Integer pMaxRetry) {
		this.maxRetry = pMaxRetry;
	}
	
	
	/**
	 * Gets the version.
	 * @return
	 */
	@DynamoDBVersionAttribute
	public Long getVersion() {
		return version;
	}
	/**
	 * Sets the version.
	 * @param version
	 */
	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * active
	 * @return
	 */
	@DynamoDBAttribute(attributeName="Active")
	public Boolean getActive() {
		return this.active;
	}
	
	/**
	 * active
	 * @param status
	 */
	public void setActive(Boolean status) {
		this.active = status;
	}
	
}
