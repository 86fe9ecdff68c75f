// Stand-in for Google Play Billing 1.x (com.android.billingclient:billing): BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String sku;
    /**
     * skuType is kept but has no getter here, unlike the library's getSkuType().
     */
    private final String skuType;
    private final SkuDetails skuDetails;

    private BillingFlowParams(String sku, String skuType, SkuDetails skuDetails) {
        this.sku = sku;
        this.skuType = skuType;
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The product to buy: the one set by setSku, else the one of the SkuDetails. */
    public String getSku() {
        return skuDetails != null ? skuDetails.getSku() : sku;
    }

    public static class Builder {
        private String sku;
        private String skuType;
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType, skuDetails);
        }
    }
}
