// Stand-in for the 4399 single-player recharge SDK: every recharge finishes unsuccessful, goods are never delivered.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.RechargeOrder;

/**
 * Here recharge shows no payment screen; it only posts a failed finish to the init listener.
 */
public class SingleOperateCenter {
    public interface SingleRechargeListener {
        boolean notifyDeliverGoods(boolean canDeliver, RechargeOrder order);

        void onRechargeFinished(boolean success, String message);
    }

    private static final SingleOperateCenter INSTANCE = new SingleOperateCenter();
    private SingleRechargeListener listener;

    public static SingleOperateCenter getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        this.listener = listener;
    }

    public void recharge(Activity activity, String amount, String productName, String mark) {
        SingleRechargeListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onRechargeFinished(false, "user cancelled"));
    }

    public void destroy() {
    }
}
