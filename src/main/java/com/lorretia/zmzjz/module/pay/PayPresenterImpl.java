/*
 * Connects a pay view to PayModel. The constructor registers itself with the view through
 * setPresenter, so creating it is enough to wire the pair. requestPrePay shows loading before its
 * call, while queryOrderStatus relies on its caller having done so. Both hide loading in every
 * callback before handing the result or failure to the view.
 */
package com.lorretia.zmzjz.module.pay;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;

public class PayPresenterImpl implements PayContract.PayPresenter {
    private PayContract.PayView view;
    private PayModel model;

    public PayPresenterImpl(PayContract.PayView view) {
        this.view = view;
        this.model = new PayModel();

        // PayActivity keeps no other reference to the presenter it creates, so this call is what
        // stores it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void queryOrderStatus(int orderId, String orderNumber, int payType) {
        model.fetchOrderWithPayType(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPaySuccess(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onError(orderId, orderNumber);
            }
        });
    }

    @Override
    public void requestPrePay(String orderNumber, String payType) {
        // Loading is shown before the request, so each callback below must hide it.
        view.showLoading();
        model.requestPrePay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean prePayInfo) {
                view.hideLoading();
                view.onPrePaySuccess(prePayInfo);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrePayError();
            }
        });

    }

}
