// Stand-in for the Play billing client's purchase flow parameters.
package com.android.billingclient.api;

/**
 * Here setters drop values; params stay empty.
 */
public class BillingFlowParams {
    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
