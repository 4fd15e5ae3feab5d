package com.telnotec.coloring;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 for the tests: serves the stub list at /listv2.json, and any body
 * a test adds, as UTF-8 JSON like stubs/server/serve.py; other paths get 404. It keeps the query
 * and headers of the last request.
 */
public class ListServer {

    public final Map<String, String> bodies = new HashMap<>();
    public volatile String lastQuery;
    public volatile Headers lastHeaders;
    private final HttpServer server;

    public ListServer() throws IOException {
        bodies.put("/listv2.json", stubList());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastHeaders = exchange.getRequestHeaders();
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public static String stubList() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/listv2.json")), StandardCharsets.UTF_8);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the app's list address at path on this server. */
    public void serveListAt(String path) {
        System.setProperty("coloring.listUrl", url(path));
    }

    /** Runs the main looper, where Volley delivers replies, until done or for 10 s at most. */
    public static void awaitReply(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("coloring.listUrl");
    }
}
