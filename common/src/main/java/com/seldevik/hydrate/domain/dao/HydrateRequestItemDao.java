/*
 * Reads, creates and updates HydrateRequestItem records keyed by hydrateUUID through
 * HydrateDynamoDBClient, hiding its HydrateDynamoDBItem wrapper from callers. updateItem reloads
 * the stored record first and writes only when one exists.
 */
package com.seldevik.hydrate.domain.dao;

import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.dynamodb.client.parent.model.HydrateDynamoDBItem;
import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class HydrateRequestItemDao {

	@Autowired(required = true)
	private HydrateDynamoDBClient hydrateDynamoDBClient;

	public HydrateRequestItem getItem(String hydrateUUID) {
		HydrateDynamoDBItem<HydrateRequestItem> item = hydrateDynamoDBClient
				.getItem(HydrateRequestItem.class, hydrateUUID);
		// The client returns a wrapper even when no record matches, with null data inside, so both
		// checks are needed to report "not found" as null.
		if (item != null && item.getItemData() != null) {
			return item.getItemData();
		}
		return null;
	}

	public void saveNewItem(HydrateRequestItem hydrateItem) {
		hydrateDynamoDBClient.saveNewItem(new HydrateDynamoDBItem<HydrateRequestItem>(hydrateItem));
	}

	public void updateItem(HydrateRequestItem hydrateRequestItem) {

		HydrateDynamoDBItem<HydrateRequestItem> item = hydrateDynamoDBClient
				.getItem(HydrateRequestItem.class, hydrateRequestItem.getHydrateUUID());
		// With no stored record the update is skipped without any error, so it never creates a
		// record.
		if (item != null && item.getItemData() != null) {
			item.setItemData(hydrateRequestItem);
			// saveItem skips null attributes, so null fields in the new data leave the stored
			// values as they were.
			hydrateDynamoDBClient.saveItem(item);
		}

	}

}
