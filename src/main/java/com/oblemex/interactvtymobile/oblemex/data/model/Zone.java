package com.oblemex.interactvtymobile.oblemex.data.model;

/**
 * A delivery zone, identified by its code.
 */
public class Zone {

    private String cod;

    public String getCod() {
        return cod;
    }
}
