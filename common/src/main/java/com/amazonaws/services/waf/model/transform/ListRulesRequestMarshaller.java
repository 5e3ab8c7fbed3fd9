/*
 * Turns a ListRulesRequest into a POST request for the AWSWAF service, naming the operation in the
 * X-Amz-Target header while the resource path stays empty. The body is a JSON object built with a
 * generator from the protocol factory given at construction, and the same factory supplies the
 * Content-Type header. Only the paging fields that are set are written.
 */
package com.amazonaws.services.waf.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.protocol.json.SdkJsonProtocolFactory;
import com.amazonaws.protocol.json.StructuredJsonGenerator;
import com.amazonaws.services.waf.model.ListRulesRequest;
import com.amazonaws.transform.Marshaller;

import java.io.ByteArrayInputStream;

public class ListRulesRequestMarshaller implements Marshaller<Request<ListRulesRequest>, ListRulesRequest> {

    private final SdkJsonProtocolFactory protocolFactory;

    public ListRulesRequestMarshaller(SdkJsonProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    @Override
    public Request<ListRulesRequest> marshall(ListRulesRequest listRulesRequest) {

        // A null request is rejected before any HTTP request is built.
        if (listRulesRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        Request<ListRulesRequest> request = new DefaultRequest<ListRulesRequest>(listRulesRequest, "AWSWAF");
        request.addHeader("X-Amz-Target", "AWSWAF_20150824.ListRules");
        request.setHttpMethod(HttpMethodName.POST);
        request.setResourcePath("");

        try {
            StructuredJsonGenerator jsonGenerator = protocolFactory.createGenerator();
            jsonGenerator.writeStartObject();

            // Unset fields are left out rather than written as null, so a request with neither
            // marker nor limit sends an empty object {}.
            if (listRulesRequest.getNextMarker() != null) {
                jsonGenerator.writeFieldName("NextMarker").writeValue(listRulesRequest.getNextMarker());
            }

            if (listRulesRequest.getLimit() != null) {
                jsonGenerator.writeFieldName("Limit").writeValue(listRulesRequest.getLimit());
            }

            jsonGenerator.writeEndObject();

            byte[] content = jsonGenerator.getBytes();
            request.setContent(new ByteArrayInputStream(content));
            // The length is taken from the finished byte array, so it always matches the stream
            // set just above.
            request.addHeader("Content-Length", Integer.toString(content.length));
            request.addHeader("Content-Type", protocolFactory.getContentType());
        } catch (Throwable t) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }

        return request;
    }

}
