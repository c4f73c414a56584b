package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

/**
 * Hears what the payment wrappers report: init results, product details and purchase results.
 */
public interface PurchaseListener {
    void initComplete(PlatformEnum platform, PurchaseInitState result);

    void updateProducts(String rawInfo);

    void payComplete(PurchaseResult result);
}
