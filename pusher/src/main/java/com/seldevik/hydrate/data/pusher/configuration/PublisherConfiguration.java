/*
 * Spring configuration for the pusher module that brings in HydrateConfig's beans through @Import
 * and declares none of its own.
 */
package com.seldevik.hydrate.data.pusher.configuration;

import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(value = { HydrateConfig.class})
public class PublisherConfiguration {
	
	
}
