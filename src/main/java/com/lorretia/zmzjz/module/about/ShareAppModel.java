package com.lorretia.zmzjz.module.about;

import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;

import app.core.lib.net.ApiClient;

public class ShareAppModel {

    /**
     * Reports to callback once per request. Network errors and unsuccessful results both go to
     * onFailure, which carries no detail.
     */
    public void requestShareApp(Callback callback) {
        ApiClient.getInstance().getShareApp().M4(rx.r.c_2.e())
                .Y2(rx.m.e.a_2.c())
                .H4(new HttpCallback<ShareAppBean>() {
                    @Override
                    public void onNetError(NetException ne) {
                        callback.onFailure();
                    }

                    @Override
                    public void onHttpResult(HttpResult<ShareAppBean> result) {
                        // A completed call still counts as a failure unless the result reports
                        // success.
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    interface Callback {
        void onSuccess(HttpResult result);

        void onFailure();
    }
}
