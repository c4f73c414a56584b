// Stand-in for the Tencent MSDK's person (friend or self) record.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureLarge = "";
}
