/*
 * Stand-in for the tracking servers that the monitor's expose/click/interact URLs point at: a local
 * HTTP server on 127.0.0.1 (free port) that records each request (path and query) and answers with
 * the status the path starts with ("/500/click" -> 500), else 200.
 */
package stubs.monitor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingUrlServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TrackingUrlServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String[] segments = exchange.getRequestURI().getPath().split("/");
            int code = segments.length > 1 && segments[1].matches("\\d{3}") ? Integer.parseInt(segments[1]) : 200;
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** How many requests had exactly this path and query. */
    public int count(String pathAndQuery) {
        int n = 0;
        for (String request : requests) {
            if (request.equals(pathAndQuery)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
