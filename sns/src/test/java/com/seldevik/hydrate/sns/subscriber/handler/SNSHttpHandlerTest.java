/*
 * Starts a Jetty server on a free loopback port with an SNSHttpHandler whose consumer collects
 * maps, posts one SNS-style JSON body and checks the 200 reply and the single map that arrived.
 */
package com.seldevik.hydrate.sns.subscriber.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

public class SNSHttpHandlerTest {

    @Test
    public void postedJsonReachesTheConsumerAsAMap() throws Exception {
        List<Map<String, String>> received = new ArrayList<>();
        // Port 0 lets the system choose a free port; the real port is read from the connector
        // after start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new SNSHttpHandler(received::add, HydrateLoggerFactory.getDefaultHydrateLogger(SNSHttpHandler.class)));
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/"))
                    .POST(HttpRequest.BodyPublishers.ofString("{\"Type\":\"Notification\",\"Message\":\"{\\\"a\\\":1}\",\"Token\":\"t\"}")).build(),
                    HttpResponse.BodyHandlers.ofString());

            assertEquals(200, response.statusCode());
            // The consumer runs before the handler sets the status, so the map is already in the
            // list when send returns; List.of with one map also proves exactly one call.
            assertEquals(List.of(Map.of("Type", "Notification", "Message", "{\"a\":1}", "Token", "t")), received);
        } finally {
            server.stop();
        }
    }
}
