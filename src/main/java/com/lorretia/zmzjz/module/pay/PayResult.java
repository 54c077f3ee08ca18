package com.lorretia.zmzjz.module.pay;

import java.util.Map;

/**
 * Alipay's answer as PayTask.payV2 returns it; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
