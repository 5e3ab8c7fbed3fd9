/*
 * Tests the audit SDK from one Spring context built on AuditSDKConfig. performAudit sends a
 * Lambda-context audit, and its body is read back through CliIT.received. The Validator bean's
 * acceptance rules are checked one field at a time. The count of connection managers registered
 * with the AWS SDK's IdleConnectionReaper is compared before and after an audit. The context is
 * shared by all tests and closed once after the last one.
 */
package com.seldevik.hydrate.audit.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.http.IdleConnectionReaper;
import com.amazonaws.services.lambda.runtime.ClientContext;
import com.amazonaws.services.lambda.runtime.CognitoIdentity;
import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.LambdaLogger;
import com.seldevik.hydrate.audit.api.sdk.model.AuditRequest;
import com.seldevik.hydrate.audit.sdk.config.AuditSDKConfig;
import com.seldevik.hydrate.audit.sdk.model.Metadata;
import com.seldevik.hydrate.audit.sdk.model.enums.Action;
import com.seldevik.hydrate.audit.sdk.model.enums.UserType;
import com.seldevik.hydrate.audit.sdk.service.HydrateAudit;
import com.seldevik.hydrate.audit.sdk.util.Validator;
import com.seldevik.hydrate.cli.audit.CliIT;
import com.google.gson.Gson;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Needs the AWS stand-ins (stubs/start).
 */
public class HydrateAuditIT {

    private static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(AuditSDKConfig.class);

    @AfterAll
    public static void close() {
        CONTEXT.close();
    }

    /**
     * Fixed Lambda Context whose values the first test expects back as "Label - value" strings.
     * Function name and remaining time are not among the expected entries, and the null identity,
     * client context and logger must not break the audit.
     */
    private static final Context LAMBDA = new Context() {
        public String getAwsRequestId() { return "req-1"; }
        public String getLogGroupName() { return "/aws/lambda/f"; }
        public String getLogStreamName() { return "stream-1"; }
        public String getFunctionName() { return "f"; }
        public String getFunctionVersion() { return "$LATEST"; }
        public String getInvokedFunctionArn() { return "arn:aws:lambda:us-east-1:123456789012:function:f"; }
        public CognitoIdentity getIdentity() { return null; }
        public ClientContext getClientContext() { return null; }
        public int getRemainingTimeInMillis() { return 1000; }
        public int getMemoryLimitInMB() { return 512; }
        public LambdaLogger getLogger() { return null; }
    };

    @Test
    public void lambdaContextIsSentAsLabelledMetadata() throws Exception {
        String uuid = UUID.randomUUID().toString();

        // A fresh random UUID means the log entries matched by received(uuid) can only come from
        // this call.
        CONTEXT.getBean("hydrateAudit", HydrateAudit.class).performAudit(uuid, Action.INVOKE_API, UserType.LAMBDA_FUNCTION, "f", LAMBDA);

        // The lists are compared with equals, so the SDK must emit exactly these six labels in
        // this order and with this spelling. The metadata object of the first matching body is
        // parsed into Metadata to reach its list.
        assertEquals(List.of("AwsRequestId - req-1", "FunctionVersion - $LATEST", "LogGroupName - /aws/lambda/f", "LogStreamName - stream-1",
                "MemoryLimitInMB - 512", "InvokedFuctionARN - arn:aws:lambda:us-east-1:123456789012:function:f"),
                new Gson().fromJson(CliIT.received(uuid).get(0).getAsJsonObject("metadata"), Metadata.class).getMetadata());
    }

    @Test
    public void validatorWantsEveryFieldAndACanonicalUuid() {
        Validator validator = CONTEXT.getBean(Validator.class);
        String uuid = UUID.randomUUID().toString();
        Metadata metadata = new Metadata();

        assertTrue(validator.isValid(new AuditRequest(uuid, "GET_FILES", "USER", "n", metadata)));
        // Upper-case hex passes, so the UUID check ignores letter case.
        assertTrue(validator.isValid(new AuditRequest(uuid.toUpperCase(), "GET_FILES", "USER", "n", metadata)));
        // A null request is refused rather than throwing.
        assertFalse(validator.isValid(null));
        assertFalse(validator.isValid(new AuditRequest(uuid, null, "USER", "n", metadata)));
        assertFalse(validator.isValid(new AuditRequest(uuid, "GET_FILES", null, "n", metadata)));
        assertFalse(validator.isValid(new AuditRequest(uuid, "GET_FILES", "USER", null, metadata)));
        assertFalse(validator.isValid(new AuditRequest(uuid, "GET_FILES", "USER", "n", null)));
        assertFalse(validator.isValid(new AuditRequest(null, "GET_FILES", "USER", "n", metadata)));
        // Removing the hyphens leaves 32 hex digits, which is refused: the 8-4-4-4-12 grouping is
        // required.
        assertFalse(validator.isValid(new AuditRequest(uuid.replace("-", ""), "GET_FILES", "USER", "n", metadata)));
        // One extra trailing digit is refused, so the whole string must match and not just a
        // prefix.
        assertFalse(validator.isValid(new AuditRequest(uuid + "0", "GET_FILES", "USER", "n", metadata)));
        // replace swaps every occurrence of the first character for 'g', which is not a hex digit.
        assertFalse(validator.isValid(new AuditRequest(uuid.replace(uuid.charAt(0), 'g'), "GET_FILES", "USER", "n", metadata)));
    }

    @Test
    public void eachAuditShutsItsGatewayClientDown() throws Exception {
        // Each AWS SDK client's connection manager stays registered with the reaper until that
        // client is shut down. If performAudit left its gateway client open, the count would be
        // higher afterwards.
        int open = IdleConnectionReaper.getRegisteredConnectionManagers().size();

        CONTEXT.getBean("hydrateAudit", HydrateAudit.class).performAudit(UUID.randomUUID().toString(), Action.INVOKE_API, UserType.LAMBDA_FUNCTION, "f", LAMBDA);

        assertEquals(open, IdleConnectionReaper.getRegisteredConnectionManagers().size());
    }
}
