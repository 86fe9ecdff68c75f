/*
 * Read-only answer holding an id, the response text and an order number. It has no setters, so
 * values arrive through deserialization or reflection.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

public class Answer implements Serializable {

    private int id;

    private String response;

    private int order;

    public int getId() {
        return id;
    }

    public String getResponse() {
        return response;
    }

    public int getOrder() {
        return order;
    }
}
