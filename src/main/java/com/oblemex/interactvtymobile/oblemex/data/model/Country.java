/*
 * Read-only country record with an id, a country name and its Language. It has no setters, so
 * values come from deserialization.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

public class Country implements Serializable {

    private int id;

    private String country;

    private Language language;

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }
}
