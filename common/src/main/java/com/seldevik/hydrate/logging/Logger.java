/*
 * Leveled logging contract with an optional throwable and message arguments, in plain and secure
 * variants.
 */
package com.seldevik.hydrate.logging;

import com.seldevik.hydrate.logging.enums.LogLevel;

/**
 * logging interface.
 */
public interface Logger {
    public void log(LogLevel level, Throwable t, String message, String... args);
    public void secureLog(LogLevel level, Throwable t, String message, String... args);
}
