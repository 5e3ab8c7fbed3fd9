/*
 * Runs the subscriber App's main with no arguments and checks that everything it prints, once
 * trimmed, is exactly "Hello World!". System.out is swapped for a buffer and restored in finally,
 * so later tests print normally.
 */
package com.seldevik.hydrate.sns.subscriber;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class AppTest {

    @Test
    public void appSaysHello() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Hello World!", printed.toString().trim());
    }
}
