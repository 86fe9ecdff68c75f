package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A pre-roll or post-roll ad; static_url is the media URL, timeout the seconds before it can
 * be skipped.
 */
public class Ad implements Serializable {

    private String name;

    private String static_url;

    private int timeout;

    public String getName() {
        return name;
    }

    public String getStatic_url() {
        return static_url;
    }

    public int getTimeout() {
        return timeout;
    }
}
