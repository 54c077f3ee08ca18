// Stand-in for the Alipay SDK's PayTask (billing). No money moves here: payV2 answers "6001" (the user
// left without paying). Only a test's own call to setNextResultStatus changes the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next payV2 call only (e.g. "9000" for paid). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Answers like the SDK: resultStatus, memo and result. Called off the main thread by the app. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
