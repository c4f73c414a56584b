/*
 * Holds one purchase's BI report state as plain fields. IAPDbHelper builds these objects from the
 * bi table in getBIs and writes them back in updateBI. The copy constructor gives a separate
 * object whose setters leave the source unchanged. Each getter and setter reads or writes exactly
 * one field with no checks, so any value, null strings included, passes through as given.
 */
package com.branozo.jelly.purchase;

/**
 * One purchase as reported to the IAP BI gateway: its channel tag, status, result code and message,
 * order and product, and whether the start, purchasing and result reports have been acknowledged
 * (1) or not (0).
 */
public class IAPBIModel {
    private String _tag;
    private String _status;
    private int _code;
    private String _message;
    private String _order;
    private String _product;
    /**
     * Stored in the start_sync column; getBIs returns a record whose status is "start" only while
     * this is 0.
     */
    private int _startSync;
    /**
     * Checked by getBIs only when the status is "purchasing".
     */
    private int _purchasingSync;
    /**
     * Checked by getBIs for every status other than "start" and "purchasing".
     */
    private int _resultSync;

    public IAPBIModel(String tag, String status, int code, String message, String order, String product,
                      int startSync, int purchasingSync, int resultSync) {
        _tag = tag;
        _status = status;
        _code = code;
        _message = message;
        _order = order;
        _product = product;
        _startSync = startSync;
        _purchasingSync = purchasingSync;
        _resultSync = resultSync;
    }

    /**
     * Copies every field through the main constructor; the String references are shared, and
     * String is immutable, so a setter on either object never affects the other.
     */
    public IAPBIModel(IAPBIModel model) {
        this(model._tag, model._status, model._code, model._message, model._order, model._product,
                model._startSync, model._purchasingSync, model._resultSync);
    }

    public String get_tag() {
        return _tag;
    }

    public void set_tag(String tag) {
        _tag = tag;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String status) {
        _status = status;
    }

    public int get_code() {
        return _code;
    }

    public void set_code(int code) {
        _code = code;
    }

    public String get_message() {
        return _message;
    }

    public void set_message(String message) {
        _message = message;
    }

    public String get_order() {
        return _order;
    }

    public void set_order(String order) {
        _order = order;
    }

    public String get_product() {
        return _product;
    }

    public void set_product(String product) {
        _product = product;
    }

    public int get_startSync() {
        return _startSync;
    }

    public void set_startSync(int startSync) {
        _startSync = startSync;
    }

    public int get_purchasingSync() {
        return _purchasingSync;
    }

    public void set_purchasingSync(int purchasingSync) {
        _purchasingSync = purchasingSync;
    }

    public int get_resultSync() {
        return _resultSync;
    }

    public void set_resultSync(int resultSync) {
        _resultSync = resultSync;
    }
}
