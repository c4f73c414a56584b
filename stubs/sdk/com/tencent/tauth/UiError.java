// Stand-in for the QQ connect SDK's error.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
