package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The store item that unlocks a premium content or category.
 */
public class InAppPurchase implements Serializable {

    private int id;

    private double price;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }
}
