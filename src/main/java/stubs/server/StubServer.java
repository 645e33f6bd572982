/*
 * Stand-in of the servers that the app talks to (the real ones can't be had here): one small
 * program on the JDK's own HTTP server, with its data files beside it in data/.
 * - Remote config (setting "remote_config_url"): serves the keys of data/remote_config.json,
 *   read again on each request, and answers 304 when the request's last_config_id is its version.
 * - Weather ("weather_detail_url", "weather_hour24_url"): the detail and 24-hour forecasts of
 *   data/weather.json, for the area nearest to the request's location.
 * - Reward server ("reward_url"): registers users and keeps their balance and claims while it
 *   runs; the resources and their coins come from data/reward.json.
 * - Antivirus cloud ("host_url"): ScanCloudHandler, from data/bad-apps.tsv.
 * Start: mvn -q compile && java -cp target/classes stubs.server.StubServer PORT [DATA_DIR]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    private final File dataDir;
    /** Registered users by id, while the server runs. */
    private final Map<String, User> users = new HashMap<>();

    static final class User {
        long balance;
        long todayObtain;
        long day;
        long serverTime;
        final Map<String, Long> claims = new HashMap<>();
    }

    StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
        File dataDir = new File(args.length > 1 ? args[1] : "src/main/java/stubs/server/data");
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/config/", exchange -> stub.handle(exchange, stub::remoteConfig));
        server.createContext("/api/v1/weather/", exchange -> stub.handle(exchange, stub::weather));
        server.createContext("/api/", exchange -> stub.handle(exchange, stub::reward));
        ScanCloudHandler.register(server, dataDir);
        server.start();
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ with data in " + dataDir.getAbsolutePath());
    }

    interface Handler {
        /** Returns {status, body}; a null body sends none. */
        Object[] answer(String path, Map<String, String> params) throws IOException;
    }

    void handle(HttpExchange exchange, Handler handler) throws IOException {
        Object[] reply;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            params.putAll(parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8)));
            synchronized (this) {
                reply = handler.answer(exchange.getRequestURI().getPath(), params);
            }
        } catch (RuntimeException | IOException e) {
            reply = new Object[]{500, "{\"code\":500,\"err_msg\":\"" + e + "\"}"};
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply[0]);
        byte[] bytes = reply[1] == null ? new byte[0] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], reply[1] == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    Object readData(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    // ---- remote config ----

    /** GET api/v1/config/APP_ID?...&last_config_id=V: the config file's keys under its version (a hash of its content). */
    Object[] remoteConfig(String path, Map<String, String> params) throws IOException {
        Object config = readData("remote_config.json");
        String text = Json.write(config);
        String version;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            version = hex.substring(0, 12);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (version.equals(params.get("last_config_id"))) {
            return new Object[]{304, null};
        }
        return new Object[]{200, "{\"version_tag\":\"" + version + "\",\"config\":" + text + "}"};
    }

    // ---- weather ----

    /**
     * GET api/v1/weather/detail?lat=&lng=: the area nearest to the location (the first one without
     * it), its city, now and f1 to f7. GET api/v1/weather/hour24?area_code=: the hourList of the area
     * whose cityInfo c0 is that code.
     */
    @SuppressWarnings("unchecked")
    Object[] weather(String path, Map<String, String> params) throws IOException {
        List<Object> areas = (List<Object>) ((Map<String, Object>) readData("weather.json")).get("areas");
        Map<String, Object> body = new LinkedHashMap<>();
        if (path.endsWith("/detail")) {
            Map<String, Object> nearest = (Map<String, Object>) areas.get(0);
            if (params.containsKey("lat") && params.containsKey("lng")) {
                double lat = Double.parseDouble(params.get("lat"));
                double lng = Double.parseDouble(params.get("lng"));
                double best = Double.MAX_VALUE;
                for (Object a : areas) {
                    Map<String, Object> city = (Map<String, Object>) ((Map<String, Object>) a).get("cityInfo");
                    double dLat = Double.parseDouble(String.valueOf(city.get("latitude"))) - lat;
                    double dLng = Double.parseDouble(String.valueOf(city.get("longitude"))) - lng;
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        nearest = (Map<String, Object>) a;
                    }
                }
            }
            body.putAll(nearest);
            body.remove("hourList");
        } else if (path.endsWith("/hour24")) {
            for (Object a : areas) {
                Map<String, Object> area = (Map<String, Object>) a;
                if (String.valueOf(((Map<String, Object>) area.get("cityInfo")).get("c0")).equals(params.get("area_code"))) {
                    body.put("hourList", area.get("hourList"));
                }
            }
            if (body.isEmpty()) {
                return new Object[]{404, "{\"showapi_res_code\":-1,\"showapi_res_error\":\"unknown area_code\"}"};
            }
        } else {
            return new Object[]{404, "{\"showapi_res_code\":-1,\"showapi_res_error\":\"unknown request\"}"};
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("showapi_res_code", 0L);
        reply.put("showapi_res_body", body);
        return new Object[]{200, Json.write(reply)};
    }

    // ---- reward server ----

    /** Replies {"code", "err_msg", "data"}; a code other than 200 tells the error. */
    @SuppressWarnings("unchecked")
    Object[] reward(String path, Map<String, String> params) throws IOException {
        Map<String, Object> data = (Map<String, Object>) readData("reward.json");
        if (path.equals("/api/reward/user/register")) {
            String id = "u" + (users.size() + 1);
            users.put(id, new User());
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("user_id", id);
            return ok(reply);
        }
        User user = users.get(params.get("user_id"));
        if (user == null) {
            return error(401, "unknown user: " + params.get("user_id"));
        }
        long now = System.currentTimeMillis();
        long today = now / 86400000L;
        if (user.day != today) {
            user.day = today;
            user.todayObtain = 0;
        }
        user.serverTime = Math.max(now, user.serverTime + 1);
        if (path.equals("/api/reward/confirm")) {
            Map<String, Object> resource = findResource(data, params.get("resource_id"));
            if (resource == null) {
                return error(404, "unknown resource: " + params.get("resource_id"));
            }
            // The extra reward after a rewarded video is the resource's rewardedCount, where it has one;
            // a home entry's rewardedCount is the length of its countdown, so it earns its count
            List<Object> homeEntries = (List<Object>) ((Map<String, Object>) data.get("home")).get("homeResources");
            Object coins = "true".equals(params.get("is_double")) && resource.containsKey("rewardedCount")
                    && !homeEntries.contains(resource)
                    ? resource.get("rewardedCount") : resource.get("count");
            user.balance += ((Number) coins).longValue();
            user.todayObtain += ((Number) coins).longValue();
            user.claims.merge(params.get("resource_id"), 1L, Long::sum);
            return ok(coinInfo(user, data));
        }
        Map<String, Object> reply;
        if (path.equals("/api/resource/config/reward")) {
            reply = (Map<String, Object>) data.get("reward");
            reply.put("goldCoinInfo", coinInfo(user, data));
        } else if (path.equals("/api/resource/config/home")) {
            reply = (Map<String, Object>) data.get("home");
            Map<String, Object> info = (Map<String, Object>) reply.get("rewardInfo");
            info.putAll(coinInfo(user, data));
        } else {
            return error(404, "unknown request: " + path);
        }
        // Each resource tells how often this user has claimed it
        for (Object section : reply.values()) {
            if (section instanceof List) {
                for (Object item : (List<Object>) section) {
                    Map<String, Object> resource = (Map<String, Object>) item;
                    resource.put("progress", user.claims.getOrDefault(String.valueOf(resource.get("resourceId")), 0L));
                }
            }
        }
        return ok(reply);
    }

    /** The resource of that id in the data's "reward" or "home" part: a list entry or a single object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> findResource(Map<String, Object> data, String resourceId) {
        for (String part : new String[]{"reward", "home"}) {
            for (Object section : ((Map<String, Object>) data.get(part)).values()) {
                List<Object> items = new ArrayList<>();
                if (section instanceof List) items.addAll((List<Object>) section);
                if (section instanceof Map) items.add(section);
                for (Object item : items) {
                    if (resourceId != null && resourceId.equals(((Map<String, Object>) item).get("resourceId"))) {
                        return (Map<String, Object>) item;
                    }
                }
            }
        }
        return null;
    }

    static Map<String, Object> coinInfo(User user, Map<String, Object> data) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("gold_balance", user.balance);
        info.put("today_obtain", user.todayObtain);
        info.put("rate", data.get("rate"));
        info.put("server_time", user.serverTime);
        return info;
    }

    static Object[] ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200L);
        reply.put("err_msg", "");
        reply.put("data", data);
        return new Object[]{200, Json.write(reply)};
    }

    static Object[] error(long code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("err_msg", message);
        return new Object[]{200, Json.write(reply)};
    }

    /** JSON text to and from maps, lists, strings, numbers (Long or Double), booleans and null. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skip();
            if (json.pos != text.length()) throw json.fail();
            return value;
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private boolean take(char c) {
            skip();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private Object value() {
            skip();
            if (pos >= text.length()) throw fail();
            char c = text.charAt(pos);
            if (take('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (take('}')) return map;
                do {
                    skip();
                    String key = string();
                    if (!take(':')) throw fail();
                    map.put(key, value());
                } while (take(','));
                if (!take('}')) throw fail();
                return map;
            }
            if (take('[')) {
                List<Object> list = new ArrayList<>();
                if (take(']')) return list;
                do {
                    list.add(value());
                } while (take(','));
                if (!take(']')) throw fail();
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            String number = text.substring(start, pos);
            if (number.isEmpty()) throw fail();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            if (pos >= text.length() || text.charAt(pos) != '"') throw fail();
            StringBuilder out = new StringBuilder();
            for (pos++; pos < text.length(); pos++) {
                char c = text.charAt(pos);
                if (c == '"') {
                    pos++;
                    return out.toString();
                }
                if (c == '\\') {
                    c = text.charAt(++pos);
                    if (c == 'u') {
                        out.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
                        pos += 4;
                    } else {
                        out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                    }
                } else {
                    out.append(c);
                }
            }
            throw fail();
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value == null) return "null";
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                return out.append('"').toString();
            }
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    if (out.length() > 1) out.append(',');
                    out.append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<Object>) value) {
                    if (out.length() > 1) out.append(',');
                    out.append(write(item));
                }
                return out.append(']').toString();
            }
            return String.valueOf(value);
        }
    }
}
