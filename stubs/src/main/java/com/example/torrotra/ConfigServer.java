// Stand-in for the Torrotra config server. Binds 127.0.0.1 on a free port, answers GET /ad/config?appId=&adsId= with
// the slot's config from a small data file ({"appId": ..., "slots": {adsId: config}}), and records every request it
// receives, the event reports (POST /ad/report) and the price uploads (POST /ad/price) included.
package com.example.torrotra;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigServer {
    /** "METHOD path?query body" of every request received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject data;
    private final HttpServer server;

    public ConfigServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8"))
                + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject slots = data.getAsJsonObject("slots");
        if (path.equals("/ad/config")) {
            if (!data.get("appId").getAsString().equals(params.get("appId"))) {
                answer(exchange, 403, "unknown appId");
            } else if (params.get("adsId") == null || !slots.has(params.get("adsId"))) {
                answer(exchange, 404, "unknown adsId");
            } else {
                answer(exchange, 200, slots.get(params.get("adsId")).toString());
            }
        } else if ((path.equals("/ad/report") || path.equals("/ad/price")) && "POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, "{\"code\":0}");
        } else {
            answer(exchange, 404, "not found");
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
