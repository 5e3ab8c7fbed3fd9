package com.seldevik.hydrate.queue.synchronizer.model;

/**
 * This represents a Hydrate Queue message
 *
 */
public class HydrateQueueMessage {

	/**
	 * Copied into the job item when the UUID is first locked and again whenever an already locked
	 * item is seen.
	 */
	private String messageReceiptHandle;
	private String messageId;
	/**
	 * Used as the hash key to find the job item.
	 */
	private String hydrateUUID;
	/**
	 * A primitive long, so it defaults to 0 when unset. With 0 the lock's valid-by equals its
	 * start time, so it already counts as expired at the next check.
	 */
	private long visibilityTimeoutInSeconds;
	
	
	/**
	 * Get the receipt handle
	 * @return
	 */
	public String getMessageReceiptHandle() {
		return messageReceiptHandle;
	}
	
	/**
	 * Get the message Id
	 * @return
	 */
	public String getMessageId() {
		return messageId;
	}
	
	/**
	 * Set the receipt handle
	 * @param messageReceiptHandle
	 */
	public void setMessageReceiptHandle(String messageReceiptHandle) {
		this.messageReceiptHandle = messageReceiptHandle;
	}
	
	/**
	 * Set the message id
	 * @param messageId
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * gets the Hydrate UUID from message
	 * @return
	 */
	public String getHydrateUUID() {
		return hydrateUUID;
	}

	/**
	 * sets the hyrate UUID
	 * @param hydrateUUID
	 */
	public void setHydrateUUID(String hydrateUUID) {
		this.hydrateUUID = hydrateUUID;
	}
	
	/**
	 * gets Visiblity Timetout in Seconds
	 * @return
	 */
	public long getVisibilityTimeoutInSeconds() {
		return visibilityTimeoutInSeconds;
	}
	
	/**
	 * sets VIsbility TimeOut In Seconds 
	 * visibilityTimeoutInSeconds
	 */
	public void setVisibilityTimeoutInSeconds(long visibilityTimeoutInSeconds) {
		this.visibilityTimeoutInSeconds = visibilityTimeoutInSeconds;
	}
	
	
}
