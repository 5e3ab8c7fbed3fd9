/*
 * Checks SNSReadyNotificationService's listener, publishing and HTTP subscription against SNS. One
 * shared context serves most tests and is closed after all of them, while the closing test and the
 * configured-topic test build their own contexts. confirmationFor runs a throwaway HTTP server as
 * the callback and returns the first request body it receives.
 */
package com.seldevik.hydrate.sns.ready.notification.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;
import com.seldevik.hydrate.sns.ready.notification.configuration.HydrateSNSReadyNotificationConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Listens on port 8989 for the topic hydrate-ready-notification. Needs the AWS stand-ins
 * (stubs/start).
 */
public class SNSReadyNotificationServiceIT {

    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(HydrateSNSReadyNotificationConfiguration.class);
    private static final SNSReadyNotificationService SERVICE = CONTEXT.getBean(SNSReadyNotificationService.class);

    static {
        // Runs once before any test, so that publishing and the default subscription find the
        // topic already there.
        CONTEXT.getBean(HydrateSNSService.class).createTopic("hydrate-ready-notification");
    }

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    @Test
    public void listenerConfirmsItsSubscriptionAndHandsOnPublishedMessages() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();

        SERVICE.startListening(received::add);
        try {
            // A message published before the subscription is confirmed reaches no one.
            String message = null;
            // At most 50 publishes with a 200 ms wait after each, so the test gives up after about
            // ten seconds.
            for (int attempt = 0; message == null && attempt < 50; attempt++) {
                SERVICE.publish("U", "M", "s3://bucket/result");
                message = received.poll(200, TimeUnit.MILLISECONDS);
            }
            assertNotNull(message);
            // The three publish arguments come back as the hydrateUUID, messageId and rawBody
            // fields in that order.
            assertEquals("{\"hydrateUUID\":\"U\",\"messageId\":\"M\",\"rawBody\":\"s3://bucket/result\"}", message);
        } finally {
            // Closing in finally frees port 8989 even if an assertion fails.
            SERVICE.close();
        }
    }

    @Test
    public void closingRightAfterStartingStopsTheListener() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateSNSReadyNotificationConfiguration.class)) {
            SNSReadyNotificationService service = context.getBean(SNSReadyNotificationService.class);

            service.startListening(m -> { });
            // Closes straight after starting; the one-second sleep gives the listener time to shut
            // down before the port is probed.
            service.close();
            Thread.sleep(1000);

            // A refused connection shows that nothing is listening on port 8989 any more.
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 8989).close());
        }
    }

    @Test
    public void callbackIsSubscribedOverHttp() throws Exception {
        // With no topic property set, the subscription goes to the default topic ARN.
        assertTrue(confirmationFor(SERVICE).contains("\"TopicArn\":\"" + HydrateSNSReadyNotificationConfiguration.DEFAULT_TOPIC_ARN + "\""));
    }

    @Test
    public void callbackIsSubscribedToTheConfiguredTopic() throws Exception {
        String topicArn = CONTEXT.getBean(HydrateSNSService.class).createTopic("hydrate-test-" + UUID.randomUUID());
        // Set before the new context is built so that the service reads this ARN, and cleared in
        // finally so that other contexts fall back to the default.
        System.setProperty("hydrate.sns.subscriber.topic.arn", topicArn);
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateSNSReadyNotificationConfiguration.class)) {
            assertTrue(confirmationFor(context.getBean(SNSReadyNotificationService.class)).contains("\"TopicArn\":\"" + topicArn + "\""));
        } finally {
            System.clearProperty("hydrate.sns.subscriber.topic.arn");
        }
    }

    /**
     * Binding to port 0 lets the system pick a free port, which is then read back for the callback
     * URL.
     */
    private static String confirmationFor(SNSReadyNotificationService service) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        callback.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            // Replies 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        callback.start();
        try {
            service.subscribeToTopic("http://127.0.0.1:" + callback.getAddress().getPort());

            // Waits up to ten seconds for the first request, which must be the subscription
            // confirmation.
            String confirmation = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(confirmation);
            assertTrue(confirmation.contains("\"Type\":\"SubscriptionConfirmation\""), confirmation);
            return confirmation;
        } finally {
            callback.stop(0);
        }
    }
}
