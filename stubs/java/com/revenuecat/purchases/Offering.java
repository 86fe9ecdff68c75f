// Stand-in for RevenueCat purchases-android 2.x: Offering, one store product of an entitlement.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public class Offering {

    private final SkuDetails skuDetails;

    Offering(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
