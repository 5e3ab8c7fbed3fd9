package com.seldevik.hydrate.logging.factory;

import com.amazonaws.services.lambda.runtime.LambdaLogger;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.logging.logger.impl.LBHydrateLogger;
import com.seldevik.hydrate.logging.logger.impl.LambdaHydrateLogger;

/**
 * Logger
 **/
public class HydrateLoggerFactory {

    /**
     * Default SLF4J logger
     * @param clazz - Class to use
     * @return Hydrate Logger.
     */
    public static HydrateLogger getDefaultHydrateLogger(Class<?> clazz) {
        // This logger writes through SLF4J, so output goes wherever the bound SLF4J backend sends
        // it.
        return new LBHydrateLogger(clazz);
    }

    /**
     * AWS Lambda Level Logger
     */
    public static HydrateLogger getHydrateLogger(Class<?> clazz, LambdaLogger lambdaLogger) {
        // Every line goes to the given Lambda logger. No level is filtered out.
        return new LambdaHydrateLogger(clazz, lambdaLogger);
    }

}
