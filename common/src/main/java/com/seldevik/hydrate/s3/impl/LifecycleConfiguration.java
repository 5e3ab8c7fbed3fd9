package com.seldevik.hydrate.s3.impl;

/**
 * Manages the lifecycle rules of S3 buckets.
 */
public interface LifecycleConfiguration {

    /**
     * Interface for deleting all Rules.
     *
     * @throws Exception
     */
    void deleteAllRules(String bucketName) throws Exception;

    /**
     * Interface for Displaying all Rules.
     *
     * @throws Exception
     */
    void displayAllRules(String bucketName) throws Exception;

    /**
     * Interface for Adding a Rule.
     *
     * @param bucketName
     * @param ruleId
     * @param rulePrefix
     * @param daysLimit
     * @throws Exception
     */
    void addRule(String bucketName, String ruleId, String rulePrefix, int daysLimit) throws Exception;

}
