package stubs.aws;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the AWS stand-in, API Gateway: TestInvokeMethod appends what it was asked to send
 * (api, resource, method, path, body) as one JSON line to the audit log and answers status 200.
 */
class ApiGateway {

    private static final Pattern TEST_INVOKE = Pattern.compile("/restapis/([^/]+)/resources/([^/]+)/methods/([^/]+)");

    private final Path auditLog;
    private final ObjectMapper json = new ObjectMapper();

    ApiGateway(Path auditLog) {
        this.auditLog = auditLog;
    }

    void handle(HttpExchange exchange) throws Exception {
        Matcher matcher = TEST_INVOKE.matcher(exchange.getRequestURI().getPath());
        if (!exchange.getRequestMethod().equals("POST") || !matcher.matches()) {
            AwsStandIn.reply(exchange, 404, "application/json", "{\"message\":\"No method found matching route\"}");
            return;
        }
        JsonNode request = json.readTree(exchange.getRequestBody());
        Map<String, String> line = new LinkedHashMap<>();
        line.put("api", matcher.group(1));
        line.put("resource", matcher.group(2));
        line.put("method", matcher.group(3));
        line.put("path", request.path("pathWithQueryString").asText(null));
        line.put("body", request.path("body").asText(null));
        synchronized (this) {
            Files.writeString(auditLog, json.writeValueAsString(line) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        AwsStandIn.reply(exchange, 200, "application/json", "{\"status\":200,\"body\":\"\",\"headers\":{},\"log\":\"\",\"latency\":0}");
    }
}
