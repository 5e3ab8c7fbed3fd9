package com.seldevik.hydrate.stager.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.s3.AmazonS3;
import com.seldevik.hydrate.stager.Cli;
import com.seldevik.hydrate.stager.configuration.HydrateDataStagerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class DataStagerServiceIT {

    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(HydrateDataStagerConfig.class);
    private static final AmazonS3 S3 = CONTEXT.getBean(AmazonS3.class);
    private static final DataStagerService SERVICE = CONTEXT.getBean(DataStagerService.class);

    @TempDir
    Path dir;

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    @Test
    public void nonItarFilesOfEachCatIdAreStagedUnderTheirKeys() throws Exception {
        String catId = UUID.randomUUID().toString();
        String otherCatId = UUID.randomUUID().toString();
        S3.putObject("hydrate-p800-dev", "catId-" + catId + "/tif/a.tif", "a bytes");
        S3.putObject("hydrate-p800-dev", "catId-" + catId + "/dem/b.tif", "b bytes");
        S3.putObject("hydrate-p800-dev", "catId-" + otherCatId + "/tif/c.tif", "c bytes");

        SERVICE.stageNonITARFiles("p800", "dev", dir + "/", catId, otherCatId);

        assertEquals("a bytes", Files.readString(dir.resolve("catId-" + catId + "/tif/a.tif")));
        assertEquals("b bytes", Files.readString(dir.resolve("catId-" + catId + "/dem/b.tif")));
        assertEquals("c bytes", Files.readString(dir.resolve("catId-" + otherCatId + "/tif/c.tif")));
    }

    @Test
    public void itarFilesAreReadThroughTheSecureStoreAndAMissingOneIsSkipped() throws Exception {
        String cam1 = "cam1-" + UUID.randomUUID();
        String cam2 = "cam2-" + UUID.randomUUID();
        S3.putObject("hydrate-secure-store", cam1, "secure 1");
        S3.putObject("hydrate-secure-store", cam2, "secure 2");

        SERVICE.stageITARFiles(dir + "/", cam1, "missing-camera", cam2);

        assertEquals("secure 1", Files.readString(dir.resolve(cam1)));
        assertEquals("secure 2", Files.readString(dir.resolve(cam2)));
        assertFalse(Files.exists(dir.resolve("missing-camera")));
    }

    @Test
    public void theCliLogsUnderItsOwnLogger() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            Cli cli = CONTEXT.getBean(Cli.class);
            cli.init(new String[] { "-itar", "-p", dir + "/" });
            cli.parse();
        } finally {
            System.setErr(err);
        }

        assertTrue(captured.toString().contains(Cli.class.getName() + " - missing arguments: required arguments (-cameraId)"), captured.toString());
    }
}
