// Stand-in for the Tencent MSDK's wakeup result.
package com.tencent.msdk.api;

public class WakeupRet {
    public int flag;
    public int platform;
    public String desc = "";
    public String open_id = "";

    public String toStringWithExtInfo() {
        return "flag:" + flag + ";platform:" + platform + ";open_id:" + open_id + ";desc:" + desc;
    }
}
