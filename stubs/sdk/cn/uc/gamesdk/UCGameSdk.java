// Stand-in for the UC game SDK: init succeeds (event 1), the user leaves every payment (event 8), exit is confirmed (event 15).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        // Unlike the real SDK, which sets itself up from the params, init ignores them and just
        // posts event 1.
        post(1);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        // No payment screen appears, unlike the real SDK; event 8 is posted with a fixed message.
        post(8, "user left the payment");
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        post(15, "exit");
    }

    // Calls, on the main thread, each registered method subscribed to the event.
    private void post(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method m : receiver.getClass().getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s != null && s.event() == event && m.getParameterTypes().length == args.length) {
                        try {
                            m.setAccessible(true);
                            m.invoke(receiver, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
