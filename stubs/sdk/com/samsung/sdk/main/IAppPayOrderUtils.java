// Stand-in for the Samsung (iapppay) SDK's order builder: it keeps the order fields; the signature check always refuses.
package com.samsung.sdk.main;

import java.util.LinkedHashMap;
import java.util.Map;

public class IAppPayOrderUtils {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public void setAppid(String appId) {
        data.put("appid", appId);
    }

    public void setAppuserid(String appUserId) {
        data.put("appuserid", appUserId);
    }

    public void setWaresid(int waresId) {
        data.put("waresid", waresId);
    }

    public void setCporderid(String cpOrderId) {
        data.put("cporderid", cpOrderId);
    }

    public void setPrice(double price) {
        data.put("price", price);
    }

    public void setWaresname(String waresName) {
        data.put("waresname", waresName);
    }

    public void setCpprivateinfo(String info) {
        data.put("cpprivateinfo", info);
    }

    /**
     * The private key is ignored and nothing is signed: this stub returns the map's toString, such
     * as "{appid=..., waresid=...}", with keys in the order the setters were first called, where
     * the iapppay class returns signed trans data.
     */
    public String getTransdata(String privateKey) {
        return data.toString();
    }

    public static boolean checkPayResult(String signValue, String publicKey) {
        return false;
    }
}
