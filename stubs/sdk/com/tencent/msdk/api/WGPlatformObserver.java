// Stand-in for the Tencent MSDK's observer of login, wakeup, relation and share results.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet loginRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnShareNotify(ShareRet shareRet);

    void OnRelationNotify(RelationRet relationRet);

    void OnLocationNotify(RelationRet relationRet);

    void OnLocationGotNotify(LocationRet locationRet);

    void OnAddWXCardNotify(CardRet cardRet);

    void OnFeedbackNotify(int flag, String desc);

    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
