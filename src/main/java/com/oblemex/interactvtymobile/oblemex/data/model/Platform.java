/*
 * Bundles one platform's app-wide configuration: branding images and colours, template, currency,
 * interactivity settings, card aspects, intro screens, subscriptions, countries, payment,
 * statistics and demo-login settings, and legal links. The constructor fills the branding,
 * interactivity, statistics, demo-login and client fields. Every other field starts at its Java
 * default and stays there until its setter runs. Getters return fields unchanged with no fallback
 * or validation, so callers must handle null Strings, null Booleans and null lists themselves.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID, the JVM derives the version from the fields, so any field change stops
 * older serialized bytes from loading; Java deserialization skips this class's constructor and
 * field initializers and takes the values from the stream instead.
 */
public class Platform implements Serializable {

    private String demo_username;

    private String demo_password;

    private String final_user;

    private String acr_api_key;

    private String tabbar;

    private String menu_image;

    private String background;

    private String logo;

    private String logo_mono;

    private String name;

    private String color1;

    private String color2;

    private String color3;

    private String template;

    private String currency;

    /**
     * interactivity_time is taken as given with no range check and reads 0 when not supplied.
     */
    private int interactivity_time;

    /**
     * is_block_interactivity is a String, not a flag; it is stored and returned as text, so
     * callers compare its value rather than test it as a boolean.
     */
    private String is_block_interactivity;

    /**
     * None of the four Aspect fields is a constructor parameter, so each stays null until its
     * setter runs.
     */
    private Aspect card_contents;

    private Aspect card_categories;

    private Aspect card_products;

    private Aspect card_categories_products;

    /**
     * The initializer sets is_shop to false, but the constructor then overwrites it with its
     * argument; passing null leaves it null, and unboxing getIs_shop() in a condition then throws
     * NullPointerException.
     */
    private Boolean is_shop = false;

    /**
     * The element type introData shares its name with this field; the list stays null until
     * setIntroData is called.
     */
    private List<introData> introData;

    private String client_id;

    private String statistics_api_key;

    private String urlBase;

    private String statistics_url;

    private List<Subscription> subscriptions;

    /**
     * Unlike is_shop, is_subscriptions has no initializer, so it is null until set.
     */
    private Boolean is_subscriptions;

    /**
     * The three *_pay fields and the three stripe_* fields are set through setters, not the
     * constructor, and are written out with the rest of the object whenever it is serialized.
     */
    private String client_id_pay;

    private String client_secret_pay;

    private String client_refresh_token_pay;

    private String stripe_secret_key;

    private String stripe_publish_key;

    private String stripe_api_key;

    private List<Country> countries;

    private  String terms_url;

    private String android_app_download_apk;

    private String legal_texts;

    /**
     * only_stripe and is_invoice are primitive booleans, so they read false until set, while the
     * Boolean fields above can be null.
     */
    private boolean only_stripe;

    private boolean is_invoice;

    /**
     * Assigns each of its twenty arguments to the field of the same name. The parameter order
     * differs from the field order, and many adjacent String parameters let a swapped pair still
     * compile, so callers must follow this signature exactly.
     */
    public Platform(String tabbar, String menu_image, String background, String logo, String logo_mono, String name, String color1, String color2, String color3,
                    String template, Boolean is_shop,  String is_block_interactivity, int interactivity_time, String statistics_api_key, String currency, String client_id,
                    String demo_username, String demo_password, String final_user, String acr_api_key) {
        this.tabbar = tabbar;
        this.menu_image = menu_image;
        this.background = background;
        this.logo = logo;
        this.logo_mono = logo_mono;
        this.name = name;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.template = template;
        this.is_shop = is_shop;
        this.is_block_interactivity = is_block_interactivity;
        this.interactivity_time = interactivity_time;
        this.statistics_api_key = statistics_api_key;
        this.currency = currency;
        this.client_id = client_id;
        this.demo_username = demo_username;
        this.demo_password = demo_password;
        this.final_user = final_user;
        this.acr_api_key = acr_api_key;

    }

    public String getTabbar() {
        return tabbar;
    }

