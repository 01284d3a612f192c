// Stand-in for the Cysano pay SDK's payment callback (same shape as the SDK's interface).
package com.cysano.paycommon.aliPay;

public interface PayCallBack {
    void paySuccess();

    void payFailure(String errorCode);
}
