// Stand-in for the Aiyouxi (Egame) pay SDK's exit dialog listener.
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
    void exit();

    void cancel();
}
