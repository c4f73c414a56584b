package com.branozo.onesdk.purchase;

/**
 * Init state of a wrapper. Initing is reported while an SDK answers later through its callback.
 */
public enum PurchaseInitState {
    UnInited,
    Initing,
    InitedSuccess,
    InitedFail
}
