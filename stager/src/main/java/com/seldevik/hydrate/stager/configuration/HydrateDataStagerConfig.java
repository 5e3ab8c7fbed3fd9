/*
 * Spring configuration that builds the S3 client and the two logger beans used by the data stager,
 * on top of the shared HydrateConfig import. The S3 client is created from the credentials chain
 * bean below.
 */
package com.seldevik.hydrate.stager.configuration;

import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.stager.Cli;
import com.seldevik.hydrate.stager.service.DataStagerServiceImpl;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(HydrateConfig.class)
public class HydrateDataStagerConfig {

    @Bean
    public AWSCredentialsProviderChain awsCredentialsProviderChain() {
        // Order matters: the chain asks the instance profile first and only falls back to
        // environment variables when that yields no credentials.
        return new AWSCredentialsProviderChain(
                Arrays.asList(new InstanceProfileCredentialsProvider(), new EnvironmentVariableCredentialsProvider()));
    }

    @Bean
    public AmazonS3Client amazonS3Client() {
        // Because the class is a @Configuration, this call returns the same credentials-chain bean
        // rather than a second new chain.
        return new AmazonS3Client(awsCredentialsProviderChain());
    }

    @Bean
    @HydrateLog(Cli.class)
    public HydrateLogger logger() {
        return HydrateLoggerFactory.getDefaultHydrateLogger(Cli.class);
    }

    @Bean
    @HydrateLog(DataStagerServiceImpl.class)
    public HydrateLogger serviceLogger() {
        return HydrateLoggerFactory.getDefaultHydrateLogger(DataStagerServiceImpl.class);
    }
}
