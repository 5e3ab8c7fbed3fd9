/*
 * Saves, updates and loads DynamoDB items through a new DynamoDBMapper built per call on the
 * injected client, and can create a table and wait for it. The table for an item is resolved from
 * its data object's class. saveNewItem checks that the table is ACTIVE but only logs when it is
 * not, then saves anyway. getItem wraps whatever the mapper loads and turns a missing-table error
 * into null.
 */
package com.seldevik.hydrate.dynamodb.client.parent.service;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBMapperConfig;
import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.CreateTableResult;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.seldevik.hydrate.dynamodb.client.parent.model.HydrateDynamoDBItem;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HydrateDynamoDBClient {
    @HydrateLog(HydrateDynamoDBClient.class)
	private HydrateLogger logger;
	
	@Autowired
	private AmazonDynamoDB dynamoDB;
		
	public <T> void saveNewItem(HydrateDynamoDBItem<T> hydrateItem){
		
		DynamoDBMapper mapper = new DynamoDBMapper(dynamoDB);
		 
		// The item data must not be null, because its runtime class picks the table.
		String tableName = getTableName(hydrateItem.getItemData().getClass());
		// A missing or non-ACTIVE table is only logged, and the save below is still attempted.
		if(!existsTableFor(tableName)){
			logger.error(String.format("Table [%s] does not exist, create one!", tableName));
		}
		
		mapper.save(hydrateItem.getItemData());
		
	}
	
	/**
	 * attributeDefinitions must hold at least one entry, since its first element becomes the only
	 * (hash) key; an empty collection fails on next().
	 */
	public void createTable(String tableName, Collection<AttributeDefinition> attributeDefinitions) {
		
		logger.info(String.format("Creating a new table[%s]", tableName));
		CreateTableRequest createTableRequest = new CreateTableRequest();
		createTableRequest.setTableName(tableName);
		createTableRequest.setAttributeDefinitions(attributeDefinitions);
		// The first attribute definition is the hash key.
		createTableRequest.setKeySchema(Collections.singletonList(
				new KeySchemaElement(attributeDefinitions.iterator().next().getAttributeName(), KeyType.HASH)));
		// Fixed capacity of 5 read and 5 write units.
		createTableRequest.setProvisionedThroughput(new ProvisionedThroughput(5L, 5L));
		CreateTableResult result = dynamoDB.createTable(createTableRequest);
		
		String tableStatus = result.getTableDescription().getTableStatus();
		// Polls every 10 seconds until the status leaves CREATING, or the thread is interrupted.
		while(tableStatus.equals("CREATING")){	// Wait while the table is still being created
		    try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
		    // If the table disappears, getTableStatus returns an empty string, which also ends
		    // this loop.
		    tableStatus = getTableStatus(tableName);
		}

	}

	/**
	 * Returns the table's current status, or an empty string when the table does not exist.
	 */
	public String getTableStatus(String tableName) {
		String status = "";
		// Describe the table
		try{
			logger.info(String.format("Getting status for table[%s]", tableName));
			TableDescription table = dynamoDB.describeTable(tableName).getTable();
			status = table.getTableStatus();
			
		}catch(ResourceNotFoundException ex){
			logger.error(String.format("Table does not exist for model class [%s]", tableName));		
		}
		
		return status;
	}

	private String getTableName(Class<? extends Object> clazz) {
		// The default resolver takes the name from the class's @DynamoDBTable annotation.
		return DynamoDBMapperConfig.DefaultTableNameResolver.INSTANCE.getTableName(clazz, DynamoDBMapperConfig.DEFAULT);
	}

	private boolean existsTableFor(String tableName) {
		boolean result = false;
		// Describe the table
		try{
			TableDescription table = dynamoDB.describeTable(tableName).getTable();
			// Only ACTIVE counts; a table that is CREATING or UPDATING is treated as unavailable.
			result = table.getTableStatus().equals("ACTIVE");	
			
		}catch(ResourceNotFoundException ex){
			logger.error(String.format("Table does not exist for model class [%s]", tableName));		
		}
		
		return result;
	}
	
	public <T> void saveItem(HydrateDynamoDBItem<T> hydrateItem){
		DynamoDBMapper mapper = new DynamoDBMapper(dynamoDB);
		// UPDATE_SKIP_NULL_ATTRIBUTES writes only non-null fields, so nulls never erase stored
		// attributes.
		mapper.save(hydrateItem.getItemData(), new DynamoDBMapperConfig(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES));
	}
	
	public <T> HydrateDynamoDBItem<T> getItem(Class<T> clazz, Object keyValue){
		HydrateDynamoDBItem<T> result = null;
		try{
			DynamoDBMapper mapper = new DynamoDBMapper(dynamoDB);
			// load returns null when no item has this key; the null is still wrapped, so callers
			// must check getItemData.
			T itemData = mapper.load(clazz, keyValue);
			result = new HydrateDynamoDBItem<T>(itemData);
		}catch(ResourceNotFoundException e){
			logger.error("Item not found!");
			result = null;
		}
		return result;
	}
	
}
