package com.seldevik.hydrate.audit.sdk.config;

import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * AuditSDKConfig
 * 
 * AuditSDKConfig class imports the Hydrate configuration needed by the audit SDK
 * 
 */
@Configuration
@Import({ HydrateConfig.class })
public class AuditSDKConfig
{

}
