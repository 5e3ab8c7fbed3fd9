/*
 * Runs the data pusher's command line in a separate JVM for each call and checks what it did
 * through its own S3 client and the request DAO from one shared Spring context. Each test writes
 * files into a fresh temp directory, runs main with flags, and asserts the exit code, passing the
 * captured output as the failure message. It then reads back objects, lifecycle rules or the
 * stored result. The last test calls the upload and lifecycle beans in-process instead and checks
 * that they leave no connection managers registered.
 */
package com.seldevik.hydrate.data.pusher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.http.IdleConnectionReaper;
import com.amazonaws.services.s3.AmazonS3Client;
import com.seldevik.hydrate.data.pusher.configuration.PublisherConfiguration;
import com.seldevik.hydrate.domain.dao.HydrateRequestItemDao;
import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.s3.impl.FileUploaderImpl;
import com.seldevik.hydrate.s3.impl.LifecycleConfigurationImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs the data pusher's Main in a child JVM, since it ends in System.exit. Needs the AWS
 * stand-ins (stubs/start).
 */
public class MainIT {

    /**
     * Every test uses this one bucket, so "Rules found: 2" holds only if the bucket has no
     * lifecycle rules when that test starts.
     */
    private static final String BUCKET = "hydrate-p800-dev";
    /**
     * Built once for the class so that every test shares one DAO bean; close() shuts it after all
     * tests.
     */
    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(PublisherConfiguration.class);
    private static final HydrateRequestItemDao DAO = CONTEXT.getBean(HydrateRequestItemDao.class);
    /**
     * Reads objects and rules straight from S3, so the checks do not go through the code under
     * test.
     */
    private static final AmazonS3Client S3 = new AmazonS3Client(new InstanceProfileCredentialsProvider());

    /**
     * JUnit gives each test its own directory, so two tests can both write a.tif without clashing.
     */
    @TempDir
    Path dir;

    /**
     * Holds one child run's exit status and its stdout and stderr merged into one text.
     */
    private static class Run {
        int exitCode;
        String output;
    }

    /**
     * Starts the child with the same java binary and classpath as the test JVM and returns only
     * after it has exited.
     */
    private static Run main(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        // Copies these settings so the child resolves hosts and endpoints as the test JVM does; an
        // unset property reaches the child as the literal text "null".
        for (String setting : List.of("jdk.net.hosts.file", "com.amazonaws.sdk.disableCertChecking", "com.amazonaws.sdk.ec2MetadataServiceEndpointOverride")) {
            command.add("-D" + setting + "=" + System.getProperty(setting));
        }
        command.add(Main.class.getName());
        command.addAll(List.of(args));
        // Merging stderr into stdout lets assertions see stack traces and help text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Run run = new Run();
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe.
        run.output = new String(process.getInputStream().readAllBytes());
        run.exitCode = process.waitFor();
        return run;
    }

    /**
     * Stores a request under a random UUID so that each test checks its own result field.
     */
    private static String newRequest() {
        HydrateRequestItem item = new HydrateRequestItem();
        item.setHydrateUUID(UUID.randomUUID().toString());
        DAO.saveNewItem(item);
        return item.getHydrateUUID();
    }

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    @Test
    public void uploadFilePutsItEncryptedAndStoresItsUrl() throws Exception {
        String uuid = newRequest();
        String key = "catId-7/tif/" + uuid + ".tif";
        Path file = Files.writeString(dir.resolve("a.tif"), "tif data");

        // Passes -i so that the child can store the uploaded file's URL on the request item
        // created above.
        Run run = main("-uf", "-b", BUCKET, "-k", key, "-u", file.toString(), "-i", uuid);

        assertEquals(0, run.exitCode, run.output);
        assertEquals("AES256", S3.getObjectMetadata(BUCKET, key).getSSEAlgorithm());
        assertEquals("tif data", S3.getObjectAsString(BUCKET, key));
        assertEquals("https://" + BUCKET + ".s3.amazonaws.com/" + key, DAO.getItem(uuid).getResult());
    }

