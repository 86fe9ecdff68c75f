/*
 * Read-only id, name and image; there are no setters, so nothing in this class changes an
 * instance.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A content related to a product.
 */
public class ProductContent implements Serializable {

    private int id;

    private String name;

    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
