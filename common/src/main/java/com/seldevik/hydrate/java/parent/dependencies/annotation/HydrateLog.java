/*
 * Runtime marker for fields, methods, types and parameters; because it is meta-annotated with
 * Autowired(required = true), Spring treats a field carrying it as a required injection point.
 */
package com.seldevik.hydrate.java.parent.dependencies.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Annotation for logger.
 */
@Target({
    ElementType.FIELD,
    ElementType.METHOD,
    ElementType.TYPE,
    ElementType.PARAMETER
})
@Retention(RetentionPolicy.RUNTIME)
@Autowired(required = true)
public @interface HydrateLog {
    @Qualifier
    Class<? extends Object> value();
}
