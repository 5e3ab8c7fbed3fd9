/*
 * Starts a Spring context from the ready-notification configuration, passes the program arguments
 * to the Cli bean and runs it, printing the stack trace of any exception that reaches this level.
 */
package com.seldevik.hydrate.sns.ready.notification;

import com.seldevik.hydrate.sns.ready.notification.configuration.HydrateSNSReadyNotificationConfiguration;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Command line interface for testing SNS Ready Notification Service
 */
public class App {
    public static void main(String[] args) {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(
                HydrateSNSReadyNotificationConfiguration.class);

        Cli cli = ctx.getBean(Cli.class);
        // init has to run before parse, because it registers the options that parse matches
        // against.
        cli.init(args);
        try{
            cli.parse();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
