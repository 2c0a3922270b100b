/*
 * Each request gets its own new thread. The thread form-encodes the params, appends them to the
 * URL for GET or writes them as the body for POST, and turns the result into a code and a text. An
 * HTTP 200 gives the response body. Any other code gives an "HTTP code message" line, and an
 * IOException gives -1 with the exception text. The outcome is posted to a Handler on the main
 * looper, so callbacks run only while that looper is processing messages. addSignParams hands
 * signing to DataCollectApi, using the "a_key" string from "sjoy_pref".
 */
package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.msdk.platform.DataCollectApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the SDK server. Each runs on its own thread; its callback runs on the main thread.
 * The system property "sdk.server" (e.g. http://127.0.0.1:8787) replaces the scheme and host of
 * every URL and keeps the path.
 */
public class PlatformUtils {

    public static void CHttpPost(Context context, String url, HashMap<String, String> params, RSHttpCallback callback) {
        request("POST", url, params, callback);
    }

    public static void CHttpGet(Context context, String url, HashMap<String, String> params, RSHttpCallback callback) {
        request("GET", url, params, callback);
    }

    /**
     * Signs params as DataCollectApi does, with the a_key that MAppConfig stored.
     */
    public static HashMap<String, String> addSignParams(Context context, HashMap<String, String> params) {
        // Falls back to an empty string when no a_key was ever stored.
        String appKey = context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("a_key", "").trim();
        return DataCollectApi.addSignParams(params, appKey);
    }

    private static void request(final String method, final String url, final HashMap<String, String> params,
                                final RSHttpCallback callback) {
        // Bound to the main looper whatever thread calls this, so onSuccess and onFail always run
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at -1 so that an IOException thrown before a response code is known is
                // reported as -1.
                int code = -1;
                String body;
                try {
                    String query = encode(params);
                    String target = serverUrl(url);
                    // For GET, "?" is appended even when the query is empty.
                    HttpURLConnection conn = (HttpURLConnection) new URL("GET".equals(method) ? target + "?" + query : target).openConnection();
                    // Ten-second limits; a timeout surfaces as an IOException and so as onFail(-1,
                    // ...).
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // The body is read only for 200. Other codes give a summary line, e.g. 404
                    // gives "HTTP 404 Not Found".
                    body = code == 200 ? read(conn.getInputStream()) : "HTTP " + code + " " + conn.getResponseMessage();
                    conn.disconnect();
                } catch (IOException e) {
                    code = -1;
                    body = e.toString();
                }
                final int resultCode = code;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; 201 or 204, for example, go to
                        // onFail.
                        if (resultCode == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(resultCode, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("sdk.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        return server.replaceAll("/+$", "") + URI.create(url).getRawPath();
    }

    private static String encode(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped. Keys and values are URL-encoded as UTF-8, so {a=1, b="x y"}
            // gives "a=1&b=x+y". Pair order follows HashMap iteration and is not fixed.
            if (entry.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4 KB chunks until end of stream and decodes once at the end, so a multi-byte
        // character split across two chunks still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
