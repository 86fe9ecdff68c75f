/*
 * Gathers the strings and numbers the rest of the app must agree on: relative endpoint paths
 * joined to API_URL_BASE, OAuth form values, preference and extra keys, stats view names and
 * default card sizes. API_URL_BASE takes the oblemex.api.url system property when it is set, and
 * the local default otherwise. Each static final literal is a compile-time constant that javac
 * copies into the classes using it, so those classes must be recompiled after it changes. The
 * non-final fields are shared mutable state, and a write is seen by every later reader in the
 * process.
 */
package com.oblemex.interactvtymobile.oblemex;

/**
 * App-wide constants: server paths, OAuth values, preference keys, intent and bundle keys, and a
 * few values the app sets at run time (those are not final).
 */
public class Globals {

    // Server. The base ends in "/" and every API_* path below is appended to it.
    public static String API_URL_BASE = System.getProperty("oblemex.api.url", "http://127.0.0.1:8000/");
    /**
     * Each path below repeats this prefix as literal text instead of building on API_VERSION.
     * Moving to another version means editing every path that starts with it.
     */
    public static final String API_VERSION = "api/1.0/";
    public static final String API_TOKEN = "api/1.0/o/token/";
    public static final String API_LOGOUT = "api/1.0/o/revoke_token/";
    public static final String API_CLIENTS = "api/1.0/clients/";
    public static final String API_PLAT = "api/1.0/platforms/";
    public static final String API_VUSERS = "api/1.0/vusers/";
    public static final String API_REMEMBER = "api/1.0/vusers/remember_password/";
    public static final String API_DEVICES = "api/1.0/devices/";
    /**
     * Unlike its neighbours, this path starts with "/" and has no api/1.0/ prefix. Joined to
     * API_URL_BASE the way they are, it would give a double slash, so check how callers combine it
     * before changing its form.
     */
    public static final String API_GCM = "/change_gcm_user/";
    public static final String API_ZONES = "api/1.0/zones/";
    public static final String API_LINKS = "api/1.0/links/";
    public static final String API_INTERACTIVITIES = "api/1.0/interactivities/";
    public static final String API_INTERACTIVITY_STATISTIC = "api/1.0/interactivity_statistics/";
    /**
     * Same text as API_INTERACTIVITY_STATISTIC, so both names reach one endpoint. Editing one does
     * not update the other.
     */
    public static final String API_PUSH_ACR = "api/1.0/interactivity_statistics/";
    public static final String API_RESOURCES = "api/1.0/resources/";
    /**
     * Ends in an empty search parameter, and the term is appended directly: "news" gives
     * api/1.0/contents/contents/?search=news. A term containing spaces, & or # must be URL-encoded
     * first, or it breaks the query.
     */
    public static final String API_SEARCH_CONTENT = "api/1.0/contents/contents/?search=";
    public static final String API_CATEGORY_CONTENT = "api/1.0/categories_contents/";
    public static final String API_CONTENT = "api/1.0/contents/";
    public static final String API_TEST = "api/1.0/tests/";
    public static final String API_PLAIN = "api/1.0/plains/";
    public static final String API_PREROLL = "api/1.0/ads/preroll/";
    public static final String API_POSROLL = "api/1.0/ads/posroll/";
    public static final String API_FAVORITE = "api/1.0/favorites/";
    public static final String API_LAST_SEEN = "api/1.0/last_seen/";
    public static final String API_CATEGORIES = "api/1.0/categories_products/";
    public static final String API_PRODUCT = "api/1.0/products/";
    public static final String API_CART = "api/1.0/carts/";
    public static final String API_PRODUCTS_CART = "api/1.0/products_cart/";
    public static final String API_SUMMARY = "api/1.0/summary/";
    public static final String API_PURCHASES = "api/1.0/purchases/";
    public static final String API_DIRECT_PURCHASE = "api/1.0/direct_purchase/";
    public static final String API_PURCHASE = "api/1.0/inapppurchases/";
    public static final String API_SUBSCRIPTION = "api/1.0/subscriptions/";
    /**
     * No trailing slash here, unlike the other collection paths. Anything appended must bring its
     * own "/" separator.
     */
    public static final String API_USER_SUBSCRIPTION = "api/1.0/user_subscription";
    public static final String API_PAY_SUBSCRIPTION = "api/1.0/pay_subscription/";
    public static final String API_PAY_SUBSCRIPTION_INAPPPURCHASE = "api/1.0/pay_subscription_inapppurchase/";
    public static final String API_CANCEL_SUSCRIPTION = "api/1.0/cancel_subscription/";
    public static final String API_CANCEL_SUBSCRIPTION_INAPPPURCHASE = "api/1.0/cancel_subscription_inapppurchase/";
    public static final String REQUEST_URL = "";

    // OAuth
    public static final String gran_type_pass = "password";
    /**
     * refresh_token is the OAuth2 grant that trades a stored refresh token for a new access token.
     * The value above, password, is the grant that sends a username and password.
     */
    public static final String gran_type_refresh = "refresh_token";
    public static final String PASSWORD = "password";
    public static final String CLIENT_ID_DATA = "oblemex-app";
    public static final String USERNAME_DATA = "demo";
    public static final String PASS_DATA = "demo-pass";
    public static final String pClient_id = "oblemex-platform";
    public static final String pPass = "platform-pass";
    public static final String adminClient_id = "oblemex-admin";
    public static final String adminUsername = "admin";
    public static final String adminPass = "admin-pass";
    /**
     * A final constant, so every test of it is settled at compile time and nothing can switch it
     * while the app runs.
     */
    public static final boolean login = false;

