/*
 * Starts a Spring context from HydrateConfig, prints a greeting and then closes the context, which
 * destroys the beans it created.
 */
package com.seldevik.hydrate.java.parent.dependencies;

import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class App {
    public static void main(String[] args) {
        AnnotationConfigApplicationContext ctx;

        ctx = new AnnotationConfigApplicationContext(HydrateConfig.class);
        System.out.println("Hello World!");

        ctx.close();
    }
}
