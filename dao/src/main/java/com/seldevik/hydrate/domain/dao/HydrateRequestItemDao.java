/*
 * Wraps the injected DynamoDB client to read, insert and update HydrateRequestItem records by
 * UUID, packing each into or out of the generic HydrateDynamoDBItem envelope.
 */
package com.seldevik.hydrate.domain.dao;

import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.dynamodb.client.parent.model.HydrateDynamoDBItem;
import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class HydrateRequestItemDao {

	
	@Autowired(required=true)
	private HydrateDynamoDBClient hydrateDynamoDBClient;
	
	
	/**
	 * Returns null both when nothing is stored under the UUID and when the stored envelope holds
	 * no data.
	 */
	public HydrateRequestItem getItem(String hydrateUUID){
		HydrateDynamoDBItem<HydrateRequestItem> item = hydrateDynamoDBClient.getItem(HydrateRequestItem.class, hydrateUUID);
		if(item != null && item.getItemData() != null){
			return item.getItemData();
		}
		
		return null;
	}
	
	public void saveNewItem(HydrateRequestItem hydrateItem){	
		hydrateDynamoDBClient.saveNewItem(new HydrateDynamoDBItem<HydrateRequestItem>(hydrateItem));
	}
	
	public void updateItem(HydrateRequestItem hydrateRequestItem){
		// Read-then-write: the stored envelope is reused with new data, so a missing record makes
		// this call do nothing rather than create one.
		HydrateDynamoDBItem<HydrateRequestItem> item = hydrateDynamoDBClient.getItem(HydrateRequestItem.class, hydrateRequestItem.getHydrateUUID());
		if(item != null && item.getItemData() != null){
			item.setItemData(hydrateRequestItem);
			hydrateDynamoDBClient.saveItem(item);
		}
	}
	
}
