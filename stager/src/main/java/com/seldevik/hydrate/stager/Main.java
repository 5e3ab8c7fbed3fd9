/*
 * Starts the stager from the command line: builds the Spring context, takes its Cli bean, and runs
 * init before parse, since parse uses the options init registers.
 */
package com.seldevik.hydrate.stager;

import com.seldevik.hydrate.stager.configuration.HydrateDataStagerConfig;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Entry class for CLI execution
 * 
 *
 */
public class Main {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = //
                new AnnotationConfigApplicationContext(HydrateDataStagerConfig.class);

        Cli cli = context.getBean(Cli.class);

        /* initialize CLI */
        cli.init(args);

        /* parse CLI */
        cli.parse();

    }


}
