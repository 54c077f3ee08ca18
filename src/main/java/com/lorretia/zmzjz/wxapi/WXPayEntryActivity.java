package com.lorretia.zmzjz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's result entry. A pay response is broadcast, inside this app, to the page named by
 * paySource with extra "pay_order_status" = WeChat's errCode (0 paid, -1 error, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Set by the paying page before it sends the request: "orderDetails", "orderList" or "payPage". */
    public static String paySource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id arrives with each prepay answer; reading WeChat's intent does not need it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action = actionFor(paySource);
            if (action != null) {
                Intent intent = new Intent(action);
                intent.setPackage(getPackageName());
                intent.putExtra("pay_order_status", resp.errCode);
                sendBroadcast(intent);
            }
        }
        finish();
    }

    static String actionFor(String source) {
        if ("orderDetails".equals(source)) return "pay_broadcastreceiver_orderdetails";
        if ("orderList".equals(source)) return "pay_broadcastreceiver_orderlist";
        if ("payPage".equals(source)) return "pay_broadcastreceiver_pay_";
        return null;
    }
}
