/*
 * Drives the audit command line end to end. A Spring context from AuditCliConfiguration supplies
 * the Cli bean, audit() passes it arguments, and received() reads the logged gateway traffic back,
 * keeping only the bodies that mention a given UUID. The tests cover the body fields, the instance
 * labels that -metadata adds, and that missing or malformed arguments send nothing. HydrateAuditIT
 * reuses received().
 */
package com.seldevik.hydrate.cli.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevik.hydrate.cli.audit.configuration.AuditCliConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start): the API Gateway stand-in writes what it receives to
 * stubs/run/audit.log.
 */
public class CliIT {

    /**
     * Resolved against the working directory, so the tests must run from a module directory that
     * sits beside stubs.
     */
    private static final Path AUDIT_LOG = Path.of("../stubs/run/audit.log");
    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(AuditCliConfiguration.class);

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    /** The audit bodies the API Gateway stand-in received for this UUID. */
    public static List<JsonObject> received(String hydrateUUID) throws Exception {
        Gson gson = new Gson();
        // Each log line is a JSON object whose "body" is itself a JSON string. Lines are kept when
        // that string contains the UUID anywhere. Every kept line must have gone to /add, since
        // peek asserts this only for lines that pass the filter. The body string is then parsed a
        // second time into an object.
        return Files.readAllLines(AUDIT_LOG).stream()
                .map(line -> gson.fromJson(line, JsonObject.class))
                .filter(line -> line.get("body").getAsString().contains(hydrateUUID))
                .peek(line -> assertEquals("/add", line.get("path").getAsString()))
                .map(line -> gson.fromJson(line.get("body").getAsString(), JsonObject.class))
                .collect(Collectors.toList());
    }

    private static void audit(String... args) throws Exception {
        Cli cli = CONTEXT.getBean(Cli.class);
        // init takes the arguments and must come before parse, which acts on them.
        cli.init(args);
        cli.parse();
    }

    @Test
    public void auditIsSentThroughApiGateway() throws Exception {
        String uuid = UUID.randomUUID().toString();

        // Every required flag is given, so exactly one body is expected.
        audit("-huuid", uuid, "-utype", "USER", "-action", "GET_FILES", "-name", "tester");

        List<JsonObject> received = received(uuid);
        assertEquals(1, received.size());
        JsonObject audit = received.get(0);
        assertEquals("GET_FILES", audit.get("action").getAsString());
        assertEquals("USER", audit.get("userType").getAsString());
        assertEquals("tester", audit.get("name").getAsString());
        // Without -metadata the metadata field is still present, as an empty JSON object.
        assertEquals("{}", audit.get("metadata").toString());
    }

    @Test
    public void auditWithMetadataCarriesTheInstanceMetadata() throws Exception {
        String uuid = UUID.randomUUID().toString();

        audit("-huuid", uuid, "-utype", "EC2_INSTANCE", "-action", "INVOKE_API", "-name", "tester", "-metadata");

        String metadata = received(uuid).get(0).getAsJsonObject("metadata").get("metadata").toString();
        // Each label must appear in the serialized list. "i-" also checks that the instance id
        // value begins with that prefix.
        for (String label : List.of("macAddress - ", "InstanceId - i-", "InstanceInfo - ", "LocalHostName - ", "UserData - ")) {
            assertTrue(metadata.contains(label), metadata);
        }
        // No label may carry a null value; the check searches the whole serialized text for
        // "null".
        assertTrue(!metadata.contains("null"), metadata);
    }

    @Test
    public void missingArgumentOrMalformedUuidSendsNothing() throws Exception {
        String uuid = UUID.randomUUID().toString();
        // Leaving out -name raises no exception but sends no audit.
        audit("-huuid", uuid, "-utype", "USER", "-action", "GET_FILES");
        assertTrue(received(uuid).isEmpty());

        // A malformed UUID fails with IllegalArgumentException before anything reaches the gateway
        // log.
        assertThrows(IllegalArgumentException.class, () -> audit("-huuid", "not-a-uuid", "-utype", "USER", "-action", "GET_FILES", "-name", "tester"));
        assertTrue(received("not-a-uuid").isEmpty());
        // An unknown action is refused the same way, and nothing is logged for the valid UUID
        // either.
        assertThrows(IllegalArgumentException.class, () -> audit("-huuid", uuid, "-utype", "USER", "-action", "NOPE", "-name", "tester"));
        assertTrue(received(uuid).isEmpty());
    }
}
