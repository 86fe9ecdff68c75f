/*
 * Read-only record of an interactivity: its id, name, description and image, its connect mode, and
 * the reco and push fields (type_reco, url_reco, message_reco, url_push). Each getter returns its
 * field unchanged, and there are no setters, so nothing in the class changes an instance after it
 * is filled.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

public class InteractivityComplete implements Serializable {

    private int id;

    private String name;

    private String description;

    private String image;

    private String connect;

    private String type_reco;

    private String url_push;

    private String url_reco;

    private String message_reco;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getConnect() {
        return connect;
    }

    public String getType_reco() {
        return type_reco;
    }

    public String getUrl_push() {
        return url_push;
    }

    public String getUrl_reco() {
        return url_reco;
    }

    public String getMessage_reco() {
        return message_reco;
    }
}
