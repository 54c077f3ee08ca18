/*
 * Requests share information from the API. The call runs on the IO scheduler and results arrive on
 * the Android main thread, so Callback methods may touch views. Network errors and results whose
 * isSucess is false both become onFailure with no detail. Only a successful result reaches
 * onSuccess, and it is passed whole.
 */
package com.lorretia.zmzjz.module.about;

import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;

import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareAppModel {

    public void requestShareApp(Callback callback) {
        ApiClient.getApi().getShareInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<ShareAppBean>() {
                    @Override
                    public void onNetError(NetException ne) {
                        callback.onFailure();
                    }

                    @Override
                    public void onResult(HttpResult<ShareAppBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface Callback {
        void onSuccess(HttpResult result);

        void onFailure();
    }
}
