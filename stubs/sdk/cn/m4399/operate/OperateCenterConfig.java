// Stand-in for the 4399 operate SDK's configuration and its builder; it only keeps the values.
package cn.m4399.operate;

import android.content.Context;

/**
 * Setters here ignore their values, unlike the 4399 SDK; build returns an empty config.
 */
public class OperateCenterConfig {
    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            return this;
        }

        public Builder setGameName(String gameName) {
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
