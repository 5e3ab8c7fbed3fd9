/*
 * Gives HydrateLoggerFactory a LambdaLogger that records each message in a list, then checks the
 * lines the resulting HydrateLogger writes. Each line starts with a bracketed level, and {}
 * placeholders are filled left to right. A placeholder with no argument stays as is, and an error
 * with an exception has its stack frames appended.
 */
package com.seldevik.hydrate.logging.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.lambda.runtime.LambdaLogger;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class HydrateLoggerFactoryTest {

    /**
     * JUnit creates a new test instance per method, so this list starts empty in each test.
     */
    private final List<String> lines = new ArrayList<>();

    private final HydrateLogger logger = HydrateLoggerFactory.getHydrateLogger(HydrateLoggerFactoryTest.class, new LambdaLogger() {
        @Override
        public void log(String message) {
            lines.add(message);
        }

        @Override
        public void log(byte[] message) {
            lines.add(new String(message));
        }
    });

    @Test
    public void lambdaLoggerPrefixesLevelAndFillsPlaceholdersInOrder() {
        // The "$3" argument must come out literally, so the placeholder filling must not treat
        // arguments as regex replacement text.
        logger.info("id {} size {}", "7", "$3");
        logger.warn("as is {}");
        logger.trace("trace");

        // Trace goes through the same path, so every level is written to the Lambda logger.
        assertEquals(List.of("[INFO] id 7 size $3", "[WARN] as is {}", "[TRACE] trace"), lines);
    }

    @Test
    public void lambdaLoggerAppendsTheStackFrames() {
        Exception e = new IllegalStateException("boom");
        logger.error(e, "failed");

        assertEquals(1, lines.size());
        // The message runs straight into the first frame, this test class's own method, with no
        // separator.
        assertTrue(lines.get(0).startsWith("[ERROR] failed[com.seldevik.hydrate.logging.factory.HydrateLoggerFactoryTest."), lines.get(0));
    }
}
