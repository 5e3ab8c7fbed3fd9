/*
 * Checks an audit request and sends it as a JSON POST body through API Gateway's test-invoke call
 * against a configured REST API, resource and path. The five-argument overload builds the request
 * from the enum names and, when the metadata is a Lambda Context, replaces it with a list of
 * labelled context fields. It then hands the request to the one-argument overload, so both entry
 * points go through the same validation and send path. The REST API, path and resource come from
 * Spring properties with defaults.
 */
package com.seldevik.hydrate.audit.sdk.service;

import com.amazonaws.services.apigateway.AmazonApiGatewayClient;
import com.amazonaws.services.apigateway.model.TestInvokeMethodRequest;
import com.amazonaws.services.lambda.runtime.Context;
import com.seldevik.hydrate.audit.api.sdk.model.AuditRequest;
import com.seldevik.hydrate.audit.sdk.model.Metadata;
import com.seldevik.hydrate.audit.sdk.model.enums.Action;
import com.seldevik.hydrate.audit.sdk.model.enums.UserType;
import com.seldevik.hydrate.audit.sdk.util.Validator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * HydrateAuditImpl.java
 * 
 * HydrateAuditImpl.class is used to send audit information to the audit API through API Gateway
 */
@Component("hydrateAudit")
public class HydrateAuditImpl implements HydrateAudit
{

    /**
     * The qualifier selects the "audit-validator" component, which checks every request before it
     * is sent.
     */
    @Autowired
    @Qualifier("audit-validator")
    Validator validator;

    /**
     * Without the audit.restApi property, the literal text REST_API_ID is used; path and
     * resourceId below follow the same pattern with "/add" and RESOURCE_ID.
     */
    @Value("${audit.restApi:REST_API_ID}")
    private String restApi;

    @Value("${audit.path:/add}")
    private String path;

    @Value("${audit.resourceId:RESOURCE_ID}")
    private String resourceId;

    /** {@inheritDoc} */
    @Override
    public void performAudit(final AuditRequest audit)
            throws Exception
    {
        // Runs before any client is built, so a rejected request never creates or shuts down an
        // API Gateway client.
        if (!validator.isValid(audit))
        {
            throw new IllegalArgumentException(
                    "Audit Request cannot be empty and all the fields are mandatory. Please  refer to API documentation. ");
        }
        // the audit API is called through API Gateway's test-invoke function

        final Gson gson = new Gson();
        // Built on every call and shut down after it; the no-arg constructor takes credentials from
        // the default provider chain.
        AmazonApiGatewayClient amazonApiGatewayClient = new AmazonApiGatewayClient();

        final TestInvokeMethodRequest testInvokeMethodRequest = new TestInvokeMethodRequest();

        // The whole AuditRequest, metadata included, is serialized with default Gson settings and
        // sent as the method body.
        testInvokeMethodRequest.setBody(gson.toJson(audit));
        testInvokeMethodRequest.setHttpMethod("POST");
        testInvokeMethodRequest.setRestApiId(restApi);
        testInvokeMethodRequest.setPathWithQueryString(path);
        testInvokeMethodRequest.setResourceId(resourceId);

        try {
            // The result of the test invoke is not read; any exception from the client reaches the
            // caller once the finally block has run.
            amazonApiGatewayClient.testInvokeMethod(testInvokeMethodRequest);
        } finally {
            // Runs on both success and failure, so the per-call client's resources are released
            // either way.
            amazonApiGatewayClient.shutdown();
        }

    }

    /** {@inheritDoc} */
    @Override
    public void performAudit(final String hydrateUUID,
                             final Action action, final UserType userType, final String name,
                             final Object metadata)
            throws Exception
    {
        // Enums are stored by name, so Action.GET_FILES becomes "GET_FILES". A null action or
        // userType throws NullPointerException here, before validation. Metadata that is not a
        // Context passes through unchanged.
        final AuditRequest audit =
                new AuditRequest(hydrateUUID,
                        action.name(), userType.name(), name, metadata instanceof Context ? getLambdaMetadata((Context) metadata) : metadata);
        // Delegating means requests built here get the same validation and send path as direct
        // callers.
        performAudit(audit);
    }

    /**
     * This function is used to get the metadata from the AWS lambda handler's context
     * 
     * @param context
     * @return Metadata
     */
    private Object getLambdaMetadata(final Context context)
    {
        // Each entry is "label - value" in a fixed order; a 512 MB limit, for example, gives
        // "MemoryLimitInMB - 512".
        final Metadata metadata = new Metadata();
        final List<String> contextMetadata = new ArrayList<String>();
        contextMetadata.add("AwsRequestId - " + context.getAwsRequestId());
        contextMetadata.add("FunctionVersion - " + context.getFunctionVersion());
        contextMetadata.add("LogGroupName - " + context.getLogGroupName());
        contextMetadata.add("LogStreamName - " + context.getLogStreamName());
        contextMetadata.add("MemoryLimitInMB - " + context.getMemoryLimitInMB());
        contextMetadata.add("InvokedFuctionARN - " + context.getInvokedFunctionArn());
        metadata.setMetadata(contextMetadata);

        return metadata;
    }

}
