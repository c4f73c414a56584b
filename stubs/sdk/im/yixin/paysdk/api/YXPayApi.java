// Stand-in for the Yixin (Netease) pay SDK: every trade comes back cancelled (1).
package im.yixin.paysdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YXPayApi {
    private final YXPayDelegate delegate;

    public YXPayApi(Activity activity, YXPayDelegate delegate) {
        this.delegate = delegate;
    }

    public void pay(YXTrade trade) {
        new Handler(Looper.getMainLooper()).post(() -> delegate.onTradeComplete(1));
    }
}
