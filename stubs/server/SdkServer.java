// Stand-in for the SDK server (stubs/): login check, order, delivery and data collection on
// 127.0.0.1, for trying the platform on this machine. Not the real server.
// Run from the project root: java stubs/server/SdkServer.java 8787
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {
    private final String appKey;
    private final Map<String, Integer> uids = new HashMap<>();
    private final Set<String> delivered = new HashSet<>();
    private int orders;

    SdkServer(String appKey) {
        this.appKey = appKey;
    }

    public static void main(String[] args) throws Exception {
        Properties ini = new Properties();
        try (FileInputStream in = new FileInputStream(args.length > 1 ? args[1] : "src/main/assets/sjoys_app.ini")) {
            ini.load(in);
        }
        SdkServer sdk = new SdkServer(ini.getProperty("a_key", "").trim());
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", sdk::handle);
        server.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(raw);
        String answer;
        if (!sign(params).equals(params.get("sign"))) {
            answer = reply(403, "bad sign", null);
        } else if (path.endsWith("/HuaWeiLogin/check")) {
            answer = login(params);
        } else if (path.endsWith("/HuaWeiOrder/create")) {
            answer = order(params);
        } else if (path.endsWith("/HuaWeiNotify/notify")) {
            boolean first = delivered.add(params.get("purchase_token"));
            answer = first ? reply(200, "delivered", null) : reply(300, "already delivered", null);
        } else if (path.endsWith("/event-data/do") || path.endsWith("/cl")) {
            answer = reply(200, "recorded", null);
        } else {
            answer = reply(404, "no such path", null);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + new TreeMap<>(params) + "\n  -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A uid kept per playerId, a new token each time; ltype 2 for a new player, 1 after. */
    private String login(Map<String, String> params) {
        String playerId = params.get("playerId");
        if (playerId == null || playerId.isEmpty()) {
            return reply(400, "playerId is missing", null);
        }
        boolean isNew = !uids.containsKey(playerId);
        if (isNew) {
            uids.put(playerId, 10001 + uids.size());
        }
        return reply(200, "success", "{\"uid\":\"" + uids.get(playerId) + "\",\"token\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\",\"ltype\":" + (isNew ? 2 : 1) + "}");
    }

    /** A new order number and the channel's order data built from the game's product. */
    private String order(Map<String, String> params) {
        for (String key : new String[]{"product_id", "product_name", "amount"}) {
            if (params.getOrDefault(key, "").isEmpty()) {
                return reply(400, key + " is missing", null);
            }
        }
        String orderNo = "R" + System.currentTimeMillis() + String.format("%04d", ++orders);
        String cchData = "{\"productName\":" + quote(params.get("product_name")) + ",\"productId\":"
                + quote(params.get("product_id")) + ",\"amount\":" + quote(params.get("amount"))
                + ",\"serviceCatalog\":\"game\",\"sdkChannel\":" + quote(params.get("cch_id"))
                + ",\"extReserved\":\"" + orderNo + "\"}";
        return reply(200, "success", "{\"r_order_no\":\"" + orderNo + "\",\"order_cch_data\":" + quote(cchData) + "}");
    }

    private static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + (data == null ? "{}" : data) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** md5 of the sorted non-empty "k=v&" pairs (sign left out) followed by a_key, lower-case hex. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(appKey).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
