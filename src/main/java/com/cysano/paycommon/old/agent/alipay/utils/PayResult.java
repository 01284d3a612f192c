package com.cysano.paycommon.old.agent.alipay.utils;

import java.util.Map;

/**
 * Alipay's answer to an order, read from PayTask's map: resultStatus ("9000" paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
