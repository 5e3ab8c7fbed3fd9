/*
 * Exercises the dao module's DAO inside a context from HydrateDynamoDBConfiguration. It saves a
 * record, reads it back and overwrites its result through updateItem. It then checks that
 * updateItem with an unknown UUID leaves no record behind.
 */
package com.seldevik.hydrate.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.dynamodb.client.parent.configuration.HydrateDynamoDBConfiguration;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * This part's own copy of the DAO. Needs the AWS stand-ins (stubs/start).
 */
public class HydrateRequestItemDaoIT {

    /**
     * Builds an item with both stored attributes set, the hash key and the result.
     */
    private static HydrateRequestItem item(String hydrateUUID, String result) {
        HydrateRequestItem item = new HydrateRequestItem();
        item.setHydrateUUID(hydrateUUID);
        item.setResult(result);
        return item;
    }

    @Test
    public void savesGetsAndUpdatesButNeverInserts() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateDynamoDBConfiguration.class)) {
            HydrateRequestItemDao dao = context.getBean(HydrateRequestItemDao.class);
            // Random UUIDs keep records from earlier runs out of the way, so the unknown one
            // surely has no record.
            String saved = UUID.randomUUID().toString();
            String unknown = UUID.randomUUID().toString();

            dao.saveNewItem(item(saved, "first"));
            assertEquals("first", dao.getItem(saved).getResult());

            dao.updateItem(item(saved, "second"));
            assertEquals("second", dao.getItem(saved).getResult());

            // Updating an absent record must not insert it, so the later read returns null.
            dao.updateItem(item(unknown, "never"));
            assertNull(dao.getItem(unknown));
        }
    }
}
