/*
 * Callback pair through which AliPayManager reports a payment's success or failure status.
 */
package com.cysano.paycommon.old.agent.alipay.base;

public interface PayCallBack {
    void paySuccess();//支付成功

    void payFailure(String status); //支付出错
}
