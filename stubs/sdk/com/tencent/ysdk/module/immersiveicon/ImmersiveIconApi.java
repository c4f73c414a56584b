// Stand-in for the Tencent YSDK's floating icon features: opens nothing.
package com.tencent.ysdk.module.immersiveicon;

public class ImmersiveIconApi {
    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String feature) {
    }
}
