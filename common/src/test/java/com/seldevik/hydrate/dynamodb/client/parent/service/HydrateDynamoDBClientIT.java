/*
 * Builds HydrateDynamoDBConfiguration's context and creates a table keyed by the string attribute
 * TestId. getTableStatus must then report "ACTIVE" for that table and an empty string for a name
 * that was never created.
 */
package com.seldevik.hydrate.dynamodb.client.parent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.ScalarAttributeType;
import com.seldevik.hydrate.dynamodb.client.parent.configuration.HydrateDynamoDBConfiguration;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class HydrateDynamoDBClientIT {

    @Test
    public void createdTableIsActiveAndAMissingOneHasNoStatus() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateDynamoDBConfiguration.class)) {
            HydrateDynamoDBClient client = context.getBean(HydrateDynamoDBClient.class);
            // A random suffix keeps reruns from colliding with a table left by an earlier run.
            String table = "HydrateTest-" + UUID.randomUUID();

            client.createTable(table, List.of(new AttributeDefinition("TestId", ScalarAttributeType.S)));

            assertEquals("ACTIVE", client.getTableStatus(table));
            // A missing table yields "" rather than null or an exception.
            assertEquals("", client.getTableStatus("Missing-" + UUID.randomUUID()));
        }
    }
}
