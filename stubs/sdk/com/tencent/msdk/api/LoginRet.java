// Stand-in for the Tencent MSDK's login result.
package com.tencent.msdk.api;

public class LoginRet {
    public int flag;
    public int platform;
    public String desc;
    public String open_id;
    public String user_id;
    public String pf;
    public String pf_key;

    public LoginRet() {
    }

    public LoginRet(int platform, int flag, String desc) {
        this.platform = platform;
        this.flag = flag;
        this.desc = desc;
    }

    public String getTokenByType(int type) {
        // Always empty, unlike MSDK, which looks the type up in its tokens.
        return "";
    }
}
