package com.seldevik.hydrate.queue.synchronizer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevik.hydrate.dynamodb.client.parent.service.HydrateDynamoDBClient;
import com.seldevik.hydrate.queue.synchronizer.configuration.HydrateQueueSynchronizerConfiguration;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueJobItem;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueMessage;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class HydrateQueueSynchronizerIT {

    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(HydrateQueueSynchronizerConfiguration.class);
    private static final HydrateQueueSynchronizer SYNCHRONIZER = CONTEXT.getBean(HydrateQueueSynchronizer.class);

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    private static HydrateQueueMessage message(String hydrateUUID, long visibilityTimeoutInSeconds) {
        HydrateQueueMessage message = new HydrateQueueMessage();
        message.setHydrateUUID(hydrateUUID);
        message.setMessageId(UUID.randomUUID().toString());
        // The UUID prefix plus a random suffix gives each message a distinct receipt handle, so
        // the assertions can tell which message's data the row holds.
        message.setMessageReceiptHandle(hydrateUUID + UUID.randomUUID());
        message.setVisibilityTimeoutInSeconds(visibilityTimeoutInSeconds);
        return message;
    }

    private static HydrateQueueJobItem row(String hydrateUUID) {
        return CONTEXT.getBean(HydrateDynamoDBClient.class).getItem(HydrateQueueJobItem.class, hydrateUUID).getItemData();
    }

    @Test
    public void expiredLockIsTakenOverWhileRetriesLast() throws Exception {
        String uuid = UUID.randomUUID().toString();

        assertTrue(SYNCHRONIZER.lockMessage(message(uuid, 0)));
        assertEquals(3, row(uuid).getMaxRetry());
        assertTrue(row(uuid).getActive());
        // With a zero visibility timeout the lock lapses almost at once, so after the 5 ms sleep
        // each takeover succeeds; the loop expects MaxRetry to fall 2, 1, 0 and the row to carry
        // the new message's handle and ID.
        for (int retriesLeft = 2; retriesLeft >= 0; retriesLeft--) {
            Thread.sleep(5);
            HydrateQueueMessage takeover = message(uuid, 0);
            assertTrue(SYNCHRONIZER.lockMessage(takeover));
            assertEquals(retriesLeft, row(uuid).getMaxRetry());
            HydrateQueueMessage latest = SYNCHRONIZER.getLatestMessageData(takeover);
            assertEquals(takeover.getMessageReceiptHandle(), latest.getMessageReceiptHandle());
            assertEquals(takeover.getMessageId(), latest.getMessageId());
        }
        // Once MaxRetry is 0 a further takeover is refused, yet getLatestMessageData is still
        // expected to return the refused message's own handle.
        HydrateQueueMessage refused = message(uuid, 0);
        assertFalse(SYNCHRONIZER.lockMessage(refused));
        assertEquals(refused.getMessageReceiptHandle(), SYNCHRONIZER.getLatestMessageData(refused).getMessageReceiptHandle());
    }

    @Test
    public void lockStillValidIsNotTakenOver() {
        String uuid = UUID.randomUUID().toString();

        // A 60-second timeout keeps the first lock valid, so a second message on the same UUID is
        // refused and the retry count stays at 3.
        assertTrue(SYNCHRONIZER.lockMessage(message(uuid, 60)));
        assertFalse(SYNCHRONIZER.lockMessage(message(uuid, 60)));
        assertEquals(3, row(uuid).getMaxRetry());
    }
}
