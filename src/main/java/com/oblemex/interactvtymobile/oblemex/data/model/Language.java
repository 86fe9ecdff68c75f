package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Language of a Country; locale is a language code such as "es".
 */
public class Language implements Serializable {

    private String locale;

    public String getLocale() {
        return locale;
    }
}
