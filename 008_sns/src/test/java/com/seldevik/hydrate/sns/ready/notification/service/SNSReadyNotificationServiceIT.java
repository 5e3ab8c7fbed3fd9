package com.seldevik.hydrate.sns.ready.notification.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;
import com.seldevik.hydrate.sns.ready.notification.configuration.HydrateSNSReadyNotificationConfiguration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Listens on port 8989 for the topic hydrate-ready-notification. Needs the AWS stand-ins
 * (stubs/start).
 */
public class SNSReadyNotificationServiceIT {

    @Test
    public void listenerConfirmsItsSubscriptionAndHandsOnPublishedMessages() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateSNSReadyNotificationConfiguration.class)) {
            context.getBean(HydrateSNSService.class).createTopic("hydrate-ready-notification");
            SNSReadyNotificationService service = context.getBean(SNSReadyNotificationService.class);
            BlockingQueue<String> received = new LinkedBlockingQueue<>();

            service.startListening(received::add);
            try {
                // A message published before the subscription is confirmed reaches no one.
                String message = null;
                for (int attempt = 0; message == null && attempt < 50; attempt++) {
                    service.publish("U", "M", "s3://bucket/result");
                    message = received.poll(200, TimeUnit.MILLISECONDS);
                }
                assertNotNull(message);
                assertEquals("{\"hydrateUUID\":\"U\",\"messageId\":\"M\",\"rawBody\":\"s3://bucket/result\"}", message);
            } finally {
                service.close();
            }
        }
    }
}
