/*
 * Stand-in for the Obtenia ad server (the config, template, ads and public-IP endpoints that
 * com.obtenia.sdk.http.FetchAdHelper calls, plus the tracking links in the ads it serves).
 * A JDK HttpServer on 127.0.0.1 at a free port; it answers in the SDK's protocol (SecretCipher,
 * URL-encoded ad responses), builds ads from the request's placement and stubs/data/obtenia/ads.json,
 * serves the templates and APKs beside the data file (templates/, apk/), and records every request it receives.
 */
package stubs.obtenia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtenia.sdk.tools.SecretCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Each request is logged as method, path and raw query before it is routed. Config, template and
 * ad answers re-read the data file on every call, with {server} replaced by this server's base
 * URL, so edits to the file apply without a restart. Ad bodies are decrypted, kept for
 * adRequests() and answered from the first slot's placement. Any runtime error becomes a 500
 * carrying the exception text.
 */
public final class ObteniaAdServer implements AutoCloseable {
    public static final String DEFAULT_DATA = "stubs/data/obtenia/ads.json";

    private final HttpServer server;
    private final Path dataFile;
    private final Path fileDir;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requestBodies = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean chunked;

    public ObteniaAdServer(String dataFile) throws IOException {
        this.dataFile = Paths.get(dataFile);
        this.fileDir = this.dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Whether templates and APKs are sent whole in chunks, without a length (default: with a length). */
    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path?query" of every request, in arrival order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The tracking requests (paths under /track/). */
    public List<String> trackHits() {
        List<String> hits = new ArrayList<>();
        for (String line : received()) {
            if (line.startsWith("GET /track/")) {
                hits.add(line.substring(4));
            }
        }
        return hits;
    }

    /** Decrypted bodies of the ad requests. */
    public List<String> adRequests() {
        synchronized (requestBodies) {
            return new ArrayList<>(requestBodies);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private JsonObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{server}", baseUrl())).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String body = read(exchange.getRequestBody());
        try {
            if (path.equals("/")) {
                send(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress() + "\n");
            } else if (path.equals("/api/v3/sdk/config")) {
                send(exchange, 200, SecretCipher.encrypt(data().get("config").toString()));
            } else if (path.equals("/api/v3/sdk/template")) {
                send(exchange, 200, SecretCipher.encrypt(data().get("templates").toString()));
            } else if (path.equals("/api/v3/sdk/ads") || path.equals("/api/v3/sdk/ads/test")) {
                String request = SecretCipher.decrypt(body);
                if (request == null) {
                    send(exchange, 400, "bad request");
                    return;
                }
                requestBodies.add(request);
                String response = ads(JsonParser.parseString(request).getAsJsonObject()).toString();
                send(exchange, 200, SecretCipher.encrypt(URLEncoder.encode(response, "UTF-8")));
            } else if (path.startsWith("/templates/") || path.startsWith("/apk/")) {
                sendFile(exchange, fileDir.resolve(path.substring(1)).normalize());
            } else if (path.startsWith("/track/")) {
                send(exchange, 200, "ok");
            } else {
                send(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    /** A SeatBid for the first slot's placement: its ads from the data file, or an empty bid list. */
    private JsonObject ads(JsonObject request) throws IOException {
        JsonArray slots = request.getAsJsonArray("adSlots");
        String placementId = slots == null || slots.size() == 0 ? "" : slots.get(0).getAsJsonObject().get("url").getAsString();
        JsonObject placement = data().getAsJsonObject("placements").getAsJsonObject(placementId);
        JsonObject seatBid = new JsonObject();
        seatBid.addProperty("bidId", UUID.randomUUID().toString());
        if (placement == null) {
            seatBid.addProperty("code", 0);
            seatBid.addProperty("message", "no ad for placement " + placementId);
            seatBid.add("bids", new JsonArray());
            return seatBid;
        }
        for (String key : placement.keySet()) {
            seatBid.add(key, placement.get(key));
        }
        if (!seatBid.has("code")) {
            seatBid.addProperty("code", 0);
        }
        JsonElement bids = seatBid.get("bids");
        if (bids != null && bids.isJsonArray()) {
            long expiration = System.currentTimeMillis() + 30 * 60 * 1000L;
            for (JsonElement bid : bids.getAsJsonArray()) {
                bid.getAsJsonObject().addProperty("expirationTime", expiration);
            }
        }
        return seatBid;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a file, honouring "Range: bytes=N-" (206, or 416 when N is at or past the end). */
    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!file.startsWith(fileDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (chunked) {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, bytes);
            return;
        }
        // Only the end-open form is read: for "bytes=100-499" the end is ignored and everything
        // from byte 100 to the end of the file is sent, whereas an HTTP range would stop at byte
        // 499. A suffix range such as "bytes=-500" leaves an empty number, which fails to parse
        // and is answered with a 500 by the handler's catch.
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= bytes.length) {
            send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        byte[] part = new byte[bytes.length - from];
        System.arraycopy(bytes, from, part, 0, part.length);
        send(exchange, 206, part);
    }
}
