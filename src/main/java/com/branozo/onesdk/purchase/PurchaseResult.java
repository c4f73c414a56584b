/*
 * Collects one purchase outcome as a wrapper fills it in, then serialises it to JSON. Platform and
 * state come from the constructor. Every other field starts as an empty string and is changed only
 * through its setter. getJsonData writes all the fields under fixed keys, splitting the platform
 * into platform and channel and writing the state in its text form.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase outcome. getJsonData() is the text the game receives as purchaseAction.
 */
public class PurchaseResult {
    private PlatformEnum platform;
    private PurchaseState state;
    /**
     * The wrappers store their SDK's numeric result code here as decimal text.
     */
    private String code = "";
    /**
     * Filled only by wrappers that get a message from their SDK, such as the Huawei errMsg.
     */
    private String reason = "";
    private String productId = "";
    private String orderId = "";
    /**
     * The Google wrapper puts the Purchase's original JSON here and its signature in the signature
     * field.
     */
    private String originalData = "";
    private String signature = "";
    private String packageName = "";

    public PurchaseResult(PlatformEnum platform, PurchaseState state) {
        this.platform = platform;
        this.state = state;
    }

    public PlatformEnum getPlatform() {
        return platform;
    }

    public PurchaseState getState() {
        return state;
    }

    /**
     * The wrappers create results as Fail and upgrade them here after reading the SDK code.
     */
    public void setState(PurchaseState state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A null field is left out of the JSON.
     */
    public String getJsonData() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform.getPlatform());
            json.put("channel", platform.getChannel());
            // The state is written in its text form, so Cancel becomes "cancel".
            json.put("state", state.getState());
            json.put("code", code);
            json.put("reason", reason);
            json.put("productId", productId);
            json.put("orderId", orderId);
            json.put("originalData", originalData);
            json.put("signature", signature);
            json.put("packageName", packageName);
        } catch (JSONException e) {
            // A JSONException is printed, and the keys put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
