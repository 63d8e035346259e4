package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the push server, on 127.0.0.1. Device registration: an HTTP POST to any path is
 * kept (see {@link #registrations()}) and answered with a new device token and the MQTT server's
 * address, port and credentials for that token, as JSON under this stand-in's own field names.
 * Messages: an MQTT broker (Moquette) that accepts the credentials handed out, to which
 * {@link #publish} sends a message on a device's topic (its token).
 */
public class PushServer {
    private final List<String> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private HttpServer http;
    private Server broker;
    private int mqttPort;

    public PushServer start() throws IOException {
        mqttPort = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        File data = Files.createTempDirectory("push-broker").toFile();
        props.setProperty("data_path", data.getAbsolutePath() + File.separator);
        broker = new Server();
        IAuthenticator auth = (clientId, user, password) ->
                user != null && password != null && new String(password, StandardCharsets.UTF_8).equals(passwords.get(user));
        broker.startServer(new MemoryConfig(props), Collections.emptyList(), null, auth, new PermitAllAuthorizatorPolicy());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::register);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (broker != null) broker.stopServer();
    }

    /** The registration URL for the client's setting. */
    public String registerUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/register";
    }

    public int mqttPort() {
        return mqttPort;
    }

    /** The request bodies of the registrations received, in order. */
    public List<String> registrations() {
        return registrations;
    }

    /** Hands out MQTT credentials for a token (as a registration does). */
    public String credentials(String token) {
        return passwords.computeIfAbsent(token, t -> UUID.randomUUID().toString());
    }

    /** Publishes a message (QoS 1) on the device's topic. */
    public void publish(String token, String payload) {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        MqttPublishMessage message = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                new MqttPublishVariableHeader(token, 1), Unpooled.wrappedBuffer(bytes));
        broker.internalPublish(message, "push-server");
    }

    /** Drops a device's MQTT connection (as a server restart or a network cut would). */
    public boolean disconnect(String clientId) {
        return broker.disconnectClient(clientId);
    }

    private void register(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            registrations.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String reply = "{\"code\":0,\"token\":\"" + token + "\",\"mqtt_server\":\"127.0.0.1\",\"mqtt_ports\":[" + mqttPort
                + "],\"user\":\"" + token + "\",\"password\":\"" + credentials(token) + "\"}";
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer().start();
        System.out.println(server.registerUrl() + " mqtt://127.0.0.1:" + server.mqttPort());
    }
}
