// Stand-in for the NGA (UC/Alibaba) ad SDK; init succeeds, every video request comes back empty.
package cn.sirius.nga;

import android.app.Activity;
import android.app.Application;

public class NGASDK {

    public static final int ERROR_NO_AD = 40001;

    public interface InitCallback {

        void success();

        void fail(Throwable throwable);
    }

    public void init(Application application, String appId, InitCallback callback) {
        callback.success();
    }

    public void loadVideoAd(Activity activity, String appId, String adId, NGAVideoListener listener) {
        listener.onErrorAd(ERROR_NO_AD, "no ad");
    }
}
