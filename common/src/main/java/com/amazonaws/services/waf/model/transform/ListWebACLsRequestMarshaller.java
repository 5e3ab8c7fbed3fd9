/*
 * Marshals a ListWebACLsRequest into a POST request addressed to the AWSWAF service, with the
 * operation chosen by the X-Amz-Target header and an empty resource path. The JSON body and its
 * Content-Type both come from the protocol factory passed to the constructor, and only the paging
 * fields that are set reach the body.
 */
package com.amazonaws.services.waf.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.protocol.json.SdkJsonProtocolFactory;
import com.amazonaws.protocol.json.StructuredJsonGenerator;
import com.amazonaws.services.waf.model.ListWebACLsRequest;
import com.amazonaws.transform.Marshaller;

import java.io.ByteArrayInputStream;

public class ListWebACLsRequestMarshaller implements Marshaller<Request<ListWebACLsRequest>, ListWebACLsRequest> {

    private final SdkJsonProtocolFactory protocolFactory;

    public ListWebACLsRequestMarshaller(SdkJsonProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    @Override
    public Request<ListWebACLsRequest> marshall(ListWebACLsRequest listWebACLsRequest) {

        if (listWebACLsRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        Request<ListWebACLsRequest> request = new DefaultRequest<ListWebACLsRequest>(listWebACLsRequest, "AWSWAF");
        request.addHeader("X-Amz-Target", "AWSWAF_20150824.ListWebACLs");
        request.setHttpMethod(HttpMethodName.POST);
        request.setResourcePath("");

        try {
            StructuredJsonGenerator jsonGenerator = protocolFactory.createGenerator();
            jsonGenerator.writeStartObject();

            if (listWebACLsRequest.getNextMarker() != null) {
                jsonGenerator.writeFieldName("NextMarker").writeValue(listWebACLsRequest.getNextMarker());
            }

            // Limit is written only when non-null, so a request with a limit and no marker yields
            // an object holding only the Limit field.
            if (listWebACLsRequest.getLimit() != null) {
                jsonGenerator.writeFieldName("Limit").writeValue(listWebACLsRequest.getLimit());
            }

            jsonGenerator.writeEndObject();

            byte[] content = jsonGenerator.getBytes();
            // The content is an in-memory stream over the generated bytes, and Content-Length
            // reports the length of that same array.
            request.setContent(new ByteArrayInputStream(content));
            request.addHeader("Content-Length", Integer.toString(content.length));
            request.addHeader("Content-Type", protocolFactory.getContentType());
        } catch (Throwable t) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }

        return request;
    }

}
