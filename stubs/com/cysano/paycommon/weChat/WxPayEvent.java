// Stand-in for the Cysano pay SDK's WeChat pay result event (0 paid, -1 error, -2 cancelled); nothing posts it here.
package com.cysano.paycommon.weChat;

public class WxPayEvent {
    private final int wxResultCode;

    public WxPayEvent(int wxResultCode) {
        this.wxResultCode = wxResultCode;
    }

    public int getWxResultCode() {
        return wxResultCode;
    }
}
