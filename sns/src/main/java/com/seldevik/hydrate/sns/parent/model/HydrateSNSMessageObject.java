package com.seldevik.hydrate.sns.parent.model;

/**
 * The message published to an SNS topic, sent as its JSON text.
 */
public class HydrateSNSMessageObject {
	private String hydrateUUID;
	private String messageId;
	private String rawBody;

	public String getHydrateUUID() {
		return hydrateUUID;
	}

	public void setHydrateUUID(String hydrateUUID) {
		this.hydrateUUID = hydrateUUID;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getRawBody() {
		return rawBody;
	}

	public void setRawBody(String rawBody) {
		this.rawBody = rawBody;
	}
}
