package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Card size set by a platform, in units of a 1080x1920 screen.
 */
public class Aspect implements Serializable {

    private int width_android;

    private int height_android;

    public int getWidth_android() {
        return width_android;
    }

    public int getHeight_android() {
        return height_android;
    }
}
