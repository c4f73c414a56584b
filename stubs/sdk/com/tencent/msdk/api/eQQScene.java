// Stand-in for the Tencent MSDK's QQ share scenes.
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_Session, QQScene_QZone
}
