/*
 * Supplies a logger bean built for the SNS subscriber class and annotated with HydrateLog naming
 * that class, while importing the parent SNS client configuration so its beans load alongside this
 * one.
 */
package com.seldevik.hydrate.sns.subscriber.configuration;

import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.sns.parent.configuration.SNSClientParentConfiguration;
import com.seldevik.hydrate.sns.subscriber.service.HydrateSNSSubscriber;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configuration for HydrateSNSSubscriber
 *
 */
@Configuration
@Import({ SNSClientParentConfiguration.class })
public class HydrateSNSSubscriberConfiguration {

	@Bean
	@HydrateLog(HydrateSNSSubscriber.class)
	public HydrateLogger logger() {
		// Built for HydrateSNSSubscriber rather than this configuration class, matching the class
		// named in the annotation above.
		return HydrateLoggerFactory.getDefaultHydrateLogger(HydrateSNSSubscriber.class);
	}
}
