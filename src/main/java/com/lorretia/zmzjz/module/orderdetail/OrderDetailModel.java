/*
 * Sends the receipt confirmation for one order and reports the outcome through Callback. The
 * request runs on the RxJava io scheduler and its callbacks run on the Android main thread, so a
 * Callback may touch views directly. A network error and an unsuccessful result each show a toast
 * with the message before or after reporting failure. A successful result is passed on whole, not
 * unwrapped.
 */
package com.lorretia.zmzjz.module.orderdetail;

import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import com.lorretia.zmzjz.utils.ToastUtils;

import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailModel {

    /**
     * Posts the order number as a JSON object to confirmPrintOrder. Each path shown below ends in
     * exactly one call to onSuccess or onFailure.
     */
    public void confirmReceipt(String orderNumber, final Callback callback){

        // Builds the request body from a one-element key list holding "orderNumber", paired with
        // the given value.
        ApiClient.getApi().confirmPrintOrder(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber"),orderNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<ResultBean>() {
            @Override
            public void onNetError(NetException e) {
                ToastUtils.show(e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResult(HttpResult<ResultBean> result) {
                if (result.isSucess()) {
                    callback.onSuccess(result);
                } else {
                    // The failure callback runs before the server's message is toasted.
                    callback.onFailure();
                    ToastUtils.show(result.getMessage());
                }
            }
        });

    }

    /**
     * onSuccess receives the raw HttpResult, so callers cast getData() themselves. Here it holds a
     * ResultBean.
     */
    public interface Callback {
        void onFailure();
        void onSuccess(HttpResult result);
    }
}
