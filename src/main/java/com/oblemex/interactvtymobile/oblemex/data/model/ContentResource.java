package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A resource of a content. type is VID, CAR, BUY, PLN, TST or DEE; plain and test are the ids of
 * the info page and quiz it shows.
 */
public class ContentResource implements Serializable {

    private int id;

    private boolean is_initial;

    private String name;

    private String description;

    private String type;

    private String direct_url;

    private String url_app_web;

    private ResourceFile file;

    private List<InteractivityContent> resource_interactivity;

    private int plain;

    private int test;

    private Product product;

    public int getId() {
        return id;
    }

    public boolean is_initial() {
        return is_initial;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public String getUrl_app_web() {
        return url_app_web;
    }

    public ResourceFile getFile() {
        return file;
    }

    public List<InteractivityContent> getResource_interactivity() {
        return resource_interactivity;
    }

    public int getPlain() {
        return plain;
    }

    public int getTest() {
        return test;
    }

    public Product getProduct() {
        return product;
    }
}
