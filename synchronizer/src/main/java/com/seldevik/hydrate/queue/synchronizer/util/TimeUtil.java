package com.seldevik.hydrate.queue.synchronizer.util;

import java.time.Instant;

/**
 * Time utility for the lock timestamps, kept as ISO-8601 UTC strings (e.g. 2017-02-01T10:15:30Z).
 */
public class TimeUtil {

	/**
	 * Current timestamp
	 * @return
	 */
	public String getCurrentTimestamp() {
		return Instant.now().toString();
	}

	/**
	 * Current timestamp plus the given seconds
	 * @param seconds
	 * @return
	 */
	public String getCurrentTimestampPlusSeconds(long seconds) {
		return Instant.now().plusSeconds(seconds).toString();
	}

	/**
	 * True once the given timestamp has passed
	 * @param timestamp
	 * @return
	 */
	public boolean isBeforeNow(String timestamp) {
		return Instant.parse(timestamp).isBefore(Instant.now());
	}

}
