// Stand-in for the Facebook SDK's result callback of logins, shares and invites.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
