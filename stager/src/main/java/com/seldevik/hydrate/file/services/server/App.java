/*
 * Looks up and prints every stored file for one cat id on platform p800, environment dev. It
 * builds the Spring context from HydrateFileServicesServerConfiguration, asks the server bean for
 * the listing, and prints each entry's names and location.
 */
package com.seldevik.hydrate.file.services.server;

import com.seldevik.hydrate.file.services.server.configuration.HydrateFileServicesServerConfiguration;

import java.util.Optional;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class App {

    public static void main(String[] args) {

        // The first argument is required; a missing or blank one stops the run with a
        // RuntimeException before any context is built.
        String catId = Optional.ofNullable(args.length > 0 ? args[0] : null) //
                .filter(s -> !s.trim().isEmpty()) //
                .orElseThrow(() -> new RuntimeException("Cat id parameter is missing."));

        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(HydrateFileServicesServerConfiguration.class);
        HydrateFileServicesServer service = ctx.getBean(HydrateFileServicesServer.class);

        service.listAllFiles("p800", "dev", catId) //
                .forEach(f -> System.out.println(String.format("Data primary [%s], Data Type [%s], Data UUID [%s] ==> location [%s]", //
                        f.getDataPrimary(), f.getDataType(), f.getDataUUID(), f.getDataLocation())));

        ctx.close();
    }

}
