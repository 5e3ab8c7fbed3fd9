package com.seldevik.hydrate.sns.parent.configuration;

import com.amazonaws.auth.AWSCredentialsProvider;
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
	 * The default is the SDK's own endpoint.
	 */
	@Value("${" + HYDRATE_SNS_URL_PROPERTY_NAME + ":https://sns.us-east-1.amazonaws.com}")
	private String snsUrl;

	/**
	 * Tries the instance profile first, then environment variables. The client asks the chain on
	 * each call, so expired instance-profile credentials are fetched again; if neither provider
	 * yields credentials, the call fails with the chain's exception.
	 */
	private AWSCredentialsProvider getAWSCredentials() {
		return new AWSCredentialsProviderChain(
				new InstanceProfileCredentialsProvider(), 
				new EnvironmentVariableCredentialsProvider());
	}

	@Bean
	public AmazonSNSClient snsClient() {
		AmazonSNSClient snsClient = new AmazonSNSClient(getAWSCredentials());
		snsClient.setEndpoint(snsUrl);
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