    @Test
    public void uploadMultipartPutsEveryFileUnderThePrefixAndStoresItsUrl() throws Exception {
        String uuid = newRequest();
        String prefix = "catId-8/" + uuid;
        Files.writeString(dir.resolve("one.tif"), "one");
        // The nested dem folder checks that each file's path relative to the uploaded directory is
        // kept under the prefix.
        Files.writeString(Files.createDirectory(dir.resolve("dem")).resolve("two.tif"), "two");

        Run run = main("-um", "-b", BUCKET, "-k", prefix, "-u", dir.toString(), "-i", uuid);

        assertEquals(0, run.exitCode, run.output);
        assertEquals("one", S3.getObjectAsString(BUCKET, prefix + "/one.tif"));
        assertEquals("two", S3.getObjectAsString(BUCKET, prefix + "/dem/two.tif"));
        assertEquals("AES256", S3.getObjectMetadata(BUCKET, prefix + "/dem/two.tif").getSSEAlgorithm());
        // For a directory upload the stored URL ends at the prefix, not at any single file.
        assertEquals("https://" + BUCKET + ".s3.amazonaws.com/" + prefix, DAO.getItem(uuid).getResult());
    }

    @Test
    public void rulesAreAddedDisplayedAndDeleted() throws Exception {
        // The two rules are added in separate runs, and display later lists both, so -ar adds to
        // the bucket's existing configuration instead of replacing it.
        assertEquals(0, main("-ar", "-b", BUCKET, "-r", "logs1", "-p", "logs/", "-d", "30").exitCode);
        assertEquals(0, main("-ar", "-b", BUCKET, "-r", "tmp2", "-p", "tmp/", "-d", "7").exitCode);

        Run display = main("-dr", "-b", BUCKET);
        assertEquals(0, display.exitCode, display.output);
        assertTrue(display.output.contains("Rules found: 2"), display.output);
        // Each rule is shown as id, prefix and days joined by dots.
        assertTrue(display.output.contains("RuleId.RulePrefix.ExpirationInDays: logs1.logs/.30"), display.output);
        assertTrue(display.output.contains("RuleId.RulePrefix.ExpirationInDays: tmp2.tmp/.7"), display.output);

        // After -de the bucket has no lifecycle configuration at all, so the SDK returns null.
        assertEquals(0, main("-de", "-b", BUCKET).exitCode);
        assertNull(S3.getBucketLifecycleConfiguration(BUCKET));
        assertTrue(main("-dr", "-b", BUCKET).output.contains("No configuration found."));
    }

    @Test
    public void helpExitsZeroAndAFailureExitsHundredWithHelp() throws Exception {
        Run help = main("-h");
        assertEquals(0, help.exitCode, help.output);
        assertTrue(help.output.contains("usage: Main"), help.output);

        // "x" is not a number for -d, so the child must exit with 100 and print the exception
        // together with the help.
        Run failure = main("-ar", "-b", BUCKET, "-r", "bad", "-p", "bad/", "-d", "x");
        assertEquals(100, failure.exitCode, failure.output);
        assertTrue(failure.output.contains("NumberFormatException") && failure.output.contains("usage: Main"), failure.output);
        // Shows that the failed run stored no rule.
        assertFalse(main("-dr", "-b", BUCKET).output.contains("bad"));
    }

    @Test
    public void uploadsAndRulesLeaveNoClientOpen() throws Exception {
        FileUploaderImpl uploader = CONTEXT.getBean(FileUploaderImpl.class);
        LifecycleConfigurationImpl rules = CONTEXT.getBean(LifecycleConfigurationImpl.class);
        Path file = Files.writeString(dir.resolve("a.tif"), "a");
        // Runs once before the baseline is taken, so any connection manager that a first call
        // leaves registered is already counted.
        rules.displayAllRules(BUCKET);
        int open = IdleConnectionReaper.getRegisteredConnectionManagers().size();

        uploader.uploadFile(BUCKET, "catId-9/" + UUID.randomUUID() + ".tif", file.toString());
        uploader.uploadMultipartFile(BUCKET, "catId-9/" + UUID.randomUUID(), dir.toString());
        rules.displayAllRules(BUCKET);

        // An equal count means each upload and display call unregistered every connection manager
        // it had created.
        assertEquals(open, IdleConnectionReaper.getRegisteredConnectionManagers().size());
    }
}
