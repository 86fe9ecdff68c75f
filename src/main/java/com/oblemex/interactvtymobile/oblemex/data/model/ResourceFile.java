package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The media file of a ContentResource; media is its URL.
 */
public class ResourceFile implements Serializable {

    private String name;

    private String media;

    public String getName() {
        return name;
    }

    public String getMedia() {
        return media;
    }
}
