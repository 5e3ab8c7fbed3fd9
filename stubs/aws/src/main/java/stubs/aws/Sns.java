/*
 * Handles SNS query actions against in-memory topics, taking parameters from the POST body or,
 * when that is empty, from the query string; unlike SNS, it checks no request signature.
 */
package stubs.aws;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the AWS stand-in, SNS (query protocol, XML answers): topics and their http
 * subscriptions, kept in memory. A subscription is confirmed through the token POSTed to its
 * endpoint; a publish is POSTed to every confirmed endpoint. It posts to loopback endpoints only.
 */
class Sns {

    private static final String NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static final String ARN_PREFIX = "arn:aws:sns:us-east-1:123456789012:";

    private static class Subscription {
        final String arn;
        final String endpoint;
        final String token = UUID.randomUUID().toString().replace("-", "");
        volatile boolean confirmed;

        Subscription(String arn, String endpoint) {
            this.arn = arn;
            this.endpoint = endpoint;
        }
    }

    /** Topic ARN to its subscriptions by ARN. */
    private final Map<String, Map<String, Subscription>> topics = new ConcurrentHashMap<>();
    private final ExecutorService deliveries = Executors.newCachedThreadPool();
    private final ObjectMapper json = new ObjectMapper();

    void handle(HttpExchange exchange) throws Exception {
        // The SDK posts its parameters; the SubscribeURL handed to an endpoint carries them in its query.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(body.isEmpty() ? String.valueOf(exchange.getRequestURI().getRawQuery()) : body);
        String action = String.valueOf(params.get("Action"));
        AwsStandIn.log("sns " + action + " " + params.getOrDefault("TopicArn", params.getOrDefault("Name", "")));
        String topicArn = params.get("TopicArn");
        Map<String, Subscription> subscriptions = topicArn == null ? null : topics.get(topicArn);
        if (topicArn != null && subscriptions == null) {
            error(exchange, 404, "NotFound", "Topic does not exist");
            return;
        }
        switch (action) {
        case "CreateTopic":
            // SNS rejects a missing or malformed Name, but this stub makes no such check and
            // builds an ARN from the raw name, ending in null when Name is absent.
            String arn = ARN_PREFIX + params.get("Name");
            topics.putIfAbsent(arn, new ConcurrentHashMap<>());
            ok(exchange, action, "<TopicArn>" + arn + "</TopicArn>");
            break;
        case "ListTopics":
            StringBuilder members = new StringBuilder("<Topics>");
            // All topics come back sorted in one page with no NextToken, where SNS returns at most
            // 100 per page.
            new TreeMap<>(topics).keySet().forEach(t -> members.append("<member><TopicArn>").append(t).append("</TopicArn></member>"));
            ok(exchange, action, members.append("</Topics>").toString());
            break;
        case "DeleteTopic":
            topics.remove(topicArn);
            ok(exchange, action, null);
            break;
        case "Subscribe":
            // Protocol is ignored and the endpoint is taken as given, whereas SNS requires
            // Protocol.
            Subscription subscription = new Subscription(topicArn + ":" + UUID.randomUUID(), params.get("Endpoint"));
            subscriptions.put(subscription.arn, subscription);
            ok(exchange, action, "<SubscriptionArn>pending confirmation</SubscriptionArn>");
            Map<String, Object> confirmation = message("SubscriptionConfirmation", topicArn,
                    "You have chosen to subscribe to the topic " + topicArn + ". To confirm the subscription, visit the SubscribeURL included in this message.");
            confirmation.put("Token", subscription.token);
            confirmation.put("SubscribeURL", "https://sns.us-east-1.amazonaws.com/?Action=ConfirmSubscription&TopicArn="
                    + URLEncoder.encode(topicArn, StandardCharsets.UTF_8) + "&Token=" + subscription.token);
            deliver(subscription.endpoint, confirmation);
            break;
        case "ConfirmSubscription":
            Subscription confirmed = subscriptions.values().stream().filter(s -> s.token.equals(params.get("Token"))).findFirst().orElse(null);
            if (confirmed == null) {
                error(exchange, 400, "InvalidParameter", "Invalid token");
            } else {
                confirmed.confirmed = true;
                ok(exchange, action, "<SubscriptionArn>" + confirmed.arn + "</SubscriptionArn>");
            }
            break;
        case "Unsubscribe":
            if (topics.values().stream().anyMatch(s -> s.remove(params.get("SubscriptionArn")) != null)) {
                ok(exchange, action, null);
            } else {
                error(exchange, 404, "NotFound", "Subscription does not exist");
            }
            break;
        case "Publish":
            Map<String, Object> notification = message("Notification", topicArn, params.get("Message"));
            subscriptions.values().stream().filter(s -> s.confirmed).forEach(s -> deliver(s.endpoint, notification));
            ok(exchange, action, "<MessageId>" + notification.get("MessageId") + "</MessageId>");
            break;
        default:
            error(exchange, 400, "InvalidAction", "Unknown action " + action);
        }
    }

    /**
     * These messages carry no Signature, SignatureVersion or SigningCertURL, which SNS adds, so an
     * endpoint that checks signatures cannot verify them.
     */
    private static Map<String, Object> message(String type, String topicArn, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("Type", type);
        message.put("MessageId", UUID.randomUUID().toString());
        message.put("TopicArn", topicArn);
        message.put("Message", text);
        message.put("Timestamp", Instant.now().toString());
        return message;
    }

    private void deliver(String endpoint, Map<String, Object> message) {
        deliveries.submit(() -> {
            String what = "sns deliver " + message.get("Type") + " " + message.get("MessageId") + " to " + endpoint;
            try {
                URI uri = URI.create(endpoint);
                if (!InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
                    AwsStandIn.log(what + ": not delivered, not a loopback endpoint");
                    return;
                }
                // Each delivery is a single attempt with a ten-second timeout and no retry, where
                // SNS retries failed HTTP deliveries under its delivery policy.
                int answer = Forward.CLIENT.send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10))
                        .header("Content-Type", "text/plain; charset=UTF-8")
                        .header("x-amz-sns-message-type", String.valueOf(message.get("Type")))
                        .header("x-amz-sns-message-id", String.valueOf(message.get("MessageId")))
                        .header("x-amz-sns-topic-arn", String.valueOf(message.get("TopicArn")))
                        .POST(HttpRequest.BodyPublishers.ofString(json.writeValueAsString(message))).build(),
                        HttpResponse.BodyHandlers.discarding()).statusCode();
                AwsStandIn.log(what + " -> " + answer);
            } catch (Exception e) {
                AwsStandIn.log(what + " failed: " + e);
            }
        });
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void ok(HttpExchange exchange, String action, String result) throws Exception {
        String requestId = UUID.randomUUID().toString();
        AwsStandIn.reply(exchange, 200, "text/xml", "<" + action + "Response xmlns=\"" + NS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></" + action + "Response>");
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws Exception {
        AwsStandIn.reply(exchange, status, "text/xml", "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + code
                + "</Code><Message>" + message + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
    }
}
