package com.seldevik.hydrate.sns.parent.configuration;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SNSClientParentConfiguration {
	public static final String HYDRATE_SNS_URL_PROPERTY_NAME="hydrate.sns.url";
	
	/**
	 * This key must stay the same as HYDRATE_SNS_URL_PROPERTY_NAME.
	 */
	@Value("${hydrate.sns.url}")
	private String snsUrl;

	/**
	 * Tries the instance profile first, then environment variables. If neither yields credentials,
	 * the exception is dropped and null is returned.
	 */
	private AWSCredentials getAWSCredentials() {
		AWSCredentials credentials = null;
		try {
		AWSCredentialsProviderChain credentialsChain = new AWSCredentialsProviderChain(
				new InstanceProfileCredentialsProvider(), 
				new EnvironmentVariableCredentialsProvider());
		
		credentials = credentialsChain.getCredentials();

		} catch (Exception e) {
			// no credentials found: credentials stay null
		}
		return credentials;
	}

	@Bean
	public AmazonSNSClient snsClient() {
		// Uses whatever getAWSCredentials returns, including null.
		AmazonSNSClient snsClient = new AmazonSNSClient(getAWSCredentials());
		return snsClient;
	}
	@Bean
	public HydrateSNSService hydrateSNSService(){
		return new HydrateSNSService();
	}
	
	@Bean
	@HydrateLog(HydrateSNSService.class)
	public HydrateLogger logger(){
		return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateSNSService.class);
	}
}
