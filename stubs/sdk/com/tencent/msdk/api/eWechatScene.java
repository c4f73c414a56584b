// Stand-in for the Tencent MSDK's WeChat share scenes (0 session, 1 timeline).
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session, WechatScene_Timeline;

    public static eWechatScene getEnum(int scene) {
        return scene == 1 ? WechatScene_Timeline : WechatScene_Session;
    }
}
