package com.seldevik.hydrate.domain.model;

import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBAttribute;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBHashKey;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBTable;

/**
 * This represents the dynamo db table of hydrate requests
 */
@DynamoDBTable(tableName="HydrateRequest")
public class HydrateRequestItem {

	private String hydrateUUID;
	/**
	 * Where the request's output was put, e.g. the URL of an uploaded object.
	 */
	private String result;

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
	 * @param hydrateUUID
	 */
	public void setHydrateUUID(String hydrateUUID) {
		this.hydrateUUID = hydrateUUID;
	}

	/**
	 * Gets the result.
	 * @return
	 */
	@DynamoDBAttribute(attributeName="Result")
	public String getResult() {
		return result;
	}
	/**
	 * Sets the result.
	 * @param result
	 */
	public void setResult(String result) {
		this.result = result;
	}

}
