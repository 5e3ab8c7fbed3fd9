package com.seldevik.hydrate.audit.sdk.model.enums;

/**
 * UserType.java
 * 
 * UserType.class is used to declare the different types of users that is present in the hydrate
 */
public enum UserType
{
    /**
     * Sent via name(); the CLI parses these with case-sensitive valueOf.
     */
    AWS_USER, USER, LAMBDA_FUNCTION, EC2_INSTANCE, TEST;
}
