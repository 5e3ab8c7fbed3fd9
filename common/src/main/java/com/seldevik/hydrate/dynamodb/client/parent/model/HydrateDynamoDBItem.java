/*
 * Wraps one item's data object so DynamoDB helpers can pass it generically; the data may be null.
 */
package com.seldevik.hydrate.dynamodb.client.parent.model;

public class HydrateDynamoDBItem<T> {
	
	private T itemData;
	
	public HydrateDynamoDBItem(T pItem){
		itemData = pItem;
	}

	public T getItemData() {
		return itemData;
	}

	public void setItemData(T itemData) {
		this.itemData = itemData;
	}

}
