package com.seldevik.hydrate.sqs.client.parent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.amazonaws.services.sqs.AmazonSQS;
import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.sqs.client.parent.configuration.SQSClientParentConfiguration;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Each test on a queue of its own. Needs the AWS stand-ins (stubs/start).
 */
public class HydrateSQSServiceIT {

    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(SQSClientParentConfiguration.class);
    private static final AmazonSQS SQS = CONTEXT.getBean(AmazonSQS.class);

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    private static HydrateSQSService service() {
        HydrateSQSService service = CONTEXT.getBean(HydrateSQSService.class);
        String queue = "hydrate-test-" + UUID.randomUUID();
        SQS.createQueue(queue);
        service.setQueueUrl("https://sqs.us-east-1.amazonaws.com/000000000000/" + queue);
        return service;
    }

    private static HydrateSQSMessage upload(HydrateSQSService service) {
        HydrateSQSMessage message = new HydrateSQSMessage();
        message.setHydrateUUID(UUID.randomUUID().toString());
        message.setRawBody("{\"hydrateUUID\":\"" + message.getHydrateUUID() + "\"}");
        message.setMetadata(Map.of("upload-hostname", "test"));
        service.uploadMessage(message);
        return message;
    }

    private static int messagesLeft(HydrateSQSService service) {
        Map<String, String> attributes = SQS.getQueueAttributes(service.getQueueUrl(),
                List.of("ApproximateNumberOfMessages", "ApproximateNumberOfMessagesNotVisible")).getAttributes();
        return Integer.parseInt(attributes.get("ApproximateNumberOfMessages")) + Integer.parseInt(attributes.get("ApproximateNumberOfMessagesNotVisible"));
    }

    @Test
    public void uploadedMessageIsGotOnceThenDeleted() {
        HydrateSQSService service = service();
        HydrateSQSMessage uploaded = upload(service);

        HydrateSQSMessage got = service.getMessage();
        assertEquals(uploaded.getHydrateUUID(), got.getHydrateUUID());
        assertEquals(uploaded.getRawBody(), got.getRawBody());
        assertEquals(uploaded.getMetadata(), got.getMetadata());
        assertEquals(1, messagesLeft(service));
        assertNull(service.getMessage());

        service.deleteMessage(got);
        assertEquals(0, messagesLeft(service));
    }

    @Test
    public void messageIsDeletedByItsHydrateUUID() {
        HydrateSQSService service = service();
        HydrateSQSMessage uploaded = upload(service);
        service.getMessage();

        service.deleteMessage(uploaded.getHydrateUUID());
        assertEquals(0, messagesLeft(service));
    }
}
