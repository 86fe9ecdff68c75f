// Stand-in REST server (see StubServer): the router and the endpoint handlers. The paths are the
// values of the app's Globals.API_* constants and its literal "api/1.0/..." paths, relative to the
// base URL. Errors carry {"detail": ...} (or the field-error shape the callers parse).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class Api {

    // The values of Globals' path constants (Globals.API_*) and grant types, and the app's literal paths.
    static final String V = "api/1.0/";
    static final String TOKEN = V + "o/token/", LOGOUT = V + "o/revoke_token/", CLIENTS = V + "clients/",
            PLATFORMS = V + "platforms/", DEVICES = V + "devices/", GCM = "/change_gcm_user/", GCMS = V + "gcms/",
            VUSERS = V + "vusers/", REMEMBER = V + "vusers/remember_password/", STATISTICS = V + "interactivity_statistics/",
            SEARCH = V + "contents/contents/", CATEGORY_CONTENT = V + "categories_contents/", CONTENT = V + "contents/",
            TEST = V + "tests/", PLAIN = V + "plains/", PREROLL = V + "ads/preroll/", POSROLL = V + "ads/posroll/",
            EXTERNAL_ADS = V + "ads/ads/get_ads/", FAVORITE = V + "favorites/", LAST_SEEN = V + "last_seen/",
            RESOURCES = V + "resources/", INTERACTIVITIES = V + "interactivities/", LINKS = V + "links/",
            ZONES = V + "zones/", CATEGORIES = V + "categories_products/", PRODUCT = V + "products/",
            CART = V + "carts/", PRODUCTS_CART = V + "products_cart/", SUMMARY = V + "summary/",
            PURCHASES = V + "purchases/", DIRECT_PURCHASE = V + "direct_purchase/",
            PURCHASE = V + "inapppurchases/", SUBSCRIPTION = V + "subscriptions/",
            USER_SUBSCRIPTION = V + "user_subscription", PAY_SUBSCRIPTION = V + "pay_subscription/",
            PAY_SUBSCRIPTION_INAPP = V + "pay_subscription_inapppurchase/",
            CANCEL_SUBSCRIPTION = V + "cancel_subscription/",
            CANCEL_SUBSCRIPTION_INAPP = V + "cancel_subscription_inapppurchase/";
    static final String PASSWORD_GRANT = "password", REFRESH_GRANT = "refresh_token";

    /**
     * Payments go through the payment stand-ins and so are unpaid unless a test set them paid. The
     * Stripe stand-in issues card tokens ("tok_...") only when a test has set it paid, so a card
     * saved from such a token can be charged; any other token is declined (402), and so is a charge
     * on a card that was not saved from one. A store receipt is accepted only when the Play Billing
     * stand-in issued it for a paid purchase (its purchase tokens start with "token-").
     */
    static final String PAID_CARD_TOKEN = "tok_", PAID_RECEIPT = "token-";

    static final class Req {
        final String method, path, base;
        final Headers headers;
        final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        JsonObject json = new JsonObject(), token, me;
        String[] args;

        Req(String method, String path, String base, Headers headers) {
            this.method = method;
            this.path = path;
            this.base = base;
            this.headers = headers;
        }

        /** A body field: from the JSON body, else from the form (urlencoded or multipart). */
        String param(String key) {
            return Json.has(json, key) ? Json.str(json, key) : form.get(key);
        }

        Integer intParam(String key) {
            String v = param(key);
            // Any number that Double accepts is cut to an int here, so "2.7" gives 2 and "1e3"
            // gives 1000. DRF's IntegerField accepts only whole numbers (a trailing ".0" is
            // allowed) and answers anything else with its invalid-integer error.
            return v == null || v.trim().isEmpty() ? null : (int) Double.parseDouble(v.trim());
        }
    }

    static final class Res {
        final int status;
        final JsonElement body;

        Res(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Fail extends Exception {
        final int status;
        final JsonElement body;

        Fail(int status, String detail) {
            this(status, Json.obj("detail", detail));
        }

        Fail(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req r) throws Fail;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/", -1);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store s;

    Api(Store store) {
        this.s = store;
        open("POST", TOKEN, this::token);
        open("POST", LOGOUT, this::logout);
        open("GET", "i", this::countly);
        open("POST", "i", this::countly);
        auth("GET", CLIENTS, r -> page(r, platformOf(r) == null ? new ArrayList<>() : Collections.singletonList(platform(platformOf(r)))));
        auth("GET", PLATFORMS, this::platforms);
        auth("POST", DEVICES, this::deviceSave);
        auth("GET", DEVICES + "{}/logout_devices/", this::logoutDevices);
        auth("PUT", DEVICES + "{}" + GCM, this::gcmChange);
        auth("GET", GCMS, r -> page(r, mapList(s.where("gcms", "user", r.me.get("id")), g -> Json.without(g, "user"))));
        auth("POST", GCMS, this::gcmCreate);
        auth("GET", VUSERS, r -> page(r, Collections.singletonList(user(r.me))));
        auth("POST", VUSERS, this::register);
        auth("POST", REMEMBER, this::remember);
        auth("PUT", VUSERS + "{}/", this::editUser);
        auth("PUT", VUSERS + "{}/change_password/", this::changePassword);
        auth("GET", VUSERS + "{}/cards/", r -> page(r, mapList(s.where("cards", "user", own(r).get("id")), c -> Json.without(c, "user", "token"))));
        auth("PUT", VUSERS + "{}/cards/", this::addCard);
        auth("DELETE", VUSERS + "{}/cards/", this::deleteCard);
        auth("POST", STATISTICS, this::statistic);
        auth("GET", SEARCH, this::search);
        auth("GET", CATEGORY_CONTENT, this::contentCategories);
        auth("GET", CATEGORY_CONTENT + "{}/", r -> ok(category(row("content_categories", r.args[0]), r.me)));
        auth("GET", CONTENT + "{}/", r -> ok(content(row("contents", r.args[0]), r.me)));
        auth("GET", TEST + "{}/", r -> ok(Json.without(row("tests", r.args[0]))));
        auth("GET", PLAIN + "{}/", r -> ok(Json.without(row("plains", r.args[0]))));
        auth("GET", PREROLL, r -> ok(ad("PRE")));
        auth("GET", POSROLL, r -> ok(ad("POS")));
        auth("GET", EXTERNAL_ADS, this::externalAds);
        auth("POST", FAVORITE, this::addFavorite);
        auth("DELETE", FAVORITE + "{}/", this::deleteFavorite);
        auth("POST", LAST_SEEN, this::lastSeen);
        auth("GET", RESOURCES + "{}/", r -> ok(resource(row("resources", r.args[0]), r.me)));
        auth("GET", INTERACTIVITIES + "{}/", r -> ok(interactivity(row("interactivities", r.args[0]))));
        auth("GET", INTERACTIVITIES + "{}/send_email/", this::sendEmail);
        auth("GET", STATISTICS, this::myInteractivities);
        auth("PUT", LINKS + "{}/", this::link);
        auth("GET", ZONES, r -> ok(Json.tree(mapList(s.t("zones"), z -> z.deepCopy()))));
        auth("GET", CATEGORIES, r -> page(r, mapList(roots("shop_categories", true), this::shopCategory)));
        auth("GET", CATEGORIES + "{}/", r -> ok(shopCategory(row("shop_categories", r.args[0]))));
        auth("GET", PRODUCT + "{}/", r -> ok(product(row("products", r.args[0]))));
        auth("GET", CART, r -> page(r, Collections.singletonList(cart(r.me))));
        auth("POST", PRODUCTS_CART, this::addLine);
        auth("PUT", PRODUCTS_CART + "{}/", this::editLine);
        auth("DELETE", PRODUCTS_CART + "{}/", this::deleteLine);
        auth("POST", SUMMARY, this::summary);
        auth("POST", PURCHASES, this::purchaseCart);
        auth("POST", DIRECT_PURCHASE, this::directPurchase);
        auth("POST", PURCHASE, this::storePurchase);
        auth("GET", SUBSCRIPTION, this::plans);
        auth("POST", PAY_SUBSCRIPTION, this::paySubscription);
        auth("POST", PAY_SUBSCRIPTION_INAPP, this::storeSubscription);
        auth("POST", CANCEL_SUBSCRIPTION, this::cancelSubscription);
        auth("POST", CANCEL_SUBSCRIPTION_INAPP, this::cancelSubscription);
        auth("GET", USER_SUBSCRIPTION + "/{}", this::userSubscription);
    }

    private void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    private void auth(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    Res handle(Req r) throws Fail {
        synchronized (s) {
            boolean known = false;
            for (Route route : routes) {
                String[] args = match(route.segments, r.path.split("/", -1));
                if (args == null) continue;
                known = true;
                if (!route.method.equals(r.method)) continue;
                r.args = args;
                if (route.auth) {
                    r.token = s.authorize(r.headers.getFirst("Authorization"));
                    r.me = s.byId("users", r.token.get("user"));
                    if (r.me == null) throw new Fail(401, "Usuario no encontrado.");
                }
                return route.handler.handle(r);
            }
            throw known ? new Fail(405, "Método \"" + r.method + "\" no permitido.") : new Fail(404, "No encontrado.");
        }
    }

    /** The values of the {} segments, or null when the path does not fit the pattern. */
    private static String[] match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("{}") && !path[i].isEmpty()) args.add(path[i]);
            else if (!pattern[i].equals(path[i])) return null;
        }
        return args.toArray(new String[0]);
    }

    // ---- replies ----

    private static Res ok(JsonElement body) {
        return new Res(200, body);
    }

    private static Res created(JsonElement body) {
        return new Res(201, body);
    }

    /** A DRF-style page: count, next, previous, results (query page and page_size). */
    private static Res page(Req r, List<JsonObject> items) {
        int size = r.query.containsKey("page_size") ? Math.max(1, Integer.parseInt(r.query.get("page_size"))) : 100;
        int page = r.query.containsKey("page") ? Math.max(1, Integer.parseInt(r.query.get("page"))) : 1;
        // A page past the last one gives an empty results list here, where DRF's
        // PageNumberPagination answers 404. A page or page_size that is not a number throws
        // NumberFormatException rather than a Fail, while DRF answers 404 for a bad page and falls
        // back to its default size for a bad page_size.
        int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
        return ok(Json.obj("count", items.size(),
                "next", to < items.size() ? pageUrl(r, page + 1) : null,
                "previous", page > 1 ? pageUrl(r, page - 1) : null,
                "results", new ArrayList<>(items.subList(from, to))));
    }

    private static String pageUrl(Req r, int page) {
        StringBuilder sb = new StringBuilder(r.base + r.path + "?page=" + page);
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            if (!q.getKey().equals("page")) sb.append('&').append(encode(q.getKey())).append('=').append(encode(q.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Render {
        JsonObject apply(JsonObject row) throws Fail;
    }

    private static List<JsonObject> mapList(List<JsonObject> rows, Render f) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(f.apply(row));
        return out;
    }

    private JsonObject row(String table, Object id) throws Fail {
        JsonObject o = s.byId(table, id);
        if (o == null) throw new Fail(404, "No encontrado.");
        return o;
    }

    private static String required(Req r, String key) throws Fail {
        String v = r.param(key);
        // A value made only of spaces gets the "obligatorio" error here. A DRF CharField that does
        // not allow blanks keeps that error for an absent field and answers a present but blank
        // value with its separate blank-field error.
        if (v == null || v.trim().isEmpty()) throw new Fail(400, Json.obj(key, Collections.singletonList("Este campo es obligatorio.")));
        return v.trim();
    }

    private static int requiredInt(Req r, String key) throws Fail {
        required(r, key);
        try {
            return r.intParam(key);
        } catch (NumberFormatException e) {
            throw new Fail(400, Json.obj(key, Collections.singletonList("Se requiere un número entero válido.")));
        }
    }

    /** The user of the {} path segment, which must be the caller. */
    private static JsonObject own(Req r) throws Fail {
        if (!r.args[0].equals(Json.str(r.me, "id"))) throw new Fail(403, "No tiene permiso para realizar esta acción.");
        return r.me;
    }

    private static boolean idIn(JsonArray ids, Object id) {
        for (JsonElement e : ids) if (e.getAsString().equals(String.valueOf(id))) return true;
        return false;
    }

    private List<JsonObject> roots(String table, boolean onlyRoots) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.t(table)) if (!onlyRoots || !Json.has(c, "parent")) out.add(c);
        return out;
    }

    // ---- auth ----

    /**
     * The token endpoint: password and refresh grants, form or multipart body. The client id must
     * be a known one (a platform's or the admin client); as the app refreshes and revokes with the
     * platform's client id tokens it got with the app's, any known client may refresh or revoke.
     */
    private Res token(Req r) throws Fail {
        knownClient(r, 401);
        String grant = String.valueOf(r.param("grant_type"));
        if (grant.equals(PASSWORD_GRANT)) {
            JsonObject u = s.find("users", "username", r.param("username"));
            if (u == null || !Objects.equals(Json.str(u, "password"), r.param("password"))) {
                // A wrong password here, and a bad or expired refresh token below, answer 401 with
                // a detail field. oauthlib, which django-oauth-toolkit uses for its o/token/ view,
                // answers invalid_grant with 400 and puts the message in error_description.
                throw new Fail(401, Json.obj("error", "invalid_grant", "detail", "Usuario o contraseña incorrectos."));
            }
            return ok(s.issueToken(u, r.param("client_id")));
        }
        if (grant.equals(REFRESH_GRANT)) {
            JsonObject t = s.find("tokens", "refresh_token", r.param("refresh_token"));
            if (t == null || t.get("refresh_expires").getAsLong() < System.currentTimeMillis()) {
                throw new Fail(401, Json.obj("error", "invalid_grant", "detail", "Refresh token inválido o caducado."));
            }
            s.t("tokens").remove(t);
            return ok(s.issueToken(row("users", t.get("user")), Json.str(t, "client_id")));
        }
        throw new Fail(400, Json.obj("error", "unsupported_grant_type", "detail", "Tipo de concesión no soportado."));
    }

    private void knownClient(Req r, int status) throws Fail {
        String clientId = r.param("client_id");
        if (clientId == null || (s.find("platforms", "client_id", clientId) == null && !clientId.equals(Json.str(s.config, "admin_client_id")))) {
            throw new Fail(status, Json.obj("error", "invalid_client", "detail", "Cliente desconocido."));
        }
    }

    /** Revokes an access (or refresh) token; unknown tokens are ignored (RFC 7009). */
    private Res logout(Req r) throws Fail {
        knownClient(r, 400);
        String token = r.param("token");
        if (token == null) throw new Fail(400, Json.obj("error", "invalid_request", "detail", "Falta el token."));
        JsonObject t = s.find("tokens", "access_token", token);
        s.t("tokens").remove(t != null ? t : s.find("tokens", "refresh_token", token));
        return ok(new JsonObject());
    }

    /** The analytics endpoint the seeded platforms' statistics_url points at (Countly's /i). */
    private Res countly(Req r) throws Fail {
        Map<String, String> p = new LinkedHashMap<>(r.query);
        p.putAll(r.form);
        if (!p.containsKey("app_key") || !p.containsKey("device_id")) {
            throw new Fail(400, Json.obj("result", "Missing parameter \"app_key\" or \"device_id\""));
        }
        if (s.find("platforms", "statistics_api_key", p.get("app_key")) == null) throw new Fail(400, Json.obj("result", "App does not exist"));
        JsonObject rec = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) rec.addProperty(e.getKey(), e.getValue());
        // Each request is kept as one flat record of its query and form parameters. A Countly
        // server instead decodes parameters such as begin_session, events and metrics and adds
        // them to its per-app aggregates.
        s.insert("countly", rec);
        return ok(Json.obj("result", "Success"));
    }

    private Res platforms(Req r) throws Fail {
        if (!Json.bool(r.me, "is_staff")) throw new Fail(403, "No tiene permiso para realizar esta acción.");
        return page(r, mapList(s.t("platforms"), this::platform));
    }

    /**
     * The caller's platform: the one whose name prefixes the username ("NAME_user", as the app
     * builds usernames), else the one of the token's client id (the demo and admin users).
     */
    private JsonObject platformOf(Req r) {
        for (JsonObject p : s.t("platforms")) if (Json.str(r.me, "username").startsWith(Json.str(p, "name") + "_")) return p;
        return s.find("platforms", "client_id", Json.str(r.token, "client_id"));
    }

    private JsonObject platform(JsonObject p) throws Fail {
        JsonObject o = p.deepCopy();
        JsonArray countries = new JsonArray();
        for (JsonElement id : Json.arr(p, "countries")) countries.add(country(id.getAsInt()));
        o.add("countries", countries);
        List<JsonObject> plans = mapList(s.where("subscriptions", "platform", p.get("id")), this::plan);
        o.add("subscriptions", plans.isEmpty() ? JsonNull.INSTANCE : Json.tree(plans));
        return o;
    }

    private JsonObject country(Object id) {
        JsonObject c = s.byId("countries", id);
        return c == null ? null : c.deepCopy();
    }

    // ---- devices and push registrations ----

    private static final List<String> DEVICE_TYPES = Arrays.asList("TVA", "TVI", "AND", "IOS", "WEB", "SAM", "LG");

    private Res deviceSave(Req r) throws Fail {
        String id = required(r, "id_device"), type = required(r, "device_type");
        if (!DEVICE_TYPES.contains(type)) throw new Fail(400, Json.obj("device_type", Collections.singletonList("\"" + type + "\" no es una elección válida.")));
        JsonObject d = s.find("devices", "id_device", id);
        if (d == null) d = s.insert("devices", Json.obj("id_device", id, "created_at", Store.now()));
        for (String k : new String[]{"name", "latitude", "longitude", "system_version"}) {
            if (r.param(k) != null) d.add(k, r.json.has(k) ? r.json.get(k) : Json.tree(r.param(k)));
        }
        d.addProperty("device_type", type);
        d.add("user", r.me.get("id"));
        d.addProperty("modified_at", Store.now());
        return created(Json.without(d, "user"));
    }

    /**
     * Keeps the user signed in on this (registered) device only: it becomes the user's, every other
     * device of the user is disassociated and the user's other tokens are revoked.
     */
    private Res logoutDevices(Req r) throws Fail {
        JsonObject d = s.find("devices", "id_device", r.args[0]);
        if (d == null) throw new Fail(404, "Dispositivo no encontrado.");
        d.add("user", r.me.get("id"));
        int n = 0;
        for (JsonObject other : s.where("devices", "user", r.me.get("id"))) {
            if (other != d) {
                other.add("user", JsonNull.INSTANCE);
                n++;
            }
        }
        s.t("tokens").removeIf(t -> t.get("user").equals(r.me.get("id")) && t != r.token);
        return ok(Json.obj("detail", n + " dispositivos desconectados.", "devices", n));
    }

    private Res gcmCreate(Req r) throws Fail {
        String reg = required(r, "registration_id"), device = required(r, "device_id");
        if (s.find("gcms", "device_id", device) != null || s.find("gcms", "registration_id", reg) != null) {
            throw new Fail(400, Json.obj("registration_id", Collections.singletonList("Ya existe un registro para este dispositivo.")));
        }
        JsonObject g = s.insert("gcms", Json.obj("name", r.param("name"), "registration_id", reg, "device_id", device,
                "active", true, "user", r.me.get("id"), "date_created", Store.now()));
        return created(Json.without(g, "user"));
    }

    /** Stores the push token of a registered device for the calling user. */
    private Res gcmChange(Req r) throws Fail {
        if (s.find("devices", "id_device", r.args[0]) == null) throw new Fail(404, "Dispositivo no encontrado.");
        String reg = required(r, "registration_id");
        JsonObject g = s.find("gcms", "device_id", r.args[0]);
        if (g == null) g = s.insert("gcms", Json.obj("name", r.args[0], "device_id", r.args[0], "active", true, "date_created", Store.now()));
        g.addProperty("registration_id", reg);
        g.add("user", r.me.get("id"));
        return ok(Json.without(g, "user"));
    }

    // ---- users ----

    private JsonObject user(JsonObject u) throws Fail {
        JsonObject o = Json.without(u, "password", "is_staff");
        o.add("country2", Json.has(u, "country2") ? country(u.get("country2").getAsInt()) : JsonNull.INSTANCE);
        o.add("devices", Json.tree(mapList(s.where("devices", "user", u.get("id")), d -> Json.without(d, "user"))));
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject us : s.where("user_subscriptions", "user", u.get("id"))) subs.add(userSubscription(us));
        Collections.reverse(subs);
        o.add("subscriptions", Json.tree(subs));
        return o;
    }

    private static final String[] EDITABLE = {"first_name", "last_name", "email", "gender", "age", "phone", "address",
            "city", "province", "postal_code", "nif", "delivery_zone", "country2"};

    /** Copies the editable fields present in the request into u (a copy of self), checking email and country. */
    private void applyUserFields(Req r, JsonObject u, JsonObject self, JsonObject errors) {
        for (String k : EDITABLE) {
            String v = r.param(k);
            if (v == null && !(r.json.has(k) && r.json.get(k).isJsonNull())) continue;
            if (k.equals("email")) {
                JsonObject other = s.find("users", "email", v);
                if (other != null && other != self) errors.add("email", Json.tree(Collections.singletonList("El correo electrónico introducido está duplicado")));
            }
            if (k.equals("age") || k.equals("country2")) {
                Integer n = v == null || v.trim().isEmpty() || (k.equals("age") && v.equals("0")) ? null : (int) Double.parseDouble(v.trim());
                if (k.equals("country2") && n != null && s.byId("countries", n) == null) {
                    errors.add("country2", Json.tree(Collections.singletonList("Clave primaria \"" + n + "\" inválida - objeto no existe.")));
                }
                u.add(k, Json.tree(n));
                if (k.equals("country2")) u.add("country", Json.tree(n == null ? null : String.valueOf(n)));
            } else {
                u.add(k, Json.tree(v));
            }
        }
    }

    private Res register(Req r) throws Fail {
        JsonObject errors = new JsonObject();
        for (String k : new String[]{"username", "email", "password"}) {
            if (r.param(k) == null || r.param(k).trim().isEmpty()) errors.add(k, Json.tree(Collections.singletonList("Este campo es obligatorio.")));
        }
        String username = r.param("username");
        if (username != null && s.find("users", "username", username) != null) {
            errors.add("username", Json.tree(Collections.singletonList("Ya existe un usuario con este nombre.")));
        }
        JsonObject u = Json.obj("username", username, "password", r.param("password"), "is_staff", false,
                "first_name", "", "last_name", "", "gender", "", "age", null, "phone", null, "address", "", "city", "",
                "province", "", "postal_code", null, "country", null, "country2", null, "nif", null, "delivery_zone", null,
                "date_joined", Store.now());
        applyUserFields(r, u, null, errors);
        if (errors.size() > 0) throw new Fail(400, errors);
        s.insert("users", u);
        JsonObject device = s.find("devices", "id_device", r.param("device"));
        if (device != null) device.add("user", u.get("id"));
        return created(user(u));
    }

    private Res editUser(Req r) throws Fail {
        JsonObject u = own(r), errors = new JsonObject(), edited = u.deepCopy();
        applyUserFields(r, edited, u, errors);
        if (errors.size() > 0) throw new Fail(400, errors);
        for (Map.Entry<String, JsonElement> e : edited.entrySet()) u.add(e.getKey(), e.getValue());
        return ok(user(u));
    }

    private Res changePassword(Req r) throws Fail {
        JsonObject u = own(r);
        String password = required(r, "password");
        if (password.length() < 4) throw new Fail(400, Json.obj("password", Collections.singletonList("La contraseña debe tener al menos 4 caracteres.")));
        u.addProperty("password", password);
        return ok(Json.obj("detail", "Contraseña actualizada."));
    }

    /** Records a password-reset request (the mail the real server would send) for the user. */
    private Res remember(Req r) throws Fail {
        JsonObject u = s.find("users", "username", required(r, "username"));
        if (u == null) throw new Fail(404, "No existe ningún usuario con ese nombre.");
        s.insert("password_resets", Json.obj("user", u.get("id"), "email", u.get("email"), "code", s.secret(4), "created_at", Store.now()));
        return ok(Json.obj("detail", "Se han enviado las instrucciones a " + Json.str(u, "email") + "."));
    }

    // ---- cards and charges ----

    /**
     * Saves a card from a Stripe token. A token id of the form tok_BRAND_LAST4_MM_YYYY_random (BRAND
     * with '-' for spaces) gives the card's details; a plain tok_random id gives a card of unknown
     * brand shown by the token's last four characters.
     */
    private Res addCard(Req r) throws Fail {
        JsonObject u = own(r);
        String token = required(r, "token");
        if (!token.startsWith(PAID_CARD_TOKEN)) throw new Fail(402, "La pasarela de pago ha rechazado la tarjeta.");
        if (s.find("cards", "token", token) != null) throw new Fail(400, "Este token ya se ha usado.");
        // Real Stripe token ids are opaque and carry no card data; Stripe returns brand, last four
        // digits and expiry in the token's card object. This stub reads them from the id's own
        // text, e.g. tok_American-Express_0005_3_2030_x gives brand "American Express", last4
        // "0005", month 3 and year 2030.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("tok_([A-Za-z-]+)_(\\d{4})_(\\d{1,2})_(\\d{4})_.*").matcher(token);
        boolean details = m.matches();
        JsonObject c = s.insert("cards", Json.obj("id", "card_" + s.secret(6), "user", u.get("id"), "token", token,
                "brand", details ? m.group(1).replace('-', ' ') : "Unknown",
                "last4", details ? m.group(2) : token.substring(token.length() - 4),
                "exp_month", details ? Integer.parseInt(m.group(3)) : 0, "exp_year", details ? Integer.parseInt(m.group(4)) : 0,
                "created_at", Store.now()));
        return created(Json.without(c, "user", "token"));
    }

    private Res deleteCard(Req r) throws Fail {
        JsonObject u = own(r), c = s.find("cards", "id", r.query.get("id_card"));
        if (c == null || !c.get("user").equals(u.get("id"))) throw new Fail(404, "Tarjeta no encontrada.");
        s.t("cards").remove(c);
        return new Res(204, null);
    }

    /** Charges a saved card of the caller through the payment stand-in (see PAID_CARD_TOKEN). */
    private JsonObject charge(Req r, double amount, String concept) throws Fail {
        JsonObject c = s.find("cards", "id", r.param("card_id"));
        if (c == null || !c.get("user").equals(r.me.get("id"))) throw new Fail(404, "Tarjeta no encontrada.");
        if (!Json.str(c, "token").startsWith(PAID_CARD_TOKEN)) throw new Fail(402, "La pasarela de pago ha rechazado la tarjeta.");
        return s.insert("charges", Json.obj("user", r.me.get("id"), "card_id", c.get("id"), "amount", Json.money(amount),
                "concept", concept, "created_at", Store.now()));
    }

    /** Whether the store stand-in issued this receipt as paid (see PAID_RECEIPT). */
    private static void verifyReceipt(Req r) throws Fail {
        String receipt = r.param("receipt");
        if (receipt == null || !receipt.startsWith(PAID_RECEIPT)) {
            throw new Fail(402, Json.obj("id_pay_subs", Collections.singletonList("La tienda no ha confirmado el pago.")));
        }
    }

    // ---- contents ----

    private boolean paid(JsonObject me, String type, Object id) {
        for (JsonObject p : s.where("purchases", "user", me.get("id"))) {
            if (type.equals(Json.str(p, "type")) && String.valueOf(id).equals(Json.str(p, type.equals("CNT") ? "content" : "category"))) return true;
        }
        return false;
    }

    private boolean contentPaid(JsonObject me, JsonObject c) {
        if (paid(me, "CNT", c.get("id"))) return true;
        for (JsonObject cat : s.t("content_categories")) {
            if (idIn(Json.arr(cat, "contents"), c.get("id")) && paid(me, "CAT", cat.get("id"))) return true;
        }
        return false;
    }

    private Res contentCategories(Req r) throws Fail {
        return page(r, mapList(roots("content_categories", "true".equals(r.query.get("root"))), c -> category(c, r.me)));
    }

    private JsonObject category(JsonObject c, JsonObject me) throws Fail {
        JsonObject o = Json.without(c, "contents");
        o.addProperty("is_paid", paid(me, "CAT", c.get("id")));
        o.add("child_categories", Json.tree(mapList(s.where("content_categories", "parent", c.get("id")), child -> category(child, me))));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : Json.arr(c, "contents")) items.add(contentItem(row("contents", id.getAsInt()), me));
        o.add("category_content", Json.tree(items));
        return o;
    }

    /** A content as the lists show it (the ContentCategory shape, not final). */
    private JsonObject contentItem(JsonObject c, JsonObject me) {
        JsonObject o = Json.obj("is_final", false, "is_paid", contentPaid(me, c), "child_categories", new JsonArray(), "category_content", new JsonArray());
        for (String k : new String[]{"id", "name", "description", "image", "image_mobile", "background", "trailer", "static_url", "is_premium", "inapppurchase"}) {
            if (c.has(k)) o.add(k, c.get(k));
        }
        return o;
    }

    private JsonObject content(JsonObject c, JsonObject me) throws Fail {
        JsonObject o = Json.without(c, "resources", "products", "related");
        JsonObject fav = null;
        for (JsonObject f : s.where("favorites", "user", me.get("id"))) if (f.get("content").equals(c.get("id"))) fav = f;
        o.add("is_favorite", fav == null ? Json.tree(0) : fav.get("id"));
        o.addProperty("is_paid", contentPaid(me, c));
        List<JsonObject> res = new ArrayList<>(), products = new ArrayList<>(), related = new ArrayList<>();
        for (JsonElement id : Json.arr(c, "resources")) res.add(resource(row("resources", id.getAsInt()), me));
        for (JsonElement id : Json.arr(c, "products")) products.add(product(row("products", id.getAsInt())));
        for (JsonElement id : Json.arr(c, "related")) related.add(contentItem(row("contents", id.getAsInt()), me));
        o.add("content_resources", Json.tree(res));
        o.add("content_products", Json.tree(products));
        o.add("related_contents", Json.tree(related));
        return o;
    }

    private JsonObject resource(JsonObject res, JsonObject me) throws Fail {
        JsonObject o = Json.without(res, "interactivities");
        o.add("product", Json.has(res, "product") ? product(row("products", res.get("product").getAsInt())) : JsonNull.INSTANCE);
        o.add("resource_interactivity", Json.tree(mapList(idsOf(res, "interactivities", "interactivities"), this::interactivity)));
        return o;
    }

    private List<JsonObject> idsOf(JsonObject o, String key, String table) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : Json.arr(o, key)) out.add(row(table, id.getAsInt()));
        return out;
    }

    private JsonObject interactivity(JsonObject i) {
        return i.deepCopy();
    }

    private Res search(Req r) throws Fail {
        String q = String.valueOf(r.query.getOrDefault("search", "")).trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : s.t("contents")) {
            // DRF's SearchFilter, whose default query parameter is also "search", splits the query
            // into terms and needs each term to be found in some search field. Here the whole
            // trimmed query must be one substring of name, description and hashtag joined by
            // spaces, so a query can also match across the boundary of two fields.
            String text = (Json.str(c, "name") + " " + Json.str(c, "description") + " " + Json.str(c, "hashtag")).toLowerCase();
            if (text.contains(q)) found.add(contentItem(c, r.me));
        }
        // Final content categories match too: the app opens those as a category list.
        for (JsonObject c : s.t("content_categories")) {
            String text = (Json.str(c, "name") + " " + Json.str(c, "description")).toLowerCase();
            if (c.get("is_final").getAsBoolean() && text.contains(q)) found.add(category(c, r.me));
        }
        return page(r, found);
    }

    /** The active static ad of a kind (PRE or POS); 404 when there is none. */
    private JsonObject ad(String kind) throws Fail {
        for (JsonObject a : s.where("ads", "kind", kind)) return Json.without(a, "kind", "contents");
        throw new Fail(404, "No hay anuncio.");
    }

    private Res externalAds(Req r) throws Fail {
        String content = r.query.get("content");
        row("contents", content);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where("ads", "kind", "EXT")) if (idIn(Json.arr(a, "contents"), content)) out.add(Json.without(a, "kind", "contents"));
        return ok(Json.tree(out));
    }

    private Res addFavorite(Req r) throws Fail {
        JsonObject c = row("contents", requiredInt(r, "content"));
        for (JsonObject f : s.where("favorites", "user", r.me.get("id"))) {
            if (f.get("content").equals(c.get("id"))) throw new Fail(400, "El contenido ya está en favoritos.");
        }
        JsonObject f = s.insert("favorites", Json.obj("user", r.me.get("id"), "content", c.get("id"), "created_at", Store.now()));
        return created(Json.without(f, "user"));
    }

    private Res deleteFavorite(Req r) throws Fail {
        JsonObject f = s.byId("favorites", r.args[0]);
        if (f == null || !f.get("user").equals(r.me.get("id"))) throw new Fail(404, "No encontrado.");
        s.t("favorites").remove(f);
        return new Res(204, null);
    }

    private Res lastSeen(Req r) throws Fail {
        JsonObject c = row("contents", requiredInt(r, "content"));
        for (JsonObject l : s.where("last_seen", "user", r.me.get("id"))) {
            if (l.get("content").equals(c.get("id"))) s.t("last_seen").remove(l);
        }
        JsonObject l = s.insert("last_seen", Json.obj("user", r.me.get("id"), "content", c.get("id"), "seen_at", Store.now()));
        return created(Json.without(l, "user"));
    }

    // ---- interactivities, statistics, links ----

    private Res statistic(Req r) throws Fail {
        JsonObject i = row("interactivities", requiredInt(r, "interactivity_id"));
        JsonObject st = s.insert("statistics", Json.obj("user", r.me.get("id"), "device", r.param("device"),
                "type", required(r, "type"), "use", r.param("use"), "interactivity_id", i.get("id"), "created_at", Store.now()));
        return ok(Json.without(st, "user"));
    }

    /** The interactivities the user has received (from the recorded statistics), newest first. */
    private Res myInteractivities(Req r) throws Fail {
        List<JsonObject> stats = new ArrayList<>(s.where("statistics", "user", r.me.get("id")));
        Collections.reverse(stats);
        Set<String> seen = new LinkedHashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : stats) {
            if (!seen.add(Json.str(st, "interactivity_id"))) continue;
            out.add(Json.obj("id", st.get("id"), "type", st.get("type"), "created_at", st.get("created_at"),
                    "interactivity_id", interactivity(row("interactivities", st.get("interactivity_id").getAsInt()))));
        }
        return page(r, out);
    }

    /** Records the mail the real server would send with the interactivity's link. */
    private Res sendEmail(Req r) throws Fail {
        JsonObject i = row("interactivities", r.args[0]);
        String to = Json.str(r.me, "email");
        if (to == null || to.isEmpty()) throw new Fail(400, "El usuario no tiene correo electrónico.");
        s.insert("emails", Json.obj("to", to, "subject", i.get("name"), "body", Json.str(i, "url_push"), "created_at", Store.now()));
        return ok(Json.obj("detail", "Enviado a " + to + "."));
    }

    private Res link(Req r) throws Fail {
        JsonObject l = null;
        for (JsonObject x : s.t("links")) if (r.args[0].equalsIgnoreCase(Json.str(x, "code"))) l = x;
        if (l == null) throw new Fail(404, "Código no válido.");
        boolean link = !"false".equals(r.param("is_link"));
        if (Json.has(l, "user") && !l.get("user").equals(r.me.get("id"))) throw new Fail(400, "Este código ya está vinculado a otra cuenta.");
        l.add("user", link ? r.me.get("id") : JsonNull.INSTANCE);
        l.addProperty("is_link", link);
        l.addProperty("modified_at", Store.now());
        return ok(Json.without(l, "user"));
    }

    // ---- shop ----

    private JsonObject shopCategory(JsonObject c) throws Fail {
        JsonObject o = Json.without(c, "products");
        o.add("child_categories", Json.tree(mapList(s.where("shop_categories", "parent", c.get("id")), this::shopCategory)));
        o.add("category_product", Json.tree(mapList(idsOf(c, "products", "products"), this::product)));
        return o;
    }

    private JsonObject product(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonArray contents = new JsonArray();
        for (JsonObject c : s.t("contents")) {
            if (idIn(Json.arr(c, "products"), p.get("id"))) contents.add(Json.obj("id", c.get("id"), "name", c.get("name"), "image", c.get("image")));
        }
        o.add("contents", contents);
        return o;
    }

    private JsonObject myCart(JsonObject me) {
        JsonObject cart = s.find("carts", "user", me.get("id"));
        return cart != null ? cart : s.insert("carts", Json.obj("user", me.get("id"), "created_at", Store.now()));
    }

    private List<JsonObject> lines(JsonObject me) {
        return s.where("cart_lines", "cart", myCart(me).get("id"));
    }

    private double lineTotal(JsonObject l) {
        return Json.money(Double.parseDouble(Json.str(s.byId("products", l.get("product")), "price")) * l.get("quantity").getAsInt());
    }

    private JsonObject cart(JsonObject me) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        double total = 0;
        int quantity = 0;
        for (JsonObject l : lines(me)) {
            out.add(line(l));
            total += lineTotal(l);
            quantity += l.get("quantity").getAsInt();
        }
        return Json.obj("id", myCart(me).get("id"), "products_cart", out, "total", Json.money(total), "quantity", quantity);
    }

    private JsonObject line(JsonObject l) throws Fail {
        JsonObject p = row("products", l.get("product"));
        List<JsonObject> features = new ArrayList<>();
        for (JsonElement e : Json.arr(l, "features")) {
            JsonObject f = feature(p, e.getAsJsonObject().get("feature").getAsInt());
            JsonObject v = value(f, e.getAsJsonObject().get("selected_value").getAsInt());
            features.add(Json.obj("feature", Json.obj("id", f.get("id"), "name", f.get("name"), "description", f.get("description")),
                    "selected_value", v.deepCopy()));
        }
        return Json.obj("id", l.get("id"), "product", product(p), "features", features, "quantity", l.get("quantity"), "price", lineTotal(l));
    }

    private static JsonObject feature(JsonObject product, int id) throws Fail {
        for (JsonElement f : Json.arr(product, "features")) if (f.getAsJsonObject().get("id").getAsInt() == id) return f.getAsJsonObject();
        throw new Fail(400, Json.obj("features", Collections.singletonList("La característica " + id + " no es de este producto.")));
    }

    private static JsonObject value(JsonObject feature, int id) throws Fail {
        for (JsonElement v : Json.arr(feature, "values")) if (v.getAsJsonObject().get("id").getAsInt() == id) return v.getAsJsonObject();
        throw new Fail(400, Json.obj("features", Collections.singletonList("El valor " + id + " no es de la característica " + feature.get("id") + ".")));
    }

    /** The product, quantity and features of a request, checked against the product. */
    private JsonObject order(Req r) throws Fail {
        JsonObject p = s.byId("products", requiredInt(r, "product"));
        if (p == null) throw new Fail(400, Json.obj("product", Collections.singletonList("El producto no existe.")));
        int quantity = requiredInt(r, "quantity");
        if (quantity < 1) throw new Fail(400, Json.obj("quantity", Collections.singletonList("La cantidad debe ser al menos 1.")));
        JsonArray features = new JsonArray();
        for (JsonElement e : Json.arr(r.json, "features")) {
            int f = Json.integer(e.getAsJsonObject(), "feature"), v = Json.integer(e.getAsJsonObject(), "selected_value");
            value(feature(p, f), v);
            features.add(Json.obj("feature", f, "selected_value", v));
        }
        return Json.obj("product", p.get("id"), "quantity", quantity, "features", features);
    }

    /** Adds a line, or adds to the quantity of the line with the same product and features. */
    private Res addLine(Req r) throws Fail {
        JsonObject o = order(r);
        for (JsonObject l : lines(r.me)) {
            if (l.get("product").equals(o.get("product")) && sameFeatures(l, o)) {
                l.addProperty("quantity", l.get("quantity").getAsInt() + o.get("quantity").getAsInt());
                return created(line(l));
            }
        }
        o.add("cart", myCart(r.me).get("id"));
        return created(line(s.insert("cart_lines", o)));
    }

    private static boolean sameFeatures(JsonObject a, JsonObject b) {
        Set<String> x = new LinkedHashSet<>(), y = new LinkedHashSet<>();
        for (JsonElement e : Json.arr(a, "features")) x.add(e.toString());
        for (JsonElement e : Json.arr(b, "features")) y.add(e.toString());
        return x.equals(y);
    }

    private JsonObject myLine(Req r) throws Fail {
        for (JsonObject l : lines(r.me)) if (Json.str(l, "id").equals(r.args[0])) return l;
        throw new Fail(404, "No encontrado.");
    }

    private Res editLine(Req r) throws Fail {
        JsonObject l = myLine(r), o = order(r);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) l.add(e.getKey(), e.getValue());
        return ok(line(l));
    }

    private Res deleteLine(Req r) throws Fail {
        s.t("cart_lines").remove(myLine(r));
        return new Res(204, null);
    }

    /** subtotal, tax, delivery_cost and total from the seed's shop settings. */
    private JsonObject summaryOf(double subtotal) {
        double tax = Json.money(subtotal * Json.num(s.config, "tax_rate"));
        double delivery = subtotal <= 0 || subtotal >= Json.num(s.config, "free_delivery_from") ? 0 : Json.num(s.config, "delivery_cost");
        return Json.obj("subtotal", Json.money(subtotal), "tax", tax, "delivery_cost", delivery, "total", Json.money(subtotal + tax + delivery));
    }

    /** With "id" (and "quantity"): one product; otherwise the caller's cart. Prices come from the store. */
    private Res summary(Req r) throws Fail {
        if (r.param("id") == null) return ok(summaryOf(cart(r.me).get("total").getAsDouble()));
        JsonObject p = row("products", requiredInt(r, "id"));
        int quantity = requiredInt(r, "quantity");
        if (quantity < 1) throw new Fail(400, Json.obj("quantity", Collections.singletonList("La cantidad debe ser al menos 1.")));
        return ok(summaryOf(Double.parseDouble(Json.str(p, "price")) * quantity));
    }

    private Res purchaseCart(Req r) throws Fail {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject l : lines(r.me)) lines.add(line(l));
        if (lines.isEmpty()) throw new Fail(400, "El carrito está vacío.");
        JsonObject summary = summaryOf(cart(r.me).get("total").getAsDouble());
        JsonObject charge = charge(r, summary.get("total").getAsDouble(), "cart");
        s.t("cart_lines").removeAll(lines(r.me));
        return created(placeOrder(r, "CART", lines, summary, charge));
    }

    private Res directPurchase(Req r) throws Fail {
        JsonObject o = order(r);
        o.addProperty("id", 0);
        JsonObject l = line(o);
        l.remove("id");
        JsonObject summary = summaryOf(l.get("price").getAsDouble());
        return ok(placeOrder(r, "DIRECT", Collections.singletonList(l), summary, charge(r, summary.get("total").getAsDouble(), "product")));
    }

    private JsonObject placeOrder(Req r, String type, List<JsonObject> lines, JsonObject summary, JsonObject charge) {
        JsonObject o = s.insert("orders", Json.obj("user", r.me.get("id"), "type", type, "pay_type", r.param("pay_type"),
                "card_id", charge.get("card_id"), "charge", charge.get("id"), "products", lines, "status", "PAID", "created_at", Store.now()));
        for (Map.Entry<String, JsonElement> e : summary.entrySet()) o.add(e.getKey(), e.getValue());
        return Json.without(o, "user");
    }

    /** A store (Play) purchase of a content (CNT) or category (CAT), reported with its receipt. */
    private Res storePurchase(Req r) throws Fail {
        String type = required(r, "type");
        if (!type.equals("CNT") && !type.equals("CAT")) throw new Fail(400, Json.obj("type", Collections.singletonList("Tipo no válido.")));
        String key = type.equals("CNT") ? "content" : "category";
        JsonObject item = row(type.equals("CNT") ? "contents" : "content_categories", requiredInt(r, key));
        verifyReceipt(r);
        JsonObject p = s.insert("purchases", Json.obj("user", r.me.get("id"), "type", type, key, item.get("id"),
                "pay_type", r.param("pay_type"), "pay_id", r.param("pay_id"), "receipt", r.param("receipt"),
                "package", r.param("package"), "device", r.param("device"), "created_at", Store.now()));
        return created(Json.without(p, "user"));
    }

    // ---- subscriptions ----

    private JsonObject plan(JsonObject p) {
        return Json.without(p, "platform", "countries");
    }

    private JsonObject userSubscription(JsonObject us) throws Fail {
        boolean active = Store.format("yyyy-MM-dd", new java.util.Date()).compareTo(Json.str(us, "expiration_date")) <= 0;
        return Json.obj("id", us.get("id"), "subscription", plan(row("subscriptions", us.get("subscription"))),
                "expiration_date", us.get("expiration_date"), "status", us.get("status"), "is_active", active);
    }

    private Res plans(Req r) throws Fail {
        JsonObject platform = platformOf(r);
        String country = r.query.get("country");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.t("subscriptions")) {
            if (platform != null && !p.get("platform").equals(platform.get("id"))) continue;
            if (country != null && Json.has(p, "countries") && !idIn(Json.arr(p, "countries"), country)) continue;
            out.add(plan(p));
        }
        return page(r, out);
    }

    private void noActiveSubscription(Req r) throws Fail {
        for (JsonObject us : s.where("user_subscriptions", "user", r.me.get("id"))) {
            if (userSubscription(us).get("is_active").getAsBoolean() && !"CAN".equals(Json.str(us, "status"))) {
                throw new Fail(400, "Ya tienes una suscripción activa.");
            }
        }
    }

    private JsonObject subscribe(Req r, JsonObject plan, String payType) throws Fail {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, Json.has(plan, "free_days") ? plan.get("free_days").getAsInt() : 0);
        end.add("year".equals(Json.str(plan, "interval")) ? Calendar.YEAR : Calendar.MONTH, 1);
        return s.insert("user_subscriptions", Json.obj("user", r.me.get("id"), "subscription", plan.get("id"), "status", "ACT",
                "pay_type", payType, "device", r.param("device"), "created_at", Store.now(),
                "expiration_date", Store.format("yyyy-MM-dd", end.getTime())));
    }

    private Res paySubscription(Req r) throws Fail {
        JsonObject plan = row("subscriptions", requiredInt(r, "id_subscription"));
        required(r, "card_id");
        noActiveSubscription(r);
        charge(r, Double.parseDouble(Json.str(plan, "price")), "subscription " + plan.get("id"));
        return ok(userSubscription(subscribe(r, plan, "STR")));
    }

    private Res storeSubscription(Req r) throws Fail {
        JsonObject plan = row("subscriptions", requiredInt(r, "subscription"));
        noActiveSubscription(r);
        verifyReceipt(r);
        JsonObject us = subscribe(r, plan, "GOW");
        us.addProperty("receipt", r.param("receipt"));
        return created(userSubscription(us));
    }

    private Res cancelSubscription(Req r) throws Fail {
        int plan = requiredInt(r, "id_subscription");
        for (JsonObject us : s.where("user_subscriptions", "user", r.me.get("id"))) {
            if (us.get("subscription").getAsInt() == plan && !"CAN".equals(Json.str(us, "status"))) {
                us.addProperty("status", "CAN");
                return ok(userSubscription(us));
            }
        }
        throw new Fail(404, "No tienes esa suscripción activa.");
    }

    /** {"results": the plan of the user's latest subscription}. */
    private Res userSubscription(Req r) throws Fail {
        List<JsonObject> subs = s.where("user_subscriptions", "user", own(r).get("id"));
        if (subs.isEmpty()) throw new Fail(404, "El usuario no tiene suscripciones.");
        return ok(Json.obj("results", plan(row("subscriptions", subs.get(subs.size() - 1).get("subscription")))));
    }
}
