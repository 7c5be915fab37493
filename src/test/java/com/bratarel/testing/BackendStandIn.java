package com.bratarel.testing;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Runs the backend stand-in (stubs/backend) on 127.0.0.1 at the port the build sets (backend.port), which
 * the app's URLs point at (mcook.api.baseUrl). One server per JVM: Robolectric may load this class in more
 * than one sandbox, so the running server's stopper is kept in the system properties.
 * Also posts to it as another device of a restaurant would.
 */
public final class BackendStandIn {
    private static final String STOPPER = "backend.stopper";

    private BackendStandIn() {
    }

    /**
     * Starts the stand-in with a fresh state from its seed, stopping any one running before; the app's
     * singletons are set back to a new process's state as well (AFreshStart), so each test starts afresh.
     */
    public static synchronized void restart() {
        AFreshStart.freshProcess();
        Object running = System.getProperties().get(STOPPER);
        if (running instanceof AutoCloseable) {
            try {
                ((AutoCloseable) running).close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        BackendServer server = BackendServer.start(port());
        AutoCloseable stopper = server::stop;
        System.getProperties().put(STOPPER, stopper);
    }

    private static int port() {
        return Integer.getInteger("backend.port", 18073);
    }

    /** The credentials the app sends for Spice Route (restaurant 7 of the seed), as the given user (20 manager, 21.. staff). */
    public static Map<String, String> spiceRoute(String appUserId) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("app_id", "tab-7-spiceroute");
        fields.put("app_secret", "3f9c1e7a52b84d06");
        fields.put("restaurant_id", "7");
        fields.put("app_user_id", appUserId);
        return fields;
    }

    /**
     * Posts keys and values to the stand-in as the seed's manager of Spice Route (the account the tests log
     * in with) from another device of the restaurant; returns the JSON reply.
     */
    public static JsonObject postAsManager(String endpoint, String... keysAndValues) {
        Map<String, String> fields = spiceRoute("20");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JsonParser().parse(post(endpoint, fields)).getAsJsonObject();
    }

    /** A plain form POST to the stand-in (as the restaurant's app would send it); returns the JSON text. */
    public static String post(String endpoint, Map<String, String> fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            URL url = new URL("http://127.0.0.1:" + port() + "/app/v2/" + endpoint);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
