/*
 * Holds one content item's text, media links, flags, purchase data and three lists (resources,
 * products, related categories) as a mutable bean. Every getter returns its field as stored except
 * getImage, which substitutes a placeholder for a blank image. Being Serializable, an instance can
 * pass whole through Java serialization, which also writes every element of the nested lists.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's fields; adding,
 * removing or retyping a field stops bytes written with the old field set from deserializing.
 */
public class Content implements Serializable {

    private int id;

    private String name;

    private String description;

    private String trailer;

    private String image;

    private String background;

    /**
     * The three lists are stored and returned by reference with no copy, so editing a list
     * obtained from a getter changes this object; their element classes must also be serializable
     * or writeObject throws NotSerializableException.
     */
    private List<ContentResource> content_resources;

    private List<Product> content_products;

    private List<ContentCategory> related_contents;

    private boolean is_premium;

    private String static_url;

    private String hashtag;

    private boolean is_background_blur;

    private boolean is_background_ken_burns;

    private InAppPurchase inapppurchase;

    private boolean is_paid;

    /**
     * is_favorite is an int, not a boolean, and isIs_favorite returns it unchanged, so callers
     * compare numbers; it reads 0 until set.
     */
    private int is_favorite;

    private String created_at;

    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * is_paid and is_premium are independent flags; neither getter derives its value from the
     * other or from inapppurchase.
     */
    public boolean is_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public List<ContentResource> getContent_resources() {
        return content_resources;
    }

    public void setContent_resources(List<ContentResource> content_resources) {
        this.content_resources = content_resources;
    }

    public List<Product> getContent_products() {
        return content_products;
    }

    public void setContent_products(List<Product> content_products) {
        this.content_products = content_products;
    }

    public List<ContentCategory> getRelated_contents() {
        return related_contents;
    }

    public void setRelated_contents(List<ContentCategory> related_contents) {
        this.related_contents = related_contents;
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

    public  boolean is_premium() {
        return is_premium;
    }

    public void setIs_premium(boolean is_premium) {
        this.is_premium = is_premium;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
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

    public InAppPurchase getInapppurchase() {
        return inapppurchase;
    }

    public void setInapppurchase(InAppPurchase inapppurchase) {
        this.inapppurchase = inapppurchase;
    }

    public int isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Reads and writes created_at as plain text, stored as received with no parsing or format
     * check.
     */
    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
