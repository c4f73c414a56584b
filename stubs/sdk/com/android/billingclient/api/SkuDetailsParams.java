// Stand-in for the Play billing client's product details query.
package com.android.billingclient.api;

import java.util.List;

/**
 * Here setters drop values; params stay empty.
 */
public class SkuDetailsParams {
    public static class Builder {
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
