package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's REST API server. It reads no fields of what it is sent: POST and PUT keep
 * the body under the request path, GET gives back the document kept under the path (404 when there
 * is none), DELETE removes it. Writes are answered with the server's plain status envelope
 * ({@code CommonResponse}: status and msg). It listens on 127.0.0.1, on an ephemeral port unless
 * one is given.
 */
public class ApiServer {

    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    public ApiServer start() throws IOException {
        return start(0);
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's setting, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The document kept under a path (as sent, UTF-8), or null. */
    public String document(String path) {
        byte[] body = documents.get(path);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** Keeps a document under a path, as a POST would. */
    public void put(String path, String json) {
        documents.put(path, json.getBytes(StandardCharsets.UTF_8));
    }

    /** How many requests reached the server. */
    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] sent = in.readAllBytes();
            switch (method) {
                case "GET": {
                    byte[] doc = documents.get(path);
                    if (doc == null) {
                        send(exchange, 404, new byte[0]);
                    } else {
                        send(exchange, 200, doc);
                    }
                    break;
                }
                case "POST":
                case "PUT":
                    documents.put(path, sent);
                    send(exchange, 200, envelope());
                    break;
                case "DELETE":
                    documents.remove(path);
                    send(exchange, 200, envelope());
                    break;
                default:
                    send(exchange, 405, new byte[0]);
            }
        }
    }

    private static byte[] envelope() {
        return "{\"status\":200,\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in until the process ends; the port is the first argument (default: ephemeral). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = new ApiServer().start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
