/*
 * Models a category node that nests other categories through two lists of its own type,
 * category_content and child_categories, so a whole tree travels with its root when it is
 * serialized or passed around. Each node also carries display assets, paid, premium and free
 * flags, an optional purchase and two Card values. Every accessor returns or stores its field
 * directly except getImage, which falls back to a placeholder the same way Content's does. The
 * full constructor copies each argument into its field.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization follows both nested lists recursively, so serializing one category writes
 * every descendant; an object reached twice, cycles included, is written once and restored as a
 * single shared instance.
 */
public class ContentCategory implements Serializable{

    private int id;

    private boolean is_paid;

    //categories from content
    private List<ContentCategory> category_content;

    /**
     * The default constructor leaves both lists null, so code walking the tree must handle a null
     * list as well as an empty one.
     */
    private List<ContentCategory> child_categories;

    private String image;

    private String image_mobile;

    private String background;

    private String trailer;

    private InAppPurchase inapppurchase;

    private boolean is_final;

    private String name;

    private String description;

    private boolean is_premium;

    private boolean is_content_free;

    private String static_url;

    private boolean is_background_blur;

    private boolean is_background_ken_burns;

    /**
     * parent holds an id as an int, not a reference to another node; it reads 0 when never set.
     */
    private int parent;

    private Card card;

    private Card card_mobile;

    /**
     * Leaves every reference field null, every boolean false and id and parent 0; the setters fill
     * the fields afterwards.
     */
    public ContentCategory(){

    }

    /**
     * Two adjacent List<ContentCategory> parameters and long runs of String and boolean parameters
     * mean swapped arguments still compile, so callers must follow this exact order;
     * category_child is stored in child_categories and inappPurchase in inapppurchase.
     */
    public ContentCategory(int id, boolean is_paid, List<ContentCategory> category_content, List<ContentCategory> category_child, String image,
                           String image_mobile, String background, String trailer, InAppPurchase inappPurchase, boolean is_final, String name, String description,
                           boolean is_premium, boolean is_content_free, String static_url, boolean is_background_blur, boolean is_background_ken_burns,
                           int parent, Card card, Card card_mobile) {

        this.id = id;
        this.is_paid = is_paid;
        this.category_content = category_content;
        this.child_categories = category_child;
        this.image = image;
        this.image_mobile = image_mobile;
        this.background = background;
        this.trailer = trailer;
        this.inapppurchase = inappPurchase;
        this.is_final = is_final;
        this.name = name;
        this.description = description;
        this.is_premium = is_premium;
        this.is_content_free = is_content_free;
        this.static_url = static_url;
        this.is_background_blur =is_background_blur;
        this.is_background_ken_burns = is_background_ken_burns;
        this.parent = parent;
        this.card = card;
        this.card_mobile = card_mobile;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean is_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public List<ContentCategory> getCategory_content() {
        return category_content;
    }

    public void setCategory_content(List<ContentCategory> category_content) {
        this.category_content = category_content;
    }

    public List<ContentCategory> getChild_categories() {
        return child_categories;
    }

    public void setChild_categories(List<ContentCategory> child_categories) {
        this.child_categories = child_categories;
    }

    public String getImage() {
        if(image != null && !image.trim().isEmpty())
            return image;
        else
            return "http://";
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_mobile() {
        return image_mobile;
    }

    public void setImage_mobile(String image_mobile) {
        this.image_mobile = image_mobile;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public InAppPurchase getInapppurchase() {
        return inapppurchase;
    }

    public void setInapppurchase(InAppPurchase inapppurchase) {
        this.inapppurchase = inapppurchase;
    }

    /**
     * is_final is stored on its own; nothing here checks it against child_categories, so a final
     * category can still hold children.
     */
    public boolean is_final() {
        return is_final;
    }

    public void setIs_final(boolean is_final) {
        this.is_final = is_final;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean is_premium() {
        return is_premium;
    }

    public void setIs_premium(boolean is_premium) {
        this.is_premium = is_premium;
    }

    public boolean is_content_free() {
        return is_content_free;
    }

    public void setIs_content_free(boolean is_content_free) {
        this.is_content_free = is_content_free;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public boolean is_background_blur() {
        return is_background_blur;
    }

    public void setIs_background_blur(boolean is_background_blur) {
        this.is_background_blur = is_background_blur;
    }

    public boolean is_background_ken_burns() {
        return is_background_ken_burns;
    }

    public void setIs_background_ken_burns(boolean is_background_ken_burns) {
        this.is_background_ken_burns = is_background_ken_burns;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public Card getCard_mobile() {
        return card_mobile;
    }

    public void setCard_mobile(Card card_mobile) {
        this.card_mobile = card_mobile;
    }
}
