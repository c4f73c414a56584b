// Stand-in for the Tencent YSDK's user profile.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId;
    public String nickName;
    public String pictureLarge;
}
