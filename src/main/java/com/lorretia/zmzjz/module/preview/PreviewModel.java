package com.lorretia.zmzjz.module.preview;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import com.lorretia.zmzjz.utils.ToastUtils;
import app.common.core.api.ApiClient;

public class PreviewModel {

    /**
     * Sends the photo number as a JSON body to create an order. A network failure only shows a
     * toast, and neither callback runs.
     */
    public void requestOrder(String photoNUmber, final PreviewModelCallback callback) {
        ApiClient.getApi().createOrder(LoadDataPostJsonObject.getInstance().
                GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoNumber"), photoNUmber))
                .M4(rx.r.c_2.e()).Y2(rx.m.e.a_2.c())
                .H4(new HttpCallback<Order>() {

                    @Override
                    public void onFailure(NetException e) {
                        ToastUtils.showShort("网络不给力");
                    }

                    @Override
                    public void onSuccess(HttpResult<Order> datas) {
                        // A reply the server marks as failed passes the server's message to
                        // onError.
                        if (datas.isSucess()) {
                            callback.onSuccess(datas.getData());
                        } else {
                            callback.onError(datas.getMessage());
                        }
                    }
                });
    }

    interface PreviewModelCallback {
        void onSuccess(Order order);

        void onError(String msg);
    }
}
