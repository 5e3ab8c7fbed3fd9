/*
 * Declares the beans the audit command line app needs on top of the imported Hydrate
 * configuration: the Cli, the HydrateAudit service, and a logger tied to Cli.
 */
package com.seldevik.hydrate.cli.audit.configuration;

import com.seldevik.hydrate.audit.sdk.service.HydrateAudit;
import com.seldevik.hydrate.audit.sdk.service.HydrateAuditImpl;
import com.seldevik.hydrate.cli.audit.Cli;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * AuditCliConfiguration.java
 * 
 * AuditCliConfiguration.java defines the beans that is needed for the Audit component of the Hydrate
 */
@Configuration
@Import({ HydrateConfig.class })
public class AuditCliConfiguration
{
    
    @Bean
    public Cli cli(){
        // Built with new, so Spring fills Cli's @Autowired audit field after this method returns.
        return new Cli();
    }
    
    @Bean
    public HydrateAudit audit(){
        // Spring still injects the validator and @Value properties into this instance after it is
        // returned.
        return new HydrateAuditImpl();
    }
    
    @Bean
    @HydrateLog(Cli.class)
    public HydrateLogger logger(){
        return HydrateLoggerFactory.getDefaultHydrateLogger(Cli.class);
    }
}
