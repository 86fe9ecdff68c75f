package com.oblemex.interactvtymobile.oblemex.data.model;

/**
 * A saved card as the server lists it. brand is "Visa", "MasterCard", "American Express" or
 * another name.
 */
public class CreditCard {

    private String id;

    private String last4;

    private int exp_month;

    private int exp_year;

    private String brand;

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public int getExp_month() {
        return exp_month;
    }

    public int getExp_year() {
        return exp_year;
    }

    public String getBrand() {
        return brand;
    }
}
