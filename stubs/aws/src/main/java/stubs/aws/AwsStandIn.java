package stubs.aws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;

/**
 * Stand-in for AWS (see README): HTTPS on 127.0.0.1:443 for the SDK's default host names, told
 * apart by the Host header, and the EC2 instance metadata service on http://127.0.0.1:1338.
 * S3 goes to S3Mock (lifecycle aside), DynamoDB to dynalite, SQS to the ElasticMQ started here;
 * SNS, API Gateway and the instance metadata are answered here.
 * <p>
 * Usage: {@code AwsStandIn RUN_DIR}; RUN_DIR holds keystore.p12 and gets audit.log.
 */
public class AwsStandIn {

    static final String S3MOCK = "http://127.0.0.1:9090";
    static final String DYNALITE = "http://127.0.0.1:4567";
    static final String ELASTICMQ = "http://127.0.0.1:9324";
    static final String QUEUE = "hydrate-ready-to-execute-dev";
    static final String[] TABLES = { "HydrateQueueJob", "HydrateRequest" };

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(args[0]);

        SQSRestServerBuilder.withInterface("127.0.0.1").withPort(9324).start().waitUntilStarted();
        Forward.send(HttpRequest.newBuilder(URI.create(ELASTICMQ + "/"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("Action=CreateQueue&QueueName=" + QUEUE)));
        log("queue " + QUEUE + " created");
        for (String table : TABLES) {
            createTable(table);
        }

        HttpServer metadata = HttpServer.create(new InetSocketAddress("127.0.0.1", 1338), 0);
        metadata.createContext("/", new InstanceMetadata()::handle);
        metadata.setExecutor(Executors.newCachedThreadPool());
        metadata.start();

        S3 s3 = new S3();
        Sns sns = new Sns();
        ApiGateway apiGateway = new ApiGateway(runDir.resolve("audit.log"));
        HttpsServer aws = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        aws.setHttpsConfigurator(new HttpsConfigurator(sslContext(runDir.resolve("keystore.p12"))));
        aws.createContext("/", exchange -> {
            String host = host(exchange);
            try {
                if (host.equals("s3.amazonaws.com") || host.endsWith(".s3.amazonaws.com")) {
                    s3.handle(exchange, host);
                } else if (host.startsWith("dynamodb.")) {
                    Forward.forward(exchange, DYNALITE + pathAndQuery(exchange));
                } else if (host.startsWith("sqs.")) {
                    Forward.forward(exchange, ELASTICMQ + pathAndQuery(exchange));
                } else if (host.startsWith("sns.")) {
                    sns.handle(exchange);
                } else if (host.startsWith("apigateway.")) {
                    apiGateway.handle(exchange);
                } else {
                    reply(exchange, 404, "text/plain", "No stand-in for " + host);
                }
            } catch (Exception e) {
                log("failed: " + e);
                reply(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                log(host + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
                exchange.close();
            }
        });
        aws.setExecutor(Executors.newCachedThreadPool());
        aws.start();
        log("ready: https://127.0.0.1:443, metadata http://127.0.0.1:1338, sqs " + ELASTICMQ);
    }

    private static void createTable(String table) throws IOException, InterruptedException {
        String body = "{\"TableName\":\"" + table + "\",\"AttributeDefinitions\":[{\"AttributeName\":\"HydrateUUID\",\"AttributeType\":\"S\"}],"
                + "\"KeySchema\":[{\"AttributeName\":\"HydrateUUID\",\"KeyType\":\"HASH\"}],"
                + "\"ProvisionedThroughput\":{\"ReadCapacityUnits\":5,\"WriteCapacityUnits\":5}}";
        // dynalite checks that a request is signed, not the signature.
        String answer = Forward.send(HttpRequest.newBuilder(URI.create(DYNALITE + "/"))
                .header("Content-Type", "application/x-amz-json-1.0")
                .header("X-Amz-Target", "DynamoDB_20120810.CreateTable")
                .header("X-Amz-Date", "20170101T000000Z")
                .header("Authorization", "AWS4-HMAC-SHA256 Credential=standin/20170101/us-east-1/dynamodb/aws4_request, "
                        + "SignedHeaders=host;x-amz-date;x-amz-target, Signature=0")
                .POST(HttpRequest.BodyPublishers.ofString(body)));
        log("table " + table + ": " + answer);
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static String host(HttpExchange exchange) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
        return host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
    }

    static String pathAndQuery(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static synchronized void log(String message) {
        System.out.println(Instant.now() + " " + message);
        System.out.flush();
    }
}
