// Stand-in plumbing shared by the stand-in servers (BackendServer, ContentfulServer): a JDK HttpServer
// on 127.0.0.1 that reads the sample data kept in stubs/sample.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LoopbackServer {
    static final ObjectMapper JSON = new ObjectMapper();
    final File sample;
    private HttpServer server;

    /** project: the project folder (holding stubs/sample and src/main/res). */
    LoopbackServer(File project) {
        this.sample = new File(project, "stubs/sample");
    }

    /** Starts on the given loopback port (0 = a free one) and returns this. */
    public synchronized LoopbackServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                Call call = new Call(exchange);
                synchronized (this) {
                    answer(call);
                }
            } catch (Exception e) {
                // A failing answer is only printed, and no status is sent before the exchange
                // closes, so the client gets a dropped reply rather than an HTTP error answer.
                e.printStackTrace();
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    abstract void answer(Call call) throws IOException;

    /** One request: its method, path, query parameters (repeated ones comma-joined) and body. */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonNode body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                    String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    query.merge(key, value, (a, b) -> a + "," + b);
                }
            }
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            this.body = bytes.length > 0 ? JSON.readTree(bytes) : JSON.createObjectNode();
        }

        /** The scheme and host the client used, for absolute URLs in answers. */
        String host() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host");
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        void json(int status, Object value) throws IOException {
            send(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
        }

        /** Sends a file of the sample folder, or 404. */
        void file(File file, String type) throws IOException {
            if (file.isFile()) {
                send(200, type, Files.readAllBytes(file.toPath()));
            } else {
                json(404, Map.of("error", "not found"));
            }
        }
    }

    static String typeOf(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8";
    }
}
