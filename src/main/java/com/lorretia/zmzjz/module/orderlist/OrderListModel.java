/*
 * Fetches one page of orders and reports it through Callback. The request runs on the RxJava io
 * scheduler and callbacks run on the Android main thread, so the presenter can update the view
 * directly. Only a successful result carries data. A failed result fails without a toast, while a
 * network error shows a fixed toast first.
 */
package com.lorretia.zmzjz.module.orderlist;

import com.lorretia.zmzjz.bean.order.OrderListBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.ToastUtils;

import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListModel {

    /**
     * onLoaded fires only for a successful result. A network error shows a toast; it and a failed
     * result both end in onFailure.
     */
    public void fetchOrders(int page, final Callback callback){

        ApiClient.getApi().listOrders(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<OrderListBean>() {
            @Override
            public void onNetError(NetException e) {
                ToastUtils.showToast("网络不给力",true);
                callback.onFailure();
            }

            @Override
            public void onResult(HttpResult<OrderListBean> result) {
                if (result.isSucess()) {
                    callback.onLoaded(result.getData());
                } else {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Package-private, so only classes in the orderlist package can implement it.
     */
    interface Callback{
        void onLoaded(OrderListBean orderList);

        void onFailure();
    }
}
