/*
 * Answers GET on a fixed set of instance metadata paths, with this machine's hostname and MAC;
 * unlike EC2, the key pair and token never change, and directory paths such as /latest/meta-data/
 * give 404.
 */
package stubs.aws;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

/**
 * Part of the AWS stand-in, the EC2 instance metadata service: an instance-profile role with
 * credentials some hours ahead, and instance data describing this machine where it can.
 */
class InstanceMetadata {

    private static final String ROLE = "hydrate-stand-in";
    private static final String INSTANCE_ID = "i-0123456789abcdef0";

    private final String hostname;
    private final String mac;
    private final Instant started = Instant.now().truncatedTo(ChronoUnit.SECONDS);

    InstanceMetadata() throws IOException {
        hostname = InetAddress.getLocalHost().getHostName();
        String address = "02:00:00:00:00:01";
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] bytes = nic.getHardwareAddress();
            if (!nic.isLoopback() && bytes != null && bytes.length == 6) {
                address = String.format("%02x:%02x:%02x:%02x:%02x:%02x", bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5]);
                break;
            }
        }
        mac = address;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any method but GET gets 404, so the IMDSv2 token PUT to /latest/api/token fails here,
        // where EC2 issues a token.
        String answer = exchange.getRequestMethod().equals("GET") ? answer(path) : null;
        try {
            if (answer == null) {
                AwsStandIn.reply(exchange, 404, "text/plain", "Not Found");
            } else {
                AwsStandIn.reply(exchange, 200, "text/plain", answer);
            }
        } finally {
            AwsStandIn.log("metadata " + exchange.getRequestMethod() + " " + path + " -> " + exchange.getResponseCode());
            exchange.close();
        }
    }

    /** The data at the path, or null where there is none. */
    private String answer(String path) {
        String answer = null;
        if (path.equals("/latest/meta-data/iam/security-credentials/")) {
            answer = ROLE;
        } else if (path.equals("/latest/meta-data/iam/security-credentials/" + ROLE)) {
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            answer = "{\"Code\":\"Success\",\"LastUpdated\":\"" + now + "\",\"Type\":\"AWS-HMAC\",\"AccessKeyId\":\"ASIASTANDIN00000000\","
                    + "\"SecretAccessKey\":\"stand-in-secret\",\"Token\":\"stand-in-token\",\"Expiration\":\"" + now.plus(6, ChronoUnit.HOURS) + "\"}";
        } else if (path.equals("/latest/meta-data/mac")) {
            answer = mac;
        } else if (path.equals("/latest/meta-data/instance-id")) {
            answer = INSTANCE_ID;
        } else if (path.equals("/latest/meta-data/local-hostname")) {
            answer = hostname;
        } else if (path.equals("/latest/user-data") || path.equals("/latest/user-data/")) {
            answer = "hydrate stand-in instance on " + hostname;
        } else if (path.equals("/latest/dynamic/instance-identity/document")) {
            answer = "{\"instanceId\":\"" + INSTANCE_ID + "\",\"instanceType\":\"t2.micro\",\"imageId\":\"ami-00000000\",\"kernelId\":null,"
                    + "\"pendingTime\":\"" + started + "\","
                    + "\"architecture\":\"" + System.getProperty("os.arch") + "\",\"region\":\"us-east-1\",\"availabilityZone\":\"us-east-1a\","
                    + "\"accountId\":\"123456789012\",\"privateIp\":\"127.0.0.1\",\"version\":\"2017-09-30\"}";
        }
        return answer;
    }
}
