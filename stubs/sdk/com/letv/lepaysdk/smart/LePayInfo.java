// Stand-in for the LeTV pay SDK's order; it only keeps the values.
package com.letv.lepaysdk.smart;

public class LePayInfo {
    private String letv_user_access_token;
    private String letv_user_id;
    private String cooperator_order_no;
    private String price;
    private String product_name;
    private String product_desc;
    private String product_id;
    private String extro_info;
    private String pay_expire;
    private String currency;
    private String notify_url;

    public String getLetv_user_access_token() {
        return letv_user_access_token;
    }

    public void setLetv_user_access_token(String token) {
        this.letv_user_access_token = token;
    }

    public String getLetv_user_id() {
        return letv_user_id;
    }

    public void setLetv_user_id(String userId) {
        this.letv_user_id = userId;
    }

    public void setCooperator_order_no(String orderNo) {
        this.cooperator_order_no = orderNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_name(String name) {
        this.product_name = name;
    }

    public void setProduct_desc(String desc) {
        this.product_desc = desc;
    }

    public void setProduct_id(String id) {
        this.product_id = id;
    }

    public void setExtro_info(String info) {
        this.extro_info = info;
    }

    public void setPay_expire(String expire) {
        this.pay_expire = expire;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNotify_url(String url) {
        this.notify_url = url;
    }
}
