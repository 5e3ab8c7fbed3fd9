/*
 * Carries a queue message's hydrate request ID, raw body and string metadata, plus transport
 * details such as message ID, body MD5 and receipt handle. Only the first three take part in
 * Jackson JSON mapping.
 */
package com.seldevik.hydrate.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

public class HydrateSQSMessage {
	
	private String hydrateUUID;
	private String rawBody;
	/**
	 * Jackson leaves this property out of JSON it reads and writes, so it must be set from the
	 * received message itself, as must the two below.
	 */
	@JsonIgnore
	private String messageId;
	@JsonIgnore
	private String md5OfBody;
	@JsonIgnore
	private String messageReceiptHandle;
	/**
	 * Kept as plain string pairs and included in JSON; it may be null if never set.
	 */
	private Map<String, String> metadata;
	
	
	public String getHydrateUUID() {
		return hydrateUUID;
	}
	public String getRawBody() {
		return rawBody;
	}
	
	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void setHydrateUUID(String hydrateUUID) {
		this.hydrateUUID = hydrateUUID;
	}
	public void setRawBody(String rawBody) {
		this.rawBody = rawBody;
	}
	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}
	public String getMessageReceiptHandle() {
		return messageReceiptHandle;
	}
	public void setMessageReceiptHandle(String messageReceiptHandle) {
		this.messageReceiptHandle = messageReceiptHandle;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMd5OfBody() {
		return md5OfBody;
	}
	public void setMd5OfBody(String md5OfBody) {
		this.md5OfBody = md5OfBody;
	}

}
