package com.seldevik.hydrate.sqs.client.parent.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Converts between Java objects and the JSON bodies of AWS SQS messages. Fields marked
 * with @JsonIgnore stay out of the body.
 */
public class JsonUtil {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * @param object Object to be written.
     * 
     * @return JSON text of the object.
     */
    public String createJsonMessage(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot write object as JSON.", e);
        }
    }

    /**
     * @param json JSON text to be read.
     * @param clazz Class of the object to be returned.
     * 
     * @return Object read from the JSON text.
     */
    public <T> T parseJsonIntoObject(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot read JSON into " + clazz.getSimpleName() + ".", e);
        }
    }
}
