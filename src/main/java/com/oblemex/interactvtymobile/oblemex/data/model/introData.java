/*
 * Read-only holder of one background reference; nothing in the class assigns it.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

public class introData implements Serializable {

    private String background;

    public String getBackground() {
        return background;
    }
}
