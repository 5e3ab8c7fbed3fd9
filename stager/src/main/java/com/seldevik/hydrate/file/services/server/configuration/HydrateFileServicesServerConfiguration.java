/*
 * Wires the file-services server: an S3 client backed by a credentials chain, one HydrateLogger
 * per class that logs, and the server bean. Further beans come in through the imported
 * HydrateConfig.
 */
package com.seldevik.hydrate.file.services.server.configuration;

import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.seldevik.hydrate.file.services.server.HydrateDMPResolver;
import com.seldevik.hydrate.file.services.server.HydrateFileServicesServer;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Beans/Components dependencies
 *
 */
@Configuration
@Import(HydrateConfig.class)
public class HydrateFileServicesServerConfiguration {

    /**
     * {@link AWSCredentialsProviderChain}
     * 
     * @return {@link AWSCredentialsProviderChain}
     */
    @Bean
    public AWSCredentialsProviderChain awsCredentialsProviderChain() {
        // The chain asks the instance profile first and falls back to environment variables when
        // it supplies no credentials.
        return new AWSCredentialsProviderChain(Arrays.asList( //
                new InstanceProfileCredentialsProvider(), //
                new EnvironmentVariableCredentialsProvider()));
    }

    /**
     * {@link AmazonS3Client}
     * 
     * @return {@link AmazonS3Client}
     */
    @Bean
    public AmazonS3Client amazonS3Client() {
        // Calling the bean method from inside a @Configuration class returns the container's
        // single chain instead of building a second one.
        return new AmazonS3Client(awsCredentialsProviderChain());
    }

    /**
     * {@link HydrateLogger}
     * 
     * @return {@link HydrateLogger}
     */
    @Bean
    @HydrateLog(HydrateFileServicesServer.class)
    public HydrateLogger loggerHydrateFileServicesServer() {
        // The two logger beans differ only in their @HydrateLog value and the class they log for;
        // this one matches the logger field in HydrateFileServicesServer.
        return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateFileServicesServer.class);
    }

    /**
     * {@link HydrateLogger}
     * 
     * @return {@link HydrateLogger}
     */
    @Bean
    @HydrateLog(HydrateDMPResolver.class)
    public HydrateLogger logger() {
        // Matches the @HydrateLog value on the logger field of HydrateDMPResolver.
        return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateDMPResolver.class);
    }

    /**
     * {@link HydrateFileServicesServer}
     * 
     * @return {@link HydrateFileServicesServer}
     */
    @Bean
    public HydrateFileServicesServer hydrateFileServicesServer() {
        // Spring still injects the @Autowired and @Value fields of the instance returned here.
        return new HydrateFileServicesServer();
    }
}
