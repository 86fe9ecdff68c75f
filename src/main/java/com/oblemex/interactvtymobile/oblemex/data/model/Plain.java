/*
 * Read-only title and text pair; each getter returns its field, which nothing here assigns.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

/**
 * An information page.
 */
public class Plain {

    private String title;

    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
