// Stand-in for the Facebook SDK's login result; the stand-in never makes one, as nobody signs in.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
