/*
 * Starts the Spring context from PublisherConfiguration, takes the Cli bean with its injected
 * service and logger, and hands it the arguments.
 */
package com.seldevik.hydrate.data.pusher;

import com.seldevik.hydrate.data.pusher.configuration.PublisherConfiguration;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Main {

    public static void main(String[] args) throws Exception {

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(PublisherConfiguration.class);

        Cli cli = context.getBean(Cli.class);
        // init must run before parse, because parse reads the options and arguments that init
        // stores.
        cli.init(args);
        cli.parse();

    }

}
