/*
 * Starts the Spring Boot application, which scans this package tree and wires the beans below.
 */
package com.seldevik.hydrate.miseenplace;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class App {
    public static void main(String[] args) {
        SpringApplication.run(App.class, args);
    }
}
