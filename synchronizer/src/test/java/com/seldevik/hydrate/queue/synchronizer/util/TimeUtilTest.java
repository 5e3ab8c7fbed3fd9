/*
 * Checks isBeforeNow on a fresh timestamp, one a minute ahead and a fixed past one; the 5 ms sleep
 * makes sure the fresh instant has strictly passed, since isBefore is false for an equal instant.
 */
package com.seldevik.hydrate.queue.synchronizer.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class TimeUtilTest {

    private final TimeUtil timeUtil = new TimeUtil();

    @Test
    public void timestampIsBeforeNowOnceItHasPassed() throws Exception {
        String now = timeUtil.getCurrentTimestamp();
        String later = timeUtil.getCurrentTimestampPlusSeconds(60);
        Thread.sleep(5);

        assertTrue(timeUtil.isBeforeNow(now));
        assertFalse(timeUtil.isBeforeNow(later));
        assertTrue(timeUtil.isBeforeNow("2017-02-01T10:15:30Z"));
    }
}
