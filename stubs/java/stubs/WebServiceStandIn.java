/*
 * A stand-in for the SDK's web service: the sign-in page, /token, /tokeninfo and the data API that
 * NabuOpenSDK calls at its fixed https hosts. It is an HTTPS server on 127.0.0.2 port 443 (binding
 * it needs root); stubs/hosts points the hosts at it and stubs/standin.p12 holds its certificate,
 * both given to the test JVM as settings. Its records come from stubs/service-data.json; issued
 * tokens, clipboards and received notifications live in memory.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServiceStandIn {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The data file, for callers that compare what the SDK returns with it. */
    public static JsonNode data;
    /** The form fields of each notification received, with the sender's open_id. */
    public static final List<Map<String, String>> notifications = Collections.synchronizedList(new ArrayList<>());
    /** How many refresh-token grants /token has answered. */
    public static volatile int refreshes;

    private static HttpsServer server;
    /** token -> {open_id, scope} */
    private static final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
    private static final Map<String, ObjectNode> clipboards = new ConcurrentHashMap<>();

    private WebServiceStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = JSON.readTree(new File("stubs/service-data.json"));
        data.path("users").fields().forEachRemaining(user -> {
            if (user.getValue().has("clipboard")) {
                clipboards.put(user.getKey(), ((ObjectNode) user.getValue().get("clipboard").deepCopy()).put("open_id", user.getKey()));
            }
        });
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", WebServiceStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "web-service-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Signs the client's user in with the scope: {access token, refresh token}, or null for an unknown client. */
    public static String[] signIn(String clientId, String scope) {
        if (!data.path("client_id").asText().equals(clientId)) {
            return null;
        }
        String[] grant = {data.path("user").asText(), scope};
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, grant);
        return new String[] {issueAccessToken(grant), refreshToken};
    }

    public static String openIdOf(String accessToken) {
        String[] grant = accessTokens.get(accessToken);
        return grant == null ? null : grant[0];
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String issueAccessToken(String[] grant) {
        String token = newToken();
        // Issued access tokens are never dropped, so each one stays good for the whole run. For a
        // real OAuth service a token lapses once the expires_in of 3600 seconds has passed.
        accessTokens.put(token, grant);
        return token;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            switch (path) {
                case "/misoimplicit":
                    signInPage(exchange, query);
                    return;
                case "/token":
                    refresh(exchange, form(body));
                    return;
                case "/tokeninfo":
                    tokenInfo(exchange, query.get("access_token"));
                    return;
                default:
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String[] grant = auth == null ? null : accessTokens.get(auth.replaceAll("^OAuth token=\"(.*)\"$", "$1"));
            if (grant == null) {
                send(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            api(exchange, path, query, body, grant[0]);
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"server_error\"}");
        }
    }

    private static void signInPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        String state = query.getOrDefault("state", "");
        String scope = query.getOrDefault("scope", "");
        // No login or consent form is ever served here. The data file's user is signed in at once
        // and the answer is the 302 redirect. A real sign-in page would first show its form to the
        // user.
        String[] tokens = signIn(query.get("client_id"), scope);
        String location = data.path("redirect_uri").asText();
        if (tokens == null) {
            location += "?error=access_denied&error_description=Unknown%20client&state=" + state;
        } else {
            location += "?state=" + state + "#access_token=" + tokens[0] + "&expires_in=3600&token_type=bearer&scope="
                    + URLEncoder.encode(scope, StandardCharsets.UTF_8).replace("+", "%20") + "&refresh_token=" + tokens[1];
        }
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "");
    }

    private static void refresh(HttpExchange exchange, Map<String, String> form) throws IOException {
        String[] grant = refreshTokens.get(String.valueOf(form.get("refresh_token")));
        if (!"refresh_token".equals(form.get("grant_type")) || grant == null
                || !data.path("client_id").asText().equals(form.get("client_id"))) {
            send(exchange, 400, "{\"error\":\"invalid_token\"}");
            return;
        }
        refreshes++;
        send(exchange, 200, tokenJson(issueAccessToken(grant), grant).put("refresh_token", form.get("refresh_token")).toString());
    }

    private static void tokenInfo(HttpExchange exchange, String accessToken) throws IOException {
        String[] grant = accessToken == null ? null : accessTokens.get(accessToken);
        if (grant == null) {
            send(exchange, 400, "{\"error\":\"invalid_token\"}");
        } else {
            send(exchange, 200, tokenJson(accessToken, grant).toString());
        }
    }

    private static ObjectNode tokenJson(String accessToken, String[] grant) {
        return JSON.createObjectNode().put("access_token", accessToken).put("expires_in", 3600)
                .put("token_type", "bearer").put("scope", grant[1]).put("open_id", grant[0]);
    }

    private static void api(HttpExchange exchange, String path, Map<String, String> query, String body, String openId)
            throws IOException {
        JsonNode user = data.path("users").path(openId);
        String method = exchange.getRequestMethod();
        switch (path) {
            case "/api/fitness.json":
                if (query.containsKey("date")) {
                    long date = Long.parseLong(query.get("date"));
                    long dayStart = date - Math.floorMod(date, DAY);
                    query.put("start_time", String.valueOf(dayStart));
                    query.put("end_time", String.valueOf(dayStart + DAY - 1));
                }
                inRange(exchange, user.path("fitness"), "date", query);
                return;
            case "/api/sleep.json":
                inRange(exchange, user.path("sleep"), "start_time", query);
                return;
            case "/api/pulse.json":
                inRange(exchange, user.path("pulse"), "time", query);
                return;
            case "/api/handshake.json":
                inRange(exchange, user.path("hi5"), "time", query);
                return;
            case "/api/fitness_history.json":
                newestDays(exchange, user.path("fitness"), query, true);
                return;
            case "/api/sleep_history.json":
                newestDays(exchange, user.path("sleep_history"), query, false);
                return;
            case "/api/band/details.json":
                send(exchange, 200, user.path("bands").toString());
                return;
            case "/api/user_profile.json":
                send(exchange, 200, user.path("profile").toString());
                return;
            case "/api/user_storage/self.json":
                if (method.equals("PUT")) {
                    clipboards.put(openId, ((ObjectNode) JSON.readTree(body)).put("open_id", openId));
                } else if (method.equals("DELETE")) {
                    clipboards.remove(openId);
                } else if (!clipboards.containsKey(openId)) {
                    send(exchange, 404, "{\"error\":\"not_found\"}");
                    return;
                }
                send(exchange, 200, method.equals("GET") ? clipboards.get(openId).toString() : "{}");
                return;
            case "/api/user_storage.json":
                ArrayNode found = JSON.createArrayNode();
                for (String id : query.getOrDefault("openid", "").split(",")) {
                    if (clipboards.containsKey(id)) {
                        found.add(clipboards.get(id));
                    }
                }
                send(exchange, 200, found.toString());
                return;
            case "/api/notification":
                Map<String, String> fields = form(body);
                fields.put("open_id", openId);
                notifications.add(fields);
                send(exchange, 200, "{}");
                return;
            default:
                send(exchange, 404, "{\"error\":\"not_found\"}");
        }
    }

    /** The records whose time field lies in start_time..end_time, on the asked band. */
    private static void inRange(HttpExchange exchange, JsonNode records, String timeField, Map<String, String> query)
            throws IOException {
        long start = Long.parseLong(query.get("start_time"));
        long end = Long.parseLong(query.get("end_time"));
        if (end < start) {
            send(exchange, 400, "[{\"code\":400,\"message\":\"Invalid start/end time\"}]");
            return;
        }
        ArrayNode found = JSON.createArrayNode();
        for (JsonNode record : records) {
            long time = record.path(timeField).asLong();
            if (time >= start && time <= end && onBand(record, query)) {
                found.add(record);
            }
        }
        send(exchange, 200, found.toString());
    }

    /** The records of the newest `days` dates that the user has, on the asked band. */
    private static void newestDays(HttpExchange exchange, JsonNode records, Map<String, String> query, boolean history)
            throws IOException {
        int days = Integer.parseInt(query.getOrDefault("days", "0"));
        if (days > data.path("max_days").asInt()) {
            send(exchange, 400, "{\"error\":\"No of days exceed limit\"}");
            return;
        }
        TreeSet<Long> dates = new TreeSet<>(Collections.reverseOrder());
        for (JsonNode record : records) {
            if (onBand(record, query)) {
                dates.add(record.path("date").asLong());
            }
        }
        List<Long> newest = new ArrayList<>(dates).subList(0, Math.min(days, dates.size()));
        ArrayNode found = JSON.createArrayNode();
        for (JsonNode record : records) {
            if (onBand(record, query) && newest.contains(record.path("date").asLong())) {
                found.add(history ? JSON.createObjectNode().put("date", record.path("date").asLong())
                        .set("fitness", record.path("fitness")) : record);
            }
        }
        send(exchange, 200, found.toString());
    }

    private static boolean onBand(JsonNode record, Map<String, String> query) {
        for (String key : new String[] {"band_id", "model"}) {
            String asked = query.get(key);
            if (asked != null && !asked.isEmpty() && record.has(key) && !record.path(key).asText().equals(asked)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
