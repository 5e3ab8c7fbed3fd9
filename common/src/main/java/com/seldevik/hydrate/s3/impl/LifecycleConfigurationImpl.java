/*
 * Reads, deletes and extends an S3 bucket's lifecycle rules through one static AmazonS3Client,
 * created with instance-profile credentials by whichever method runs first. Each method logs its
 * outcome through the injected logger and, on failure, logs the exception's toString and rethrows
 * it unchanged. addRule appends one enabled expiration rule to the bucket's existing set, or
 * starts a new set when there is none, and writes the whole set back.
 */
package com.seldevik.hydrate.s3.impl;

import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Arrays;

import org.springframework.stereotype.Service;

/**
 * Manages the lifecycle rules of S3 buckets.
 */
@Service
public class LifecycleConfigurationImpl implements LifecycleConfiguration {


    /**
     * Attribute for store output logger.
     */
    @HydrateLog(LifecycleConfigurationImpl.class)
    private HydrateLogger loggerCycle;

    /**
     * Attribute for Amazon s3 client.
     */
    public static AmazonS3Client s3Client;

    /**
     * Summary - this deletes all Rules for the given bucket.
     *
     * @throws Exception
     */
    @Override
    public void deleteAllRules(String bucketName) throws Exception {
        // The shared static client is built by the first call and used by every later one.
        if (s3Client == null) {
            // The field is public and static, so all instances share it, and a client assigned to
            // it before the first call is used instead of a new one.
            s3Client = new AmazonS3Client(new InstanceProfileCredentialsProvider());
        }

        try {
            // Removes the bucket's whole lifecycle configuration, every rule at once, in one
            // request.
            s3Client.deleteBucketLifecycleConfiguration(bucketName);
            loggerCycle.info("Successsfully deleted configuration for: " + bucketName);
        } catch (AmazonS3Exception amazonS3Exception) {
            // S3 errors and any other exception are logged and rethrown.
            loggerCycle.error("An Amazon S3 error occurred. Exception: " + amazonS3Exception.toString());
            throw amazonS3Exception;
        } catch (Exception ex) {
            loggerCycle.error("Exception: " + ex.toString());
            // The log line holds only toString, not the stack trace; the caller receives the
            // original exception object.
            throw ex;
        }
    }

    /**
     * Summary - this displays the name & values of all Rules for the given bucket.
     *
     * @throws Exception
     */
    @Override
    public void displayAllRules(String bucketName) throws Exception {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new InstanceProfileCredentialsProvider());
        }

        try {
            // The SDK returns null when the bucket has no lifecycle configuration, which the
            // branch below handles.
            BucketLifecycleConfiguration configuration = s3Client.getBucketLifecycleConfiguration(bucketName);

            if (configuration == null) {
                loggerCycle.info("No configuration found.");
            } else {
                loggerCycle.info("Rules found: " + configuration.getRules().size());
                for (BucketLifecycleConfiguration.Rule rule : configuration.getRules()) {
                    // Each rule is printed as id.prefix.days; e.g. a rule with id logs, prefix
                    // tmp/ and 30 days prints logs.tmp/.30.
                    loggerCycle.info("RuleId.RulePrefix.ExpirationInDays: " + rule.getId() + "." + rule.getPrefix()
                        + "." + rule.getExpirationInDays());
                }
            }
        } catch (AmazonS3Exception amazonS3Exception) {
            loggerCycle.error("An Amazon S3 error occurred. Exception: " + amazonS3Exception.toString());
            throw amazonS3Exception;
        } catch (Exception ex) {
            loggerCycle.error("Exception: " + ex.toString());
            throw ex;
        }

    }

    /**
     * Summary - this adds a Rule for the given bucket.
     *
     * @throws Exception
     */
    @Override
    public void addRule(String bucketName, String ruleId, String rulePrefix, int daysLimit) throws Exception {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new InstanceProfileCredentialsProvider());
        }

        try {
            // The current set is read first because setBucketLifecycleConfiguration replaces the
            // bucket's whole configuration; writing only the new rule would drop any rules already
            // there.
            BucketLifecycleConfiguration configuration = s3Client.getBucketLifecycleConfiguration(bucketName);

            if (configuration == null) {
                loggerCycle.info("No config found. Adding new set of rules.");
                // The rule is enabled at once and expires objects whose keys start with rulePrefix
                // daysLimit days after they are created.
                BucketLifecycleConfiguration.Rule rule1 = new BucketLifecycleConfiguration.Rule().withId(ruleId)
                    .withPrefix(rulePrefix).withExpirationInDays(daysLimit).withStatus(BucketLifecycleConfiguration.ENABLED);

                configuration = new BucketLifecycleConfiguration().withRules(Arrays.asList(rule1));
                s3Client.setBucketLifecycleConfiguration(bucketName, configuration);
            } else {
                loggerCycle.info("Config found. Adding new rule to existing set.");
                // A second read replaces the object tested above; the new rule is added to the
                // list its getRules returns, so that list must accept additions.
                configuration = s3Client.getBucketLifecycleConfiguration(bucketName);
                // No check is made for an existing rule with the same id; S3 decides whether the
                // combined set is accepted, and a rejection arrives as AmazonS3Exception.
                configuration.getRules().add(new BucketLifecycleConfiguration.Rule().withId(ruleId)
                    .withPrefix(rulePrefix).withExpirationInDays(daysLimit).withStatus(BucketLifecycleConfiguration.ENABLED));

                s3Client.setBucketLifecycleConfiguration(bucketName, configuration);
            }
        } catch (AmazonS3Exception amazonS3Exception) {
            loggerCycle.error("An Amazon S3 error occurred. Exception: " + amazonS3Exception.toString());
            throw amazonS3Exception;
        } catch (Exception ex) {
            loggerCycle.error("Exception: " + ex.toString());
            throw ex;
        }
    }

}
