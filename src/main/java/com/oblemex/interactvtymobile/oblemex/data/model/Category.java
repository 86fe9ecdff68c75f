/*
 * Read-only view of a category as the server sends it. With no setters or constructor, its values
 * come from deserialization. card and card_mobile carry two separate size sets.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop category. A final category holds products (category_product), the others hold child
 * categories.
 */
public class Category implements Serializable {

    private int id;

    private String name;

    private String image;

    private boolean is_final;

    private List<Product> category_product;

    /**
     * Each child is itself a Category, so the tree can be walked recursively down to final
     * categories.
     */
    private List<Category> child_categories;

    private Card card;

    private Card card_mobile;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean is_final() {
        return is_final;
    }

    public List<Product> getCategory_product() {
        return category_product;
    }

    public List<Category> getChild_categories() {
        return child_categories;
    }

    public Card getCard() {
        return card;
    }

    public Card getCard_mobile() {
        return card_mobile;
    }
}
