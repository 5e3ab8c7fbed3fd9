package com.seldevik.hydrate.java.parent.dependencies.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * @Configuration class
 */
@Configuration
@ComponentScan(basePackages = "com.seldevik.hydrate")
@PropertySource(value = {"classpath:application.properties"}, ignoreResourceNotFound = true)
public class HydrateConfig {
}