    // Set at run time
    public static boolean ISPLATAFORMA = false;
    /**
     * These fields live only in process memory. Writes are visible to all code in the process and
     * are lost when it restarts.
     */
    public static String PLATFNAME = "platfname";
    public static String STRIPETOKEN = "";
    public static String COLOR_URL = "";
    public static String LOGO_URL = "";

    // Preferences
    public static final String SHARED_PREF_NAME = "oblemex_prefs";
    /**
     * Same text as PARAM_URL, just as ID and PARAM_ID share "id". Equal keys are harmless only
     * while each pair is used in separate maps or stores.
     */
    public static final String URL = "url";
    public static final String CLIENT_ID = "client_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TOKEN_TYPE = "token_type";
    public static final String EXPIRES_IN = "expires_in";
    public static final String EXPIRES_DATE = "expires_date";
    public static final String SCOPE = "scope";
    public static final String IS_LOGIN = "is_login";
    public static final String USER_DEMO = "user_demo";
    public static final String USER_ID = "user_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String UID = "uid";
    /**
     * The constant is called TOKEN, but the saved key is admin_token, so search for that string
     * when inspecting the preferences file.
     */
    public static final String TOKEN = "admin_token";
    public static final String LOGO = "logo";
    public static final String LOGO_MONO = "logo_mono";
    public static final String COLOR1 = "color1";
    public static final String COLOR2 = "color2";
    public static final String COLOR3 = "color3";
    public static final String TEMPLATE = "template";
    public static final String IS_BLOCK_INTERACTIVITY = "is_block_interactivity";
    public static final String CURRENCY = "currency";
    public static final String TABBAR = "tabbar";
    public static final String BACKGROUND = "background";
    public static final String ACR_API_KEY = "acr_api_key";
    public static final String INTERACTIVITY_TIME = "interactivity_time";
    public static final String STATISTIC_API_KEY = "statistic_api_key";

    // Intent, bundle and message keys (PLATAFORMA is also a boolean preference)
    public static final String PLATFORM = "platform";
    /**
     * PLATFORM and PLATAFORMA differ only by spelling and hold different strings. Mixing them up
     * reads or writes a different entry without any error.
     */
    public static final String PLATAFORMA = "plataforma";
    public static final String USER = "user";
    public static final String ID = "id";
    public static final String CATEGORY = "category";
    public static final String CHILDCAT = "childcat";
    public static final String ACTIONNAME = "action_name";
    public static final String INTERACTIVITY = "interactivity";
    public static final String TEST = "test";
    public static final String PRODUCT = "product";
    public static final String PRODUCT_DIRECT = "product_direct";
    public static final String PRODUCT_LIST = "product_list";
    public static final String FEATUREMAP = "feature_map";
    public static final String ISDIRECTPURCHASE = "is_direct_purchase";
    public static final String QUANTITY = "quantity";
    public static final String TOTAL = "total";
    /**
     * The key's text is spelled suscription, and a lookup under any other spelling finds nothing.
     */
    public static final String SUSCRIPTION = "suscription";
    public static final String DELIVERY = "delivery";
    public static final String LOGOURL = "logo_url";

    // Recognised programs and interactivity connectors
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_URL = "url";
    public static final String PARAM_IMAGEN = "image";
    public static final String PARAM_ID = "id";
    public static final String WEB = "WEB";
    public static final String RES = "RES";
    public static final String ACR = "ACR";
    public static final String PUS = "PUS";

    // Countly view names
    public static final String STATS_Intro = "Intro";
    public static final String STATS_RootSettings = "RootSettings";
    public static final String STATS_RootContentCategories = "RootContentCategories";
    public static final String STATS_ContentCategory = "ContentCategory";
    public static final String STATS_ContentDetail = "ContentDetail";
    public static final String STATS_ContentView = "ContentView";
    public static final String STATS_Plain = "Plain";
    public static final String STATS_Test = "Test";
    public static final String STATS_RootProductCategories = "RootProductCategories";
    public static final String STATS_ProductCategory = "ProductCategory";
    public static final String STATS_ProductDetail = "ProductDetail";

    // Default card sizes, in units of a 1080x1920 screen (see Utils.getPercentage)
    public static final int contenido_W = 200;
    /**
     * Each pair keeps a ratio: 200x112 is close to 16:9 (200/112 ≈ 1.786, 16/9 ≈ 1.778). Changing
     * one number alone alters the card's shape.
     */
    public static final int contenido_H = 112;
    public static final int categoria_contenido_W = 200;
    public static final int categoria_contenido_H = 112;
    /**
     * Product cards are square, 150 on each side, unlike the wide content and category cards.
     */
    public static final int producto_W = 150;
    public static final int producto_H = 150;
    public static final int categoria_producto_W = 200;
    public static final int categoria_producto_H = 112;
}
