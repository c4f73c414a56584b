// Stand-in for the Tencent YSDK's pay result.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg;

    public PayRet(int ret, int flag, int payState, String msg) {
        this.ret = ret;
        this.flag = flag;
        this.payState = payState;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&payState=" + payState + "&msg=" + msg;
    }
}
