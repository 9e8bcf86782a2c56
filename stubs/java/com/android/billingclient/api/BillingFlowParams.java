/*
 * Stand-in for Play Billing 1.x's BillingFlowParams: which sku of which type to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    /**
     * The type is stored but never read in this stub. The library's BillingFlowParams returns it
     * through getSkuType.
     */
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
