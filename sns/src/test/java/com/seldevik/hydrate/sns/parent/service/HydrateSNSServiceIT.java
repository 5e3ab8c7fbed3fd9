/*
 * Exercises HydrateSNSService against an SNS endpoint: a topic with a random name goes through
 * create, list, publish and delete, and a second test shows that the client's URL comes from a
 * system property. Each test builds and closes its own context, so the property in the second test
 * takes effect.
 */
package com.seldevik.hydrate.sns.parent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.sns.model.NotFoundException;
import com.seldevik.hydrate.sns.parent.configuration.SNSClientParentConfiguration;
import com.seldevik.hydrate.sns.parent.model.HydrateSNSMessageObject;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class HydrateSNSServiceIT {

    @Test
    public void topicIsCreatedListedPublishedToAndDeleted() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SNSClientParentConfiguration.class)) {
            HydrateSNSService service = context.getBean(HydrateSNSService.class);
            // The random suffix keeps the topic name unique, so the list checks only see this
            // test's topic.
            String name = "hydrate-test-" + UUID.randomUUID();
            HydrateSNSMessageObject message = new HydrateSNSMessageObject();
            message.setHydrateUUID("U");
            message.setRawBody("R");

            String arn = service.createTopic(name);
            // The ARN is the fixed region and account prefix followed by the topic name.
            assertEquals("arn:aws:sns:us-east-1:123456789012:" + name, arn);
            assertTrue(service.getTopics().contains(arn));
            assertNotNull(service.publishToTopic(message, arn));

            service.deleteTopic(arn);
            assertFalse(service.getTopics().contains(arn));
            // Once the topic is deleted, publishing to its ARN fails with NotFoundException.
            assertThrows(NotFoundException.class, () -> service.publishToTopic(message, arn));
        }
    }

    @Test
    public void theClientUsesTheConfiguredSnsUrl() {
        // The stand-in answers 404 for a host it does not stand in for.
        System.setProperty(SNSClientParentConfiguration.HYDRATE_SNS_URL_PROPERTY_NAME, "https://localhost");
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SNSClientParentConfiguration.class)) {
            HydrateSNSService service = context.getBean(HydrateSNSService.class);

            // The 404 status shows that the request went to the configured host.
            assertEquals(404, assertThrows(AmazonServiceException.class, service::getTopics).getStatusCode());
        } finally {
            System.clearProperty(SNSClientParentConfiguration.HYDRATE_SNS_URL_PROPERTY_NAME);
        }
    }
}
