package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A device linked to a user. device_type is one of TVA, TVI, AND, IOS, WEB, SAM, LG.
 */
public class Device implements Serializable {

    private String name;

    private String modified_at;

    private String device_type;

    public String getName() {
        return name;
    }

    public String getModified_at() {
        return modified_at;
    }

    public String getDevice_type() {
        return device_type;
    }
}
