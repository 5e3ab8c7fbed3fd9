/*
 * Supplies the beans that the controller, service and validator inject: an SQS client for the
 * ready-to-execute queue and three HydrateLogger beans. Enabling MiseEnPlaceCommands binding and
 * importing the SQS parent configuration bring the command whitelist and the SQS client setup into
 * the same context.
 */
package com.seldevik.hydrate.miseenplace.configuration;

import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.miseenplace.controller.MiseEnPlaceController;
import com.seldevik.hydrate.miseenplace.service.MiseEnPlaceService;
import com.seldevik.hydrate.sqs.client.parent.configuration.SQSClientParentConfiguration;
import com.seldevik.hydrate.sqs.client.parent.service.HydrateSQSService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@EnableConfigurationProperties(MiseEnPlaceCommands.class)
@Import(SQSClientParentConfiguration.class)
public class MiseEnPlaceConfiguration {
    /**
     * Property name for setting the hydrate ready to execute SQS queue URL
     */
    public static final String HYDRATE_READY_TO_EXECUTE_URL_NAME = "hydrate.ready.to.execute.url";

    /**
     * Default queue URL for the DEV environment
     */
    private static final String HYDRATE_READY_TO_EXECUTE_DEV_URL = "https://sqs.us-east-1.amazonaws.com/000000000000/hydrate-ready-to-execute-dev";

    /**
     * The concatenation builds a placeholder with a default, so the property is used when set and
     * the DEV queue URL constant is used otherwise.
     */
    @Value("${"+HYDRATE_READY_TO_EXECUTE_URL_NAME+":" + HYDRATE_READY_TO_EXECUTE_DEV_URL + "}")
    private String url;

    @Bean
    @Qualifier("HydrateSQSReadyToExecuteUrl")
    public HydrateSQSService hydrateSQSService() {
        // Field injection on this configuration finishes before its bean methods run, so url is
        // already resolved here.
        return new HydrateSQSService(url);
    }

    /**
     * logger and utilLogger both log as MiseEnPlaceController. With three HydrateLogger
     * candidates, Spring matches each injection point by field name: logger in the controller,
     * utilLogger in ValidationUtil.
     */
    @Bean
    public HydrateLogger logger() {
        return HydrateLoggerFactory.getDefaultHydrateLogger(MiseEnPlaceController.class);
    }

    @Bean
    public HydrateLogger utilLogger() {
        return HydrateLoggerFactory.getDefaultHydrateLogger(MiseEnPlaceController.class);
    }

    /**
     * Matched by name to the mepLogger field in MiseEnPlaceService.
     */
    @Bean
    public HydrateLogger mepLogger() {
        return HydrateLoggerFactory.getDefaultHydrateLogger(MiseEnPlaceService.class);
    }
}
