/*
 * Serialises a StopWorkspacesRequest into a POST request for the AmazonWorkspaces service, with
 * the operation named in the X-Amz-Target header. The body is a JSON object whose only field is
 * the StopWorkspaceRequests array. Each entry is written by StopRequestJsonMarshaller into the
 * same generator, so nested objects land inside the outer object. Length and content type headers
 * come from the finished bytes and the protocol factory.
 */
package com.amazonaws.services.workspaces.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.protocol.json.SdkJsonProtocolFactory;
import com.amazonaws.protocol.json.StructuredJsonGenerator;
import com.amazonaws.services.workspaces.model.StopWorkspacesRequest;
import com.amazonaws.transform.Marshaller;

import java.io.ByteArrayInputStream;

public class StopWorkspacesRequestMarshaller implements Marshaller<Request<StopWorkspacesRequest>, StopWorkspacesRequest> {

    private final SdkJsonProtocolFactory protocolFactory;

    public StopWorkspacesRequestMarshaller(SdkJsonProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    @Override
    public Request<StopWorkspacesRequest> marshall(StopWorkspacesRequest stopWorkspacesRequest) {

        // Null input fails fast with AmazonClientException before any request object exists.
        if (stopWorkspacesRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        Request<StopWorkspacesRequest> request = new DefaultRequest<StopWorkspacesRequest>(stopWorkspacesRequest,
                "AmazonWorkspaces");
        request.addHeader("X-Amz-Target", "WorkspacesService.StopWorkspaces");
        request.setHttpMethod(HttpMethodName.POST);
        request.setResourcePath("");

        try {
            StructuredJsonGenerator jsonGenerator = protocolFactory.createGenerator();
            jsonGenerator.writeStartObject();

            com.amazonaws.internal.SdkInternalList<com.amazonaws.services.workspaces.model.StopRequest> stopWorkspaceRequestsList = (com.amazonaws.internal.SdkInternalList<com.amazonaws.services.workspaces.model.StopRequest>) stopWorkspacesRequest
                    .getStopWorkspaceRequests();
            // The array is skipped only when the list is both empty and auto-constructed; an empty
            // list that was not auto-constructed is still sent as [].
            if (!stopWorkspaceRequestsList.isEmpty() || !stopWorkspaceRequestsList.isAutoConstruct()) {
                jsonGenerator.writeFieldName("StopWorkspaceRequests");
                jsonGenerator.writeStartArray();
                for (com.amazonaws.services.workspaces.model.StopRequest stopWorkspaceRequestsListValue : stopWorkspaceRequestsList) {
                    // Null entries are dropped, so a list of three items with one null produces a
                    // two-element array.
                    if (stopWorkspaceRequestsListValue != null) {
                        StopRequestJsonMarshaller.getInstance().marshall(stopWorkspaceRequestsListValue, jsonGenerator);
                    }
                }
                jsonGenerator.writeEndArray();
            }

            jsonGenerator.writeEndObject();

            byte[] content = jsonGenerator.getBytes();
            request.setContent(new ByteArrayInputStream(content));
            request.addHeader("Content-Length", Integer.toString(content.length));
            request.addHeader("Content-Type", protocolFactory.getContentType());
        } catch (Throwable t) {
            // Failures anywhere in generation, including inside the nested marshaller, surface as
            // AmazonClientException with the cause attached.
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }

        return request;
    }

}
