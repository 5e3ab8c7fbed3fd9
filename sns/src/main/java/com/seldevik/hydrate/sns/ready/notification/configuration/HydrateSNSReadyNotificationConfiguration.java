package com.seldevik.hydrate.sns.ready.notification.configuration;

import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.sns.subscriber.configuration.HydrateSNSSubscriberConfiguration;
import com.seldevik.hydrate.sns.subscriber.service.HydrateSNSSubscriber;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * This is a convenience configuration for publishing/listening to notifications pertaining to a "ready" state. The topic
 * arn and the local port can be overridden through properties.
 *
 */
@Configuration
@Import({ HydrateConfig.class, HydrateSNSSubscriberConfiguration.class })
public class HydrateSNSReadyNotificationConfiguration {

	public static final String DEFAULT_TOPIC_ARN = "arn:aws:sns:us-east-1:123456789012:hydrate-ready-notification";

	@Value("${hydrate.sns.subscriber.topic.arn:" + DEFAULT_TOPIC_ARN + "}")
	private String topicArn;
	@Value("${hydrate.sns.subscriber.port:8989}")
	private String port;

	@Bean
	public HydrateSNSSubscriber hydrateSNSSubscriber() {
		return new HydrateSNSSubscriber(topicArn, Integer.valueOf(port));
	}
}
