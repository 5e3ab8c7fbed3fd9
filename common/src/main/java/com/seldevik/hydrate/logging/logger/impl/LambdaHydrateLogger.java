/*
 * Adapts HydrateLogger to an AWS Lambda logger: it fills {} placeholders itself, appends the
 * throwable's stack frames, adds a level tag and writes a single string per call.
 */
package com.seldevik.hydrate.logging.logger.impl;

import com.amazonaws.services.lambda.runtime.LambdaLogger;
import com.seldevik.hydrate.logging.enums.LogLevel;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Arrays;
import java.util.regex.Matcher;

/**
 * Lambda logger.
 */
public class LambdaHydrateLogger extends HydrateLogger {

    private LambdaLogger logger;

    public LambdaHydrateLogger(Class<?> clazz, LambdaLogger logger) {
        super(clazz);
        this.logger = logger;
    }

    @Override
    public void log(LogLevel level, Throwable t, String message, String... args) {
        // replace each {} placeholder in order with the next arg
        String msj = "";
        if (args == null || args.length == 0) {
            msj = message;
        } else {
            msj = message;
            for (String arg : args) {
                // replaceFirst takes a regex, so the braces are escaped, and quoteReplacement
                // keeps $ or backslash in arg literal; e.g. "a {} b {}" with ["1","2"] gives "a 1
                // b 2", while extra args are dropped and unfilled {} stay.
                msj = msj.replaceFirst("\\{\\}", Matcher.quoteReplacement(arg));
            }
        }
        if (t != null) {
            // Only the frames are appended, as one bracketed comma-separated list, with no
            // separator before it and without the throwable's class or message.
            msj += Arrays.toString(t.getStackTrace());
        }
        String logPrefix = "";
        switch (level) {
        case INFO :
            logPrefix = "[INFO] ";
            break;
        case ERROR :
            logPrefix = "[ERROR] ";
            break;
        case WARN :
            logPrefix = "[WARN] ";
            break;
        case DEBUG :
            logPrefix = "[DEBUG] ";
            break;
        case TRACE :
            logPrefix = "[TRACE] ";
            break;
        default :
            // do nothing
        }
        logger.log(logPrefix + msj);
    }

    @Override
    public void secureLog(LogLevel level, Throwable t, String message, String... args) {
        throw new UnsupportedOperationException("not implemented yet.");
    }

}
