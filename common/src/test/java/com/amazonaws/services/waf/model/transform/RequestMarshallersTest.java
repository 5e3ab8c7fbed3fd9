/*
 * Checks two WAF request marshallers and the WorkSpaces StopWorkspaces marshaller, all built on
 * one JSON protocol factory. Each must produce a POST carrying the service target in X-Amz-Target.
 * The body may hold only the fields that were set, and Content-Length must equal the body length.
 * A null request must raise AmazonClientException.
 */
package com.amazonaws.services.waf.model.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.AmazonClientException;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.protocol.json.JsonClientMetadata;
import com.amazonaws.protocol.json.SdkJsonProtocolFactory;
import com.amazonaws.services.waf.model.ListRulesRequest;
import com.amazonaws.services.waf.model.ListWebACLsRequest;
import com.amazonaws.services.workspaces.model.StopRequest;
import com.amazonaws.services.workspaces.model.StopWorkspacesRequest;
import com.amazonaws.services.workspaces.model.transform.StopWorkspacesRequestMarshaller;
import com.amazonaws.util.IOUtils;

import org.junit.jupiter.api.Test;

public class RequestMarshallersTest {

    /**
     * Every marshaller in this class is built from this protocol-version 1.1 JSON factory.
     */
    private final SdkJsonProtocolFactory factory = new SdkJsonProtocolFactory(new JsonClientMetadata().withProtocolVersion("1.1"));

    private static String body(Request<?> request) throws Exception {
        return IOUtils.toString(request.getContent());
    }

    /**
     * Content-Length is compared with the body's character count, which equals its byte count only
     * for ASCII bodies such as these.
     */
    private static void assertPost(String target, String body, Request<?> request) throws Exception {
        assertEquals(HttpMethodName.POST, request.getHttpMethod());
        assertEquals(target, request.getHeaders().get("X-Amz-Target"));
        assertEquals(body, body(request));
        assertEquals(String.valueOf(body.length()), request.getHeaders().get("Content-Length"));
    }

    @Test
    public void marshallersWriteTargetAndOnlyTheSetFields() throws Exception {
        ListRulesRequestMarshaller rules = new ListRulesRequestMarshaller(factory);
        // A request with no fields set still yields "{}", not an empty body.
        assertPost("AWSWAF_20150824.ListRules", "{}", rules.marshall(new ListRulesRequest()));
        // The bodies are compared as strings, so NextMarker must be written before Limit.
        assertPost("AWSWAF_20150824.ListRules", "{\"NextMarker\":\"m1\",\"Limit\":5}",
                rules.marshall(new ListRulesRequest().withNextMarker("m1").withLimit(5)));

        ListWebACLsRequestMarshaller acls = new ListWebACLsRequestMarshaller(factory);
        assertPost("AWSWAF_20150824.ListWebACLs", "{\"Limit\":2}", acls.marshall(new ListWebACLsRequest().withLimit(2)));

        StopWorkspacesRequestMarshaller stop = new StopWorkspacesRequestMarshaller(factory);
        assertPost("WorkspacesService.StopWorkspaces", "{}", stop.marshall(new StopWorkspacesRequest()));
        // The second, null StopRequest does not appear in the expected array, so null list
        // elements must be skipped.
        assertPost("WorkspacesService.StopWorkspaces", "{\"StopWorkspaceRequests\":[{\"WorkspaceId\":\"ws-1\"}]}",
                stop.marshall(new StopWorkspacesRequest().withStopWorkspaceRequests(new StopRequest().withWorkspaceId("ws-1"), null)));
    }

    @Test
    public void marshallersRefuseANullRequest() {
        assertThrows(AmazonClientException.class, () -> new ListRulesRequestMarshaller(factory).marshall(null));
        assertThrows(AmazonClientException.class, () -> new ListWebACLsRequestMarshaller(factory).marshall(null));
        assertThrows(AmazonClientException.class, () -> new StopWorkspacesRequestMarshaller(factory).marshall(null));
    }
}
