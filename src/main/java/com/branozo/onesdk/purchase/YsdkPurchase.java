/*
 * Connects purchases to the YSDK payment API. init stores the app key and zone id and encodes the
 * launcher icon as PNG bytes. The lifecycle overrides forward each Activity event to YSDKApi.
 * startPurchase assembles a signed goods query string and passes it in PayBuyGoodsPara's prodcutId
 * field. payListener maps the returned ret, payState and flag values onto Success, Fail or Cancel
 * before notifying the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class YsdkPurchase extends BasePurchase {
    private String appKey = null;
    /**
     * Zone sent with every purchase; it is "1" unless init receives a second argument.
     */
    private String zoneId = "1";
    /**
     * PNG bytes of the launcher icon, passed as resData; they stay null if the icon could not be
     * decoded.
     */
    private byte[] iconBytes;

    YsdkPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Ysdk;
    }

    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);//处理sdk请求回调被拉起
    }

    @Override
    protected void startPurchase(String productId, String productName, String productPrice, String orderId, String payType, String data) {
        // app_metadata joins the inherited payload and the stored orderId field with "|", and the
        // same string goes into the signature.
        String sandbox = payload + '|' + this.orderId;
        PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
        payBuyGoodsPara.zoneId = zoneId;
        payBuyGoodsPara.resData = iconBytes;
        payBuyGoodsPara.tokenType = 3;
        payBuyGoodsPara.isCanChange = false;
        payBuyGoodsPara.ysdkExt = payload;

        // The price is multiplied by 10 and rounded, with a trailing quantity of 1, so price "6"
        // for product p1 gives "p1*60*1".
        String _payItem = productId + '*' + Math.round(Double.valueOf(productPrice) * 10) + "*1";//物品信息
        String needData = "payitem=" + _payItem +
                "&goodsmeta=" + productName + '*' + productName +
                "&app_metadata=" + sandbox +
                "&appmode=1";

        // The signature covers the pay item, goods meta, metadata, app key and the "1" that
        // matches appmode. These five strings are sorted lexicographically and concatenated, so
        // their listed order does not matter, but changing any value changes sig.
        String[] temp = {_payItem, productName + '*' + productName, sandbox, appKey, "1"};
        Arrays.sort(temp);
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : temp) {
            stringBuilder.append(str);
        }
        String temp_sig = stringBuilder.toString();   // 拼接请求字符串
        // SignUtil.sign hashes the sorted concatenation, and the result is appended to the query
        // as sig.
        String sig = com.branozo.onesdk.utils.SignUtil.sign(temp_sig);
        needData += "&sig=" + sig;

        // The whole signed query, not a bare product id, is sent in the prodcutId field.
        payBuyGoodsPara.prodcutId = needData;
        YSDKApi.buyGoods(payBuyGoodsPara, payListener);
    }

    @Override
    protected void init(String... parameters) {
        // Arguments are the app key, then the zone id. An empty key falls back to the
        // midas_app_key meta-data entry, and without a key init fails.
        if (parameters.length >= 1) {
            appKey = parameters[0];
        }
        if (parameters.length >= 2) {
            zoneId = parameters[1];
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "midas_app_key");
        }

        if (TextUtils.isEmpty(appKey)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            // getIdentifier returns 0 when there is no mipmap named ic_launcher.
            int resourceId = activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
            // An icon that is not a bitmap (or not found) leaves the purchase without one.
            if (bitmap != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                iconBytes = output.toByteArray();
            }
            initState = PurchaseInitState.InitedSuccess;
        }
    }

    @Override
    protected void onRestart() {
        YSDKApi.onRestart(activity);
    }

    @Override
    protected void onCreate() {
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(activity.getIntent());
    }

    @Override
    protected void onResume() {
        // The base onResume runs before the SDK is told the activity resumed.
        super.onResume();
        YSDKApi.onResume(activity);
    }

    @Override
    protected void onPause() {
        YSDKApi.onPause(activity);
    }

    @Override
    protected void onStop() {
        YSDKApi.onStop(activity);
    }

    private PayListener payListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet paymentReturn) {
            // Every result starts as Fail, with the SDK's message as reason, its numeric ret as
            // code and the whole PayRet text as data.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, paymentReturn.toString());
            result.setReason(paymentReturn.msg);
            result.setCode(String.valueOf(paymentReturn.ret));
            // With ret 0, payState decides the outcome: 0 is Success and gets reported, 1 is
            // Cancel, -1 and 2 are Fail, and any other value leaves Fail.
            if (paymentReturn.ret == 0) {
                switch (paymentReturn.payState) {
                    case 0:
                        reportDefaultPurchase();
                        result.setState(PurchaseState.Success);
                        break;
                    case -1:
                    case 2:
                        result.setState(PurchaseState.Fail);
                        break;
                    case 1:
                        result.setState(PurchaseState.Cancel);
                        break;
                    default:
                        break;
                }
            } else {
                // Otherwise flag decides: 4001 is Cancel and every other flag is Fail.
                switch (paymentReturn.flag) {
                    case 4001:       //取消支付
                        result.setState(PurchaseState.Cancel);
                        break;
                    case 4002:
                        result.setState(PurchaseState.Fail);
                        break;
                    case 3100:
                        result.setState(PurchaseState.Fail);
                        // Flag 3100 also starts a guest login after the purchase is marked failed.
                        YSDKApi.login(ePlatform.Guest);
                        break;
                    default:
                        result.setState(PurchaseState.Fail);
                        break;
                }
            }
            listener.payComplete(result);
        }
    };
}
