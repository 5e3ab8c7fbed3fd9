/*
 * Base for the project's loggers: it keeps the given class's name and turns each level-named
 * shortcut into a call to the abstract log with that level, a throwable or null, and any
 * arguments, leaving the actual writing to subclasses.
 */
package com.seldevik.hydrate.logging.logger;

import com.seldevik.hydrate.logging.Logger;
import com.seldevik.hydrate.logging.enums.LogLevel;

/**
 * logger abstract class
 */
public abstract class HydrateLogger implements Logger {

    protected String name;

    public HydrateLogger(Class<?> clazz) {
        // clazz must not be null; getName yields the fully qualified class name, which
        // LBHydrateLogger uses as its SLF4J logger name.
        this.name = clazz.getName();
    }

    public void info(String message) {
        // Calling log without varargs passes an empty array, never null, so implementations must
        // treat length zero as no arguments.
        this.log(LogLevel.INFO, null, message);
    }

    public void info(String message, String... args) {
        this.log(LogLevel.INFO, null, message, args);
    }

    public void error(String message) {
        this.log(LogLevel.ERROR, null, message);
    }

    public void error(String message, String... args) {
        this.log(LogLevel.ERROR, null, message, args);
    }

    public void error(Throwable t, String message) {
        this.log(LogLevel.ERROR, t, message);
    }

    public void error(Throwable t, String message, String... args) {
        this.log(LogLevel.ERROR, t, message, args);
    }

    public void debug(String message) {
        this.log(LogLevel.DEBUG, null, message);
    }

    public void debug(String message, String... args) {
        this.log(LogLevel.DEBUG, null, message, args);
    }

    public void debug(Throwable t, String message) {
        this.log(LogLevel.DEBUG, t, message);
    }

    public void warn(String message) {
        this.log(LogLevel.WARN, null, message);
    }

    public void warn(String message, String... args) {
        this.log(LogLevel.WARN, null, message, args);
    }

    public void warn(Throwable t, String message) {
        this.log(LogLevel.WARN, t, message);
    }

    public void trace(String message) {
        this.log(LogLevel.TRACE, null, message);
    }

    public void trace(String message, String... args) {
        this.log(LogLevel.TRACE, null, message, args);
    }

    /**
     * Unlike error, debug and warn, this overload takes the throwable after the message.
     */
    public void trace(String message, Throwable t) {
        this.log(LogLevel.TRACE, t, message);
    }

}
