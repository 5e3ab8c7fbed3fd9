package com.seldevik.hydrate.s3.configuration;

import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.s3.impl.FileUploaderImpl;
import com.seldevik.hydrate.s3.impl.LifecycleConfigurationImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Bean and configuration class for s3 bucket client related code.
 *
 */
@Configuration
@Import(HydrateConfig.class)
public class S3BucketClientConfiguration {
    /**
     * bean for upload file logger.
     *
     * @return instance for logger for FileUploaderImpl
     */
    @Bean
    @HydrateLog(FileUploaderImpl.class)
    public HydrateLogger loggerUploader() {
        // There are two HydrateLogger beans, so type alone is ambiguous. The method name
        // loggerUploader matches the field name in FileUploaderImpl.
        return HydrateLoggerFactory.getDefaultHydrateLogger(FileUploaderImpl.class);
    }

    /**
     * bean for LifecycleConfigurationImpl logger.
     *
     * @return instance for logger for LifecycleConfigurationImpl
     */
    @Bean
    @HydrateLog(LifecycleConfigurationImpl.class)
    public HydrateLogger loggerCycle() {
        // The bean name loggerCycle matches the injected field in LifecycleConfigurationImpl.
        return HydrateLoggerFactory.getDefaultHydrateLogger(LifecycleConfigurationImpl.class);
    }


}
