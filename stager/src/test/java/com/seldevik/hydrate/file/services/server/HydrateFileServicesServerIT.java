package com.seldevik.hydrate.file.services.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazonaws.services.s3.AmazonS3;
import com.seldevik.hydrate.file.services.server.configuration.HydrateFileServicesServerConfiguration;
import com.seldevik.hydrate.file.services.server.model.HydrateData;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class HydrateFileServicesServerIT {

    @Test
    public void listsTheCatIdsKeysWithTwoSlashesOrMore() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateFileServicesServerConfiguration.class)) {
            AmazonS3 s3 = context.getBean(AmazonS3.class);
            String catId = UUID.randomUUID().toString();
            s3.putObject("hydrate-p800-dev", "catId-" + catId + "/tif/a.tif", "a");
            s3.putObject("hydrate-p800-dev", "catId-" + catId + "/dem/sub/b.tif", "b");
            s3.putObject("hydrate-p800-dev", "catId-" + catId + "/readme", "one slash");

            List<HydrateData> files = context.getBean(HydrateFileServicesServer.class).listAllFiles("p800", "dev", catId);

            assertEquals(List.of("catId-" + catId + " dem sub/b.tif https://hydrate-p800-dev.s3.amazonaws.com/catId-" + catId + "/dem/sub/b.tif",
                    "catId-" + catId + " tif a.tif https://hydrate-p800-dev.s3.amazonaws.com/catId-" + catId + "/tif/a.tif"),
                    files.stream().map(f -> f.getDataPrimary() + " " + f.getDataType() + " " + f.getDataUUID() + " " + f.getDataLocation())
                            .sorted().collect(Collectors.toList()));
        }
    }

    @Test
    public void aListingLongerThanOnePageIsReadToTheEnd() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HydrateFileServicesServerConfiguration.class)) {
            AmazonS3 s3 = context.getBean(AmazonS3.class);
            String catId = UUID.randomUUID().toString();
            for (int i = 0; i < 1001; i++) {
                s3.putObject("hydrate-p800-dev", "catId-" + catId + "/tif/" + i + ".tif", "");
            }

            assertEquals(1001, context.getBean(HydrateFileServicesServer.class).listAllFiles("p800", "dev", catId).size());
        }
    }
}
