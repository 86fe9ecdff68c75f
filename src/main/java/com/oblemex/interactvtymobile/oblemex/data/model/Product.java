/*
 * Read-only product record whose getters hand out fields as stored. Prices stay text, so callers
 * must parse them. getFeatures and getContents return the lists themselves, so a caller that
 * changes a list changes the product.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop product. price and price_old are decimal numbers in text, such as "19.90".
 */
public class Product implements Serializable {

    private int id;

    private String name;

    private String description;

    private String image;

    private String image_mobile;

    private String price;

    private String price_old;

    /**
     * Each entry lists one feature's selectable values, reached through Features.getValues.
     */
    private List<Features> features;

    private List<ProductContent> contents;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getImage_mobile() {
        return image_mobile;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_old() {
        return price_old;
    }

    public List<Features> getFeatures() {
        return features;
    }

    public List<ProductContent> getContents() {
        return contents;
    }
}
