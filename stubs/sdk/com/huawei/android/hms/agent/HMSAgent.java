// Stand-in for Huawei's HMS agent: it connects, but nobody signs in and no payment is made.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    /**
     * Result codes the handlers receive.
     */
    public static final int SUCCESS = 0;
    public static final int CANCELED = 30000;

    public static boolean init(Activity activity) {
        return true;
    }

    public static boolean init(Application application) {
        return true;
    }

    /**
     * Handlers are called at once, inside the call, with fixed results, whereas the HMS agent
     * reports through them later, after reaching HMS.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(SUCCESS);
    }

    public static final class Pay {
        public static void pay(PayReq request, PayHandler handler) {
            handler.onResult(CANCELED, new PayResultInfo(CANCELED, "pay canceled", null));
        }
    }

    public static final class Game {
        public static void login(LoginHandler handler, int forceLogin) {
            handler.onResult(CANCELED, null);
        }
    }
}
