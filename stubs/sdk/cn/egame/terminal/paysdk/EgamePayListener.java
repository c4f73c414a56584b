// Stand-in for the Aiyouxi (Egame) pay SDK's pay result listener.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map<String, String> info);

    void payFailed(Map<String, String> info, int error);

    void payCancel(Map<String, String> info);
}
