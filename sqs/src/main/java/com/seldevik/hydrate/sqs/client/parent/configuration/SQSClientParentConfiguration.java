package com.seldevik.hydrate.sqs.client.parent.configuration;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.queue.synchronizer.configuration.HydrateQueueSynchronizerConfiguration;
import com.seldevik.hydrate.sqs.client.parent.service.HydrateSQSService;
import com.seldevik.hydrate.sqs.client.parent.util.JsonUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configures AWS SQS Client access to create a Hydrate SQS Service to consume messages from AWS SQS Queue.
 *
 */
@Configuration
@Import(HydrateQueueSynchronizerConfiguration.class)
public class SQSClientParentConfiguration {


    public final static String HYDRATE_SQS_URL_PROPERTY_NAME = "hydrate.sqs.url";
    
    @Value("${" + HYDRATE_SQS_URL_PROPERTY_NAME + "}")
    private String queueUrl;

    /**
     * Simple helper method that will get the credentials if present on 
     * current platform level.
     * 
     * @return the instance profile credentials, or the environment's 
     * if we are not on a AWS properly configured platform.
     */
    private AWSCredentialsProvider getAWSCredentials() {
        // The client asks the chain on each call, so expired instance-profile credentials are
        // fetched again. Where there is no instance profile, we rely on the environment.
        return new AWSCredentialsProviderChain(new InstanceProfileCredentialsProvider(),
                new EnvironmentVariableCredentialsProvider());
    }

    /**
     * Point to the authenticated AWS Client. 
     * 
     * @return AWS Amazon SQS client built with the instance profile or environment credentials.
     */
    @Bean
    public AmazonSQS sqsClient() {
        // One client per context. The service and the imported synchronizer configuration share it
        // through injection.
        return new AmazonSQSClient(getAWSCredentials());
    }

    
    /**
     * Hydrate SQS Service to pass in AWS SQS topic url.
     * 
     * @return HydrateSQSService Hydrate SQS Service to pass in AWS SQS topic url.
     */
    @Bean
    public HydrateSQSService hydrateSQSService() {
        // Only the URL is passed here. The synchronizer, JsonUtil, SQS client and logger are
        // injected into the service's fields after construction, from the beans below and the
        // imported configuration.
        return new HydrateSQSService(queueUrl);
    }
        
    /**
     * Converts between AWS JSON SQS messages and Java objects. 
     * 
     * @return JSON helper used by the Hydrate SQS Service.
     */
    @Bean
    public JsonUtil jsonUtil() {
        return new JsonUtil();
    }
    
    /**
     * Returns the logger for HydrateSQSService.
     */
    @Bean
    @HydrateLog(HydrateSQSService.class)
    public HydrateLogger logger() {
      // Logger is created for HydrateSQSService and marked with @HydrateLog for that same class.
      return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateSQSService.class);
    }
    
}
