/*
 * Wires DynamoDB access into a Spring context that also imports HydrateConfig. A credentials chain
 * feeds the low-level AmazonDynamoDB client, and the HydrateDynamoDBClient service receives that
 * client through autowiring. A logger bean is built for the service's class.
 */
package com.seldevik.hydrate.dynamodb.client.parent.configuration;

import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(value = { HydrateConfig.class})
public class HydrateDynamoDBConfiguration {
	
	// Tries instance-profile credentials first, then environment variables.
	@Bean
	public AWSCredentialsProviderChain awsCredentialsProviderChain(){
		
		// The chain returns credentials from the first provider that yields them. If neither does,
		// the lookup fails when the client signs a request.
		return new AWSCredentialsProviderChain(
		        Arrays.asList(
		            new InstanceProfileCredentialsProvider(), 
		            new EnvironmentVariableCredentialsProvider()));

	}
	
	@Bean
	public HydrateDynamoDBClient hydrateDynamoDBClient(){
		// Created bare, so its AmazonDynamoDB field is set only by autowiring after construction.
		return new HydrateDynamoDBClient();
	}
	
	@Bean
	public AmazonDynamoDB amazonDynamoDB(){
		// Inside a @Configuration class this call returns the shared chain bean. The client asks it
		// on each call, so expired instance-profile credentials are fetched again.
		return new AmazonDynamoDBClient(awsCredentialsProviderChain());
	}
	
	@Bean
	@HydrateLog(HydrateDynamoDBClient.class)
	public HydrateLogger logger(){
		// The logger is created for HydrateDynamoDBClient, so its messages are attributed to that
		// class.
		return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateDynamoDBClient.class);
	}
	
}
