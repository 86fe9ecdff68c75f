// Stand-in for RevenueCat purchases-android 2.x: PurchaserInfo (the app only passes it on).
package com.revenuecat.purchases;

public class PurchaserInfo {

    PurchaserInfo() {
    }
}
