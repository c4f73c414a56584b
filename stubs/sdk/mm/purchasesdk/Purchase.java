// Stand-in for the China Mobile MM purchase SDK: init succeeds ("1010000"), every order comes back cancelled ("401").
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
    private static final Purchase INSTANCE = new Purchase();

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static String getReason(String code) {
        return "1010000".equals(code) ? "init success" : "401".equals(code) ? "user cancelled" : "code " + code;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish("1010000"));
    }

    /**
     * Ignores the pay code and bills nothing, unlike the MM SDK, which charges for it.
     */
    public String order(Context context, String payCode, String orderId, int count, String tradeId, boolean needPassword,
                        OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish("401", null));
        return "";
    }
}
