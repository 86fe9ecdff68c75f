/*
 * Read-only holder of one external ad URL; nothing in the class assigns it.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

public class ExternalAd {

    private String external_ads_url;

    public String getExternal_ads_url() {
        return external_ads_url;
    }
}
