/*
 * Presenter for the order detail screen that hands each request to a model and sends the result to
 * the view. Payment calls go through one PayModel created with the presenter. Receipt confirmation
 * creates a new OrderDetailModel on each call. The constructor registers the presenter with the
 * view, so the view can call it as soon as it is built.
 */
package com.lorretia.zmzjz.module.orderdetail;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.module.pay.PayModel;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;

public class OrderDetailPresenterImpl implements OrderDetailContract.Presenter {

    /**
     * Created once and reused by payOrder, requestPrePay and checkPayment.
     */
    private PayModel payModel;
    private OrderDetailContract.View view;

    public OrderDetailPresenterImpl(OrderDetailContract.View view) {
        this.view = view;
        payModel = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void payOrder(int orderId, String orderNumber, int payType) {
        payModel.fetchOrderWithPayType(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showPaySuccess(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void requestPrePay(String orderNumber, String payWay) {
        view.showLoading();
        payModel.requestPrePay(orderNumber, payWay, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean prePayInfo) {
                view.hideLoading();
                view.showPrePayInfo(prePayInfo);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrePayError();
            }
        });
    }

    @Override
    public void checkPayment(@Nullable int orderId, @Nullable String orderNumber) {
       // Neither outcome changes the loading state, and failure is silent here. The model's own
       // handling, if any, is the only feedback.
       payModel.fetchOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.showCheckedOrder(order);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void confirmReceipt(String orderNumber) {
        OrderDetailModel orderDetailModel = new OrderDetailModel();
        orderDetailModel.confirmReceipt(orderNumber, new OrderDetailModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The cast holds because OrderDetailModel subscribes with
                // HttpCallback<ResultBean>.
                ResultBean resultBean=(ResultBean) result.getData();
                view.showReceiptConfirmed(resultBean);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void start() {

    }
}
