// Stand-in for the outside ad SDK's bid-info server: an HTTP server on 127.0.0.1 (free port) that takes POSTed
// bid-info JSON, keeps every body it receives, and answers 200 {"code":0} for a JSON object with a unit_id,
// 400 with the reason for a JSON object without one, and 400 with no body for anything else.
package com.mcto.sspsdk;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BidInfoServer {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BidInfoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid_info", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            received.add(text);
            int status = 200;
            String answer = "{\"code\":0}";
            try {
                if (!"POST".equals(exchange.getRequestMethod()) || new JSONObject(text).optString("unit_id").isEmpty()) {
                    status = 400;
                    answer = "{\"code\":400,\"msg\":\"unit_id is required\"}";
                }
            } catch (Exception e) {
                status = 400;
                answer = "";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bid_info";
    }

    public void stop() {
        server.stop(0);
    }
}
