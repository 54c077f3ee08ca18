/*
 * Creates an order for one photo by posting its number to the submit endpoint. The request runs on
 * the IO scheduler and its outcome is delivered on the Android main thread. Results reach the
 * caller only through PreviewModelCallback, so the callback methods can update views directly.
 */
package com.lorretia.zmzjz.module.preview;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreviewModel {

    /**
     * Sends the photo number as a JSON body to create an order. A network failure passes its toast
     * text to onError.
     */
    public void requestOrder(String photoNUmber, final PreviewModelCallback callback) {
        ApiClient.getApi().submitPhoto(LoadDataPostJsonObject.getInstance().
                GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoNumber"), photoNUmber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<Order>() {

                    @Override
                    public void onNetError(NetException e) {
                        callback.onError(e.toastMsg);
                    }

                    @Override
                    public void onResult(HttpResult<Order> datas) {
                        if (datas.isSucess()) {
                            callback.onSuccess(datas.getData());
                        } else {
                            callback.onError(datas.getMessage());
                        }
                    }
                });
    }

    /**
     * Each outcome of requestOrder calls one of these methods. onSuccess receives the returned
     * order when the server reports success; otherwise onError receives the server's message or
     * the network error's toast text.
     */
    interface PreviewModelCallback {
        void onSuccess(Order order);

        void onError(String msg);
    }
}
