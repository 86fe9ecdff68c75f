package com.oblemex.interactvtymobile.oblemex.data.model;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

/**
 * A subscription plan. interval names a string resource (for example "month"). skuDetails is
 * set only on the device for store plans; it is neither read from JSON nor serialized.
 */
public class Subscription implements Serializable {

    private int id;

    private String name;

    private String description;

    private String price;

    private String interval;

    private int free_days;

    private String max_devices;

    private transient SkuDetails skuDetails;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getInterval() {
        return interval;
    }

    public int getFreeDays() {
        return free_days;
    }

    public String getMax_devices() {
        return max_devices;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
