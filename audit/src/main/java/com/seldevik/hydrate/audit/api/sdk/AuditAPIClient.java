package com.seldevik.hydrate.audit.api.sdk;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.seldevik.hydrate.audit.api.sdk.model.AuditRequest;
import com.seldevik.hydrate.audit.api.sdk.model.AuditResponse;

/**
 * AuditAPIClient.java
 * 
 * Client interface for the audit API
 */
@Service(endpoint = "https://audit-api.example/dev")
public interface AuditAPIClient
{
    /**
     * addPost
     * 
     * This function is used to post the audit information to the audit API
     * 
     * @param request
     * @return response
     */
    @Operation(path = "/add", method = "POST")
    public AuditResponse addPost(final AuditRequest request);
}
