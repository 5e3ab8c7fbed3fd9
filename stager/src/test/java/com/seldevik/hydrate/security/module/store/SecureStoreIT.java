package com.seldevik.hydrate.security.module.store;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.seldevik.hydrate.stager.configuration.HydrateDataStagerConfig;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class SecureStoreIT {

    @Test
    public void missingObjectIsAnIOException() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateDataStagerConfig.class)) {
            assertThrows(IOException.class, () -> context.getBean(SecureStore.class).getSecureData("no-such-camera"));
        }
    }
}
