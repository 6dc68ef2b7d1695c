/*
 * Stand-in for the Meltavik ad server (not a real ad service): an HttpServer on 127.0.0.1 that
 * answers POST /ad {"slotId","adCount"} with the slot's ads from a JSON data file (slot id -> ads
 * in the form AdItem.fromJson reads; "{base}" in it becomes this server's URL), serves solid PNGs
 * for /img/<name>.png?c=<rgb>&w=&h=, plain pages under /landing/, the path's bytes as a stand-in
 * video under /video/ (nothing decodes it), and records every request body and every /track/ hit.
 */
package stubs.meltavik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class MeltavikAdServer implements Closeable {
    public static final int NO_FILL = 40004;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final JSONObject slots;
    private final AtomicInteger requestCount = new AtomicInteger();

    private MeltavikAdServer(String dataFile) throws Exception {
        slots = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", this::handleAd);
        server.createContext("/track/", ex -> {
            hits.add(ex.getRequestURI().toString());
            send(ex, 200, "text/plain", new byte[0]);
        });
        server.createContext("/img/", this::handleImage);
        server.createContext("/landing/", ex -> send(ex, 200, "text/html",
                ("<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/video/", ex -> send(ex, 200, "video/mp4",
                ex.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/", ex -> send(ex, 404, "text/plain", new byte[0]));
        server.start();
    }

    public static MeltavikAdServer start(String dataFile) throws Exception {
        return new MeltavikAdServer(dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String adUrl() {
        return baseUrl() + "/ad";
    }

    private void handleAd(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(body);
            JSONObject req = new JSONObject(body);
            String slotId = req.optString("slotId");
            JSONObject answer = new JSONObject();
            JSONArray ads = slots.optJSONArray(slotId);
            if (ads == null) {
                answer.put("code", NO_FILL).put("msg", "no ad for slot " + slotId);
            } else {
                int count = Math.max(1, req.optInt("adCount", 1));
                JSONArray picked = new JSONArray();
                for (int i = 0; i < ads.length() && i < count; i++) {
                    picked.put(new JSONObject(ads.getJSONObject(i).toString().replace("{base}", baseUrl())));
                }
                answer.put("code", 0).put("msg", "success")
                        .put("requestId", "req-" + requestCount.incrementAndGet()).put("ads", picked);
            }
            send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int w = Integer.parseInt(q.getOrDefault("w", "64"));
        int h = Integer.parseInt(q.getOrDefault("h", "64"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(q.getOrDefault("c", "888888"), 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
