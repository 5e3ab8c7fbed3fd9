/*
 * Adapts HydrateLogger to SLF4J: the constructor fetches an SLF4J logger under the stored class
 * name, and log maps each level to the matching SLF4J method, choosing the throwable, argument or
 * plain overload.
 */
package com.seldevik.hydrate.logging.logger.impl;

import com.seldevik.hydrate.logging.enums.LogLevel;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger
 */
public class LBHydrateLogger extends HydrateLogger {

    private Logger logger;

    public LBHydrateLogger(Class<?> clazz) {
        super(clazz);
        // Must follow super(clazz), since name is only set there.
        this.logger = LoggerFactory.getLogger(this.name);
    }

    @Override
    public void log(LogLevel level, Throwable t, String message, String... args) {
        // A null level throws NullPointerException here, before anything is logged.
        switch (level) {
        case INFO :
            // INFO never logs the throwable; only args choose between the plain and the formatting
            // overload.
            if (args == null || args.length == 0) {
                this.logger.info(message);
            } else {
                this.logger.info(message, args);
            }
            break;
        case ERROR :
            // For the other levels the throwable wins: with both present, args are dropped and the
            // message is logged unformatted along with the stack trace.
            if (t != null) {
                this.logger.error(message, t);
            } else if (args != null && args.length != 0) {
                // The String array is passed as SLF4J's Object varargs, so each {} takes the next
                // element; e.g. "id {}" with ["7"] logs "id 7".
                this.logger.error(message, args);
            } else {
                this.logger.error(message);
            }
            break;
        case WARN :
            if (t != null) {
                this.logger.warn(message, t);
            } else if (args != null && args.length != 0) {
                this.logger.warn(message, args);
            } else {
                this.logger.warn(message);
            }
            break;
        case DEBUG :
            if (t != null) {
                this.logger.debug(message, t);
            } else if (args != null && args.length != 0) {
                this.logger.debug(message, args);
            } else {
                this.logger.debug(message);
            }
            break;
        case TRACE :
            if (t != null) {
                this.logger.trace(message, t);
            } else if (args != null && args.length != 0) {
                this.logger.trace(message, args);
            } else {
                this.logger.trace(message);
            }
            break;
        default :
            // do nothing
        }
    }

    @Override
    public void secureLog(LogLevel level, Throwable t, String message, String... args) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("not implemented yet.");
    }

    /**
     * check debug log is enabled or not.
     */

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

}
