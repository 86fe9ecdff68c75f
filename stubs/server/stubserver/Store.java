// Stand-in REST server (see StubServer): its in-memory store. Every top-level array of seed.json
// becomes a table of JSON rows (users, platforms, contents, products, carts, tokens, ...); the
// handlers in Api read and change them. Access tokens carry an expiry and are checked on every call.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    final JsonObject config;

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
        config = seed.getAsJsonObject("config");
    }

    // ---- for tests: read-only copies of what the server holds ----

    /**
     * Copies of the rows of one table, e.g. rows("statistics"), rows("orders"), rows("devices"),
     * rows("cart_lines"); table names are seed.json's keys. URLs are kept as "{host}/media/...",
     * which replies turn into this server's address as the request named it.
     */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : t(table)) copy.add(row.deepCopy());
        return copy;
    }

    /** A copy of the user with this username (password included), or null. */
    public synchronized JsonObject user(String username) {
        JsonObject u = find("users", "username", username);
        return u == null ? null : u.deepCopy();
    }

    /** Sets a user's password, as the server's administrator would. */
    public synchronized void setPassword(String username, String password) {
        find("users", "username", username).addProperty("password", password);
    }

    /** Makes an issued access token expire now, as if its lifetime had run out. */
    public synchronized void expireAccessToken(String accessToken) {
        JsonObject t = find("tokens", "access_token", accessToken);
        if (t != null) t.addProperty("expires", System.currentTimeMillis() - 1);
    }

    // ---- tables ----

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The first row whose field, compared as text, equals value. */
    JsonObject find(String table, String field, Object value) {
        for (JsonObject row : t(table)) {
            if (value != null && text(value).equals(Json.str(row, field))) return row;
        }
        return null;
    }

    JsonObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : t(table)) {
            if (text(value).equals(Json.str(row, field))) out.add(row);
        }
        return out;
    }

    private static String text(Object value) {
        return value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive() ? ((JsonElement) value).getAsString() : String.valueOf(value);
    }

    /** Adds the row, giving it the next numeric id when it has none. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonObject r : t(table)) {
                Integer id = r.get("id").isJsonPrimitive() && r.get("id").getAsJsonPrimitive().isNumber() ? r.get("id").getAsInt() : null;
                if (id != null) max = Math.max(max, id);
            }
            row.addProperty("id", max + 1);
        }
        t(table).add(row);
        return row;
    }

    String secret(int bytes) {
        StringBuilder sb = new StringBuilder();
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- tokens ----

    JsonObject issueToken(JsonObject user, String clientId) {
        long now = System.currentTimeMillis();
        JsonObject t = Json.obj("access_token", secret(16), "refresh_token", secret(16), "client_id", clientId,
                "user", user.get("id").getAsInt(),
                "expires", now + 1000L * config.get("access_token_ttl").getAsLong(),
                "refresh_expires", now + 1000L * config.get("refresh_token_ttl").getAsLong());
        t("tokens").add(t);
        return Json.obj("access_token", t.get("access_token"), "token_type", config.get("token_type"),
                "expires_in", config.get("access_token_ttl"), "refresh_token", t.get("refresh_token"),
                "scope", config.get("scope"));
    }

    /** The token row for an "Authorization: Bearer xyz" header; 401 when missing, unknown or expired. */
    JsonObject authorize(String header) throws Api.Fail {
        if (header == null || header.trim().isEmpty()) {
            throw new Api.Fail(401, "Las credenciales de autenticación no se proveyeron.");
        }
        String[] parts = header.trim().split("\\s+");
        JsonObject t = parts.length == 2 && parts[0].equalsIgnoreCase(config.get("token_type").getAsString())
                ? find("tokens", "access_token", parts[1]) : null;
        if (t == null) throw new Api.Fail(401, "Token inválido.");
        if (t.get("expires").getAsLong() < System.currentTimeMillis()) throw new Api.Fail(401, "Token caducado.");
        return t;
    }

    static String now() {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", new Date());
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
