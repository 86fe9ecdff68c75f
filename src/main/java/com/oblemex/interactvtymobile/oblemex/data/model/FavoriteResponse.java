/*
 * Read-only holder of a favorite's numeric id; nothing here assigns it, so it keeps the int
 * default of 0 unless filled from outside.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

public class FavoriteResponse {

    private int id;

    public int getId() {
        return id;
    }
}
