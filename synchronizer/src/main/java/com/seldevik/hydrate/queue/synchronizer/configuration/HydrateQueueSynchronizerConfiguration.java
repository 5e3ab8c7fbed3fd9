/*
 * Spring configuration that imports the DynamoDB configuration and declares beans for the
 * synchronizer, its logger and the time utility. The synchronizer's annotated fields are then
 * filled from these beans and from the imported DynamoDB client.
 */
package com.seldevik.hydrate.queue.synchronizer.configuration;

import com.seldevik.hydrate.dynamodb.client.parent.configuration.HydrateDynamoDBConfiguration;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.queue.synchronizer.service.HydrateQueueSynchronizer;
import com.seldevik.hydrate.queue.synchronizer.util.TimeUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configuration class for hydrate-queue-synchronizer
 */
@Configuration
@Import({ HydrateDynamoDBConfiguration.class})
public class HydrateQueueSynchronizerConfiguration {

    /**
     * HydrateQueueSynchronizer
     *
     * @return
     */
    @Bean
    public HydrateQueueSynchronizer hydrateQueueSynchronizer() {
    	// Created with new, so Spring fills the @Value and @Autowired fields after this method
    	// returns, not through a constructor.
    	return new HydrateQueueSynchronizer();
    }

    /**
     * Logger
     *
     * @return
     */
    @Bean
    @HydrateLog(HydrateQueueSynchronizer.class)
    public HydrateLogger logger() {
        // The logger is named for HydrateQueueSynchronizer, which matches the class given in
        // @HydrateLog above.
        return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateQueueSynchronizer.class);
    }
    
    /**
     * Time utility
     * @return
     */
    @Bean
    TimeUtil timeUtil() {
    	// This package-private bean method is still registered. It supplies the current and offset
    	// timestamps that the synchronizer writes into job records.
    	return new TimeUtil();
    }
        
}
