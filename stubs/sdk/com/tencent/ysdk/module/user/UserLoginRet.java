// Stand-in for the Tencent YSDK's login result.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int platform;
    public String msg;
    public String open_id;
}