    public void setTabbar(String tabbar) {
        this.tabbar = tabbar;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public void setMenu_image(String menu_image) {
        this.menu_image = menu_image;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_mono() {
        return logo_mono;
    }

    public void setLogo_mono(String logo_mono) {
        this.logo_mono = logo_mono;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getColor3() {
        return color3;
    }

    public void setColor3(String color3) {
        this.color3 = color3;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns the boxed value, which is null if the constructor or setIs_shop received null.
     */
    public Boolean getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(Boolean is_shop) {
        this.is_shop = is_shop;
    }

    public String getIs_block_interactivity() {
        return is_block_interactivity;
    }

    public void setIs_block_interactivity(String is_block_interactivity) {
        this.is_block_interactivity = is_block_interactivity;
    }

    public int getInteractivity_time() {
        return interactivity_time;
    }

    public void setInteractivity_time(int interactivity_time) {
        this.interactivity_time = interactivity_time;
    }

    public String getStatistics_api_key() {
        return statistics_api_key;
    }

    public void setStatistics_api_key(String statistics_api_key) {
        this.statistics_api_key = statistics_api_key;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getDemo_username() {
        return demo_username;
    }

    public void setDemo_username(String demo_username) {
        this.demo_username = demo_username;
    }

    public String getDemo_password() {
        return demo_password;
    }

    public void setDemo_password(String demo_password) {
        this.demo_password = demo_password;
    }

    public String getFinal_user() {
        return final_user;
    }

    public void setFinal_user(String final_user) {
        this.final_user = final_user;
    }

    public String getAcr_api_key() {
        return acr_api_key;
    }

    public void setAcr_api_key(String acr_api_key) {
        this.acr_api_key = acr_api_key;
    }

    public Aspect getCard_contents() {
        return card_contents;
    }

    public void setCard_contents(Aspect card_contents) {
        this.card_contents = card_contents;
    }

    public Aspect getCard_categories() {
        return card_categories;
    }

    public void setCard_categories(Aspect card_categories) {
        this.card_categories = card_categories;
    }

    public Aspect getCard_products() {
        return card_products;
    }

    public void setCard_products(Aspect card_products) {
        this.card_products = card_products;
    }

    public Aspect getCard_categories_products() {
        return card_categories_products;
    }

    public void setCard_categories_products(Aspect card_categories_products) {
        this.card_categories_products = card_categories_products;
    }

    public List<introData> getIntroData() {
        return introData;
    }

    public void setIntroData(List<introData> introData) {
        this.introData = introData;
    }

    /**
     * urlBase, statistics_url, terms_url, android_app_download_apk and legal_texts are plain
     * Strings with no format check, each null until its setter runs.
     */
    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getStatistics_url() {
        return statistics_url;
    }

    public void setStatistics_url(String statistics_url) {
        this.statistics_url = statistics_url;
    }

    /**
     * The subscriptions and countries lists are returned by reference with no copy, so changes
     * made through a returned list alter this object.
     */
    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public Boolean getIs_subscriptions() {
        return is_subscriptions;
    }

    public void setIs_subscriptions(Boolean is_subscriptions) {
        this.is_subscriptions = is_subscriptions;
    }

    public String getClient_id_pay() {
        return client_id_pay;
    }

    public void setClient_id_pay(String client_id_pay) {
        this.client_id_pay = client_id_pay;
    }

    public String getClient_secret_pay() {
        return client_secret_pay;
    }

    public void setClient_secret_pay(String client_secret_pay) {
        this.client_secret_pay = client_secret_pay;
    }

    public String getClient_refresh_token_pay() {
        return client_refresh_token_pay;
    }

    public void setClient_refresh_token_pay(String client_refresh_token_pay) {
        this.client_refresh_token_pay = client_refresh_token_pay;
    }

    public String getStripe_secret_key() {
        return stripe_secret_key;
    }

    public void setStripe_secret_key(String stripe_secret_key) {
        this.stripe_secret_key = stripe_secret_key;
    }

    public String getStripe_publish_key() {
        return stripe_publish_key;
    }

    public void setStripe_publish_key(String stripe_publish_key) {
        this.stripe_publish_key = stripe_publish_key;
    }

    public String getStripe_api_key() {
        return stripe_api_key;
    }

    public void setStripe_api_key(String stripe_api_key) {
        this.stripe_api_key = stripe_api_key;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public void setTerms_url(String terms_url) {
        this.terms_url = terms_url;
    }

    public boolean isOnly_stripe() {
        return only_stripe;
    }

    public void setOnly_stripe(boolean only_stripe) {
        this.only_stripe = only_stripe;
    }

    public boolean isIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(boolean is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getAndroid_app_download_apk() {
        return android_app_download_apk;
    }

    public void setAndroid_app_download_apk(String android_app_download_apk) {
        this.android_app_download_apk = android_app_download_apk;
    }

    public String getLegal_texts() {
        return legal_texts;
    }

    public void setLegal_texts(String legal_texts) {
        this.legal_texts = legal_texts;
    }

}
