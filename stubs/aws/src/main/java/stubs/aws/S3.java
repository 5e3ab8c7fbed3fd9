package stubs.aws;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the AWS stand-in, S3: a bucket's lifecycle configuration is kept here, as the XML sent,
 * since S3Mock drops the rule-level Prefix; everything else goes to S3Mock, virtual-host
 * requests ({@code <bucket>.s3.amazonaws.com}) rewritten to path style.
 */
class S3 {

    private static final Pattern BUCKET_NAME = Pattern.compile("<Name>[^<]*</Name>");

    private final Map<String, byte[]> lifecycles = new ConcurrentHashMap<>();

    void handle(HttpExchange exchange, String host) throws Exception {
        String bucket = host.equals("s3.amazonaws.com") ? null : host.substring(0, host.length() - ".s3.amazonaws.com".length());
        String query = exchange.getRequestURI().getRawQuery();
        if (bucket != null && query != null && Arrays.stream(query.split("&")).anyMatch(p -> p.equals("lifecycle") || p.startsWith("lifecycle="))) {
            lifecycle(exchange, bucket);
            return;
        }
        String path = exchange.getRequestURI().getRawPath();
        if (bucket != null) {
            path = "/" + bucket + (path.equals("/") ? "" : path);
        }
        Forward.forward(exchange, AwsStandIn.S3MOCK + path + (query == null ? "" : "?" + query), S3::bucketNameFirst);
    }

    /**
     * S3 lists a bucket with its Name first, and the SDK gives each listed object the bucket name
     * read before it; S3Mock writes the Name after the objects.
     */
    private static byte[] bucketNameFirst(byte[] body) {
        String xml = new String(body, StandardCharsets.UTF_8);
        int result = xml.indexOf("<ListBucketResult");
        Matcher name = BUCKET_NAME.matcher(xml);
        if (result < 0 || !name.find()) {
            return body;
        }
        int content = xml.indexOf('>', result) + 1;
        return (xml.substring(0, content) + name.group() + xml.substring(content, name.start()) + xml.substring(name.end()))
                .getBytes(StandardCharsets.UTF_8);
    }

    private void lifecycle(HttpExchange exchange, String bucket) throws Exception {
        switch (exchange.getRequestMethod()) {
        case "PUT":
            lifecycles.put(bucket, exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            break;
        case "DELETE":
            lifecycles.remove(bucket);
            exchange.sendResponseHeaders(204, -1);
            break;
        default:
            byte[] xml = lifecycles.get(bucket);
            if (xml == null) {
                AwsStandIn.reply(exchange, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error>"
                        + "<Code>NoSuchLifecycleConfiguration</Code><Message>The lifecycle configuration does not exist</Message>"
                        + "<BucketName>" + bucket + "</BucketName></Error>");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders(200, xml.length);
                exchange.getResponseBody().write(xml);
            }
        }
    }
}
