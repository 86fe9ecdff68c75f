// Stand-in for RevenueCat purchases-android 2.x: Entitlement, the offerings that grant one access level.
package com.revenuecat.purchases;

import java.util.Map;

public class Entitlement {

    private final Map<String, Offering> offerings;

    Entitlement(Map<String, Offering> offerings) {
        this.offerings = offerings;
    }

    public Map<String, Offering> getOfferings() {
        return offerings;
    }
}
