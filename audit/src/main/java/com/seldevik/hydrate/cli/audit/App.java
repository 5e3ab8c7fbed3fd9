package com.seldevik.hydrate.cli.audit;

import com.seldevik.hydrate.cli.audit.configuration.AuditCliConfiguration;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * App.java
 * 
 * A wrapper class for the audit command line interface
 * 
 */
public class App
{

    /**
     * main
     * 
     * main method to start the audit cli
     * @param args
     * @throws Exception
     */
    public static void main(final String args[]) throws Exception
    {
        // Cli must come from the context so its audit service and logger are injected.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AuditCliConfiguration.class);
        Cli audit = context.getBean(Cli.class);
        // init must run first; parse reads the stored args and options.
        audit.init(args);
        audit.parse();
    }
}
