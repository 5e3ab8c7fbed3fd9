/*
 * Starts the whole service on a random port and calls its /mise-en-place endpoints with
 * TestRestTemplate. run is checked against the command whitelist. pull takes a queued message and
 * records a job item in DynamoDB, and delete removes a pulled message. Every answer must carry its
 * HTTP status both as the response code and as the body's status string. The queue is purged
 * before each test, so a pull sees only the messages that test uploaded.
 */
package com.seldevik.hydrate.miseenplace.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.PurgeQueueRequest;
import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;
import com.seldevik.hydrate.miseenplace.App;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceRequest;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceResponse;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueJobItem;
import com.seldevik.hydrate.sqs.client.parent.service.HydrateSQSService;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/**
 * The running service on the ready-to-execute queue. Needs the AWS stand-ins (stubs/start).
 */
@SpringBootTest(classes = App.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public class MiseEnPlaceControllerIT {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private HydrateSQSService queue;

    @Autowired
    private AmazonSQS sqs;

    @Autowired
    private HydrateDynamoDBClient dynamoDB;

    @BeforeEach
    public void emptyQueue() {
        // Without the purge, a message left by another test could be pulled first and change the
        // expected status or UUID.
        sqs.purgeQueue(new PurgeQueueRequest(queue.getQueueUrl()));
    }

    private ResponseEntity<MiseEnPlaceResponse> run(String command, String... parameters) {
        MiseEnPlaceRequest request = new MiseEnPlaceRequest();
        request.setCommand(command);
        request.setParameters(List.of(parameters));
        return rest.postForEntity("/mise-en-place/run", request, MiseEnPlaceResponse.class);
    }

    /**
     * A null rawBody produces a JSON body holding the message's own UUID, which pull can read as a
     * request. Any other text is sent unchanged.
     */
    private String upload(String rawBody) {
        HydrateSQSMessage message = new HydrateSQSMessage();
        message.setHydrateUUID(UUID.randomUUID().toString());
        message.setRawBody(rawBody == null ? "{\"hydrateUUID\":\"" + message.getHydrateUUID() + "\"}" : rawBody);
        queue.uploadMessage(message);
        return message.getHydrateUUID();
    }

    private static void assertStatus(int status, ResponseEntity<MiseEnPlaceResponse> response) {
        assertEquals(status, response.getStatusCodeValue());
        assertEquals(String.valueOf(status), response.getBody().getStatus());
    }

    @Test
    public void runsWhitelistedCommandsOnly() {
        // "-la /tmp" fits the ls whitelist, so the command runs.
        assertStatus(200, run("ls", "-la", "/tmp"));
        // "-R" is outside the ls whitelist, so the answer is 403.
        assertStatus(403, run("ls", "-R", "/tmp"));
        // rm has no whitelist entry; the controller answers 403 even though the validator throws
        // for an unknown command.
        assertStatus(403, run("rm", "-rf", "/tmp"));
    }

    @Test
    public void pullReturnsTheLockedMessageThenFailsOnAnEmptyQueue() {
        String uuid = upload(null);

        ResponseEntity<MiseEnPlaceResponse> pulled = rest.getForEntity("/mise-en-place/pull", MiseEnPlaceResponse.class);

        assertStatus(200, pulled);
        assertEquals(uuid, pulled.getBody().getMessage().getHydrateUUID());
        // Pulling must also have stored a queue job item under the message's UUID.
        assertNotNull(dynamoDB.getItem(HydrateQueueJobItem.class, uuid).getItemData());
        // The queue now holds no visible message, so a second pull fails with 500.
        assertStatus(500, rest.getForEntity("/mise-en-place/pull", MiseEnPlaceResponse.class));
    }

    @Test
    public void pullOfAMessageThatIsNoRequestFails() {
        upload("not a request");

        // A body that cannot be read as a request makes the pull fail with 500.
        assertStatus(500, rest.getForEntity("/mise-en-place/pull", MiseEnPlaceResponse.class));
    }

    @Test
    public void deleteRemovesThePulledMessage() {
        String uuid = upload(null);
        rest.getForEntity("/mise-en-place/pull", MiseEnPlaceResponse.class);

        assertStatus(200, rest.postForEntity("/mise-en-place/delete?hydrateUUID=" + uuid, null, MiseEnPlaceResponse.class));
        // After the delete, no message is left in flight on the queue.
        assertEquals("0", sqs.getQueueAttributes(queue.getQueueUrl(), List.of("ApproximateNumberOfMessagesNotVisible"))
                .getAttributes().get("ApproximateNumberOfMessagesNotVisible"));
        // Deleting a UUID that was never pulled fails with 500.
        assertStatus(500, rest.postForEntity("/mise-en-place/delete?hydrateUUID=" + UUID.randomUUID(), null, MiseEnPlaceResponse.class));
    }
}
