package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * One selectable value of a product feature.
 */
public class Values implements Serializable {

    private int id;

    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
