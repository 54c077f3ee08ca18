/*
 * Wraps the network calls of the pay flow: two order-status lookups and the prepay request. Each
 * call subscribes on the io scheduler and delivers on the Android main thread. A result whose
 * isSucess is true goes to onSuccess with its data; any other result goes to onFailure, and a
 * network error shows a toast and also calls onFailure. Nothing is returned, so callers must act
 * inside the callback.
 */
package com.lorretia.zmzjz.module.pay;

import app.api.ApiClient;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import com.lorretia.zmzjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayModel {
    public PayModel() {
    }

    public interface OrderCallback {
        void onSuccess(Order order);

        void onFailure();
    }

    public interface PrePayCallback {
        void onSuccess(PrePayInfoBean prePayInfo);

        void onFailure();
    }


    // 查询订单状态
    public void fetchOrder(int orderId, String orderNumber, final OrderCallback callback) {
        ApiClient.getApi().getOrderDetail(orderId, orderNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<Order>() {
            @Override
            public void onNetError(NetException e) {
                ToastUtils.show("网络不给力", true);
                callback.onFailure();
            }

            @Override
            public void onResult(HttpResult<Order> result) {
                if (result.isSucess()) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    // with pay type
    public void fetchOrderWithPayType(int orderId, String orderNumber, int payType, final OrderCallback callback) {
        // Uses the same mapping as fetchOrder but asks the getPayStatus endpoint and passes
        // payType along; this is the lookup the presenter uses after a payment.
        ApiClient.getApi().getPayStatus(orderId, orderNumber, payType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<Order>() {
            @Override
            public void onNetError(NetException e) {
                ToastUtils.show("网络不给力", true);
                callback.onFailure();
            }

            @Override
            public void onResult(HttpResult<Order> result) {
                if (result.isSucess()) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Unlike the status lookups, this call reports failure before showing the toast, and a
     * rejected request shows the server's own message instead of the generic network text.
     */
    public void requestPrePay(String orderNumber, String payType, final PrePayCallback callback) {

        // Builds the request body from the keys "orderNumber" and "payType", paired with the
        // arguments of the same names in that order.
        ApiClient.getApi().payOrder(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber", "payType"), orderNumber,
                payType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<PrePayInfoBean>() {
            @Override
            public void onNetError(NetException e) {
                callback.onFailure();
                ToastUtils.show("网络不给力", true);
            }

            @Override
            public void onResult(HttpResult<PrePayInfoBean> result) {
                // The caller decides what to do with the parameters; this method only passes them
                // on.
                if (result.isSucess()) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure();
                    ToastUtils.show(result.getMessage());
                }
            }
        });
    }

}
