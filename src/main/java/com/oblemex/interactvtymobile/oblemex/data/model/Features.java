package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product feature (for example a size) with its selectable values.
 */
public class Features implements Serializable {

    private int id;

    private String name;

    private String description;

    private List<Values> values;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Values> getValues() {
        return values;
    }
}
