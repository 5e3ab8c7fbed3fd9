package com.seldevik.hydrate.logging.enums;

/**
 * enum value log
 */
public enum LogLevel {
    /**
     * The declaration order is not severity order, so do not compare ordinals.
     */
    INFO, ERROR, DEBUG, WARN, TRACE
}
