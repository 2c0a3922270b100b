/*
 * Runs an HTTP server on a free loopback port. Its handler parses each GET query or other request
 * body into a field map tagged with the path, replies from per-path queues filled by answer, and
 * records the map after replying. Tests read requests back with take or count and check signatures
 * with sign. idleUntil waits for the server thread and main-looper work together by running the
 * looper between checks. The constructor sets sdk.server and close clears it, so only one server
 * at a time can be in use.
 */
package com.dalterio.msdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The tests' SDK server: a loopback HttpServer that records each request's fields (and its
 * "path") and answers per path, 200 by default. sdk.server points the SDK at it.
 */
public class TestServer implements AutoCloseable {
    public static final String A_KEY = "4f2c9d7e1b8a6035";
    /**
     * The server thread adds to this list while tests scan and remove from it; iteration still
     * locks the list explicitly.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Guarded by synchronized blocks on itself and shared between answer and the handler thread.
     */
    private final Map<String, ArrayDeque<String>> answers = new HashMap<>();
    private final HttpServer server;

    public TestServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back for sdk.server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // GET fields come from the raw query and other methods' fields from the body, both
            // form-encoded and decoded per key and value.
            String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            // The path is stored as a field so that take and count can match on it; sign skips it.
            params.put("path", path);
            String body;
            synchronized (answers) {
                ArrayDeque<String> queue = answers.get(path);
                // With no queue the reply is a generic code 200 answer. A queue hands out its
                // bodies until one is left, which then repeats: answer(p, A, B) gives A, B, B and
                // so on.
                body = queue == null ? "{\"code\":200,\"msg\":\"ok\",\"data\":{}}" : queue.size() > 1 ? queue.poll() : queue.peek();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so an empty answer reaches the client as an empty
            // response.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // The request is recorded only after the reply is written, so by the time take returns
            // the client may already be handling the reply.
            requests.add(params);
        });
        server.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The bodies that path answers in turn; the last one stays. */
    public void answer(String path, String... bodies) {
        synchronized (answers) {
            // Replaces any earlier queue for the path; List.of rejects null bodies.
            answers.put(path, new ArrayDeque<>(List.of(bodies)));
        }
    }

    /** Waits for the next request to path and takes it. */
    public Map<String, String> take(String path) {
        // A one-element array lets the lambda hand back the matched map.
        Map<String, String>[] found = new Map[1];
        idleUntil(() -> {
            synchronized (requests) {
                for (Map<String, String> r : requests) {
                    if (r.get("path").equals(path)) {
                        // The loop returns right after the removal, so it never continues over the
                        // changed list; the earliest matching request is taken.
                        requests.remove(r);
                        found[0] = r;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public int count(String path) {
        // Runs the looper for about 300 ms under a condition that never holds, giving late
        // requests time to arrive. Counting does not remove anything.
        idleUntil(() -> false, 300);
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.get("path").equals(path)).count();
        }
    }

    /** The server's own sign check: md5 of the sorted non-empty fields and a_key. */
    public static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap orders the keys, giving key=value& pairs that skip sign, path and empty
        // values. For example, {b=2, a=1} becomes a=1&b=2& followed by A_KEY.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("path") && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + A_KEY).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the 16-byte digest always prints as 32 hex characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    public static void idleUntil(BooleanSupplier done) {
        // Five seconds without the condition fails the test.
        if (!idleUntil(done, 5000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until done or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        // nanoTime keeps the deadline free of wall-clock changes.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            // Each pass runs every due main-looper task before checking, then sleeps 10 ms so the
            // server thread can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        return false;
    }

    @Override
    public void close() {
        // stop(0) closes at once without waiting for open exchanges, and clearing sdk.server
        // removes the address the constructor set.
        server.stop(0);
        System.clearProperty("sdk.server");
    }
}
