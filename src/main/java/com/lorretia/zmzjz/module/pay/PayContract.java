/*
 * Defines the two sides of the pay page's MVP split: the view callbacks for loading state, prepay
 * results and order status, and the presenter calls that start a prepay request or a status query.
 */
package com.lorretia.zmzjz.module.pay;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;

/**
 * 支付页面 mvp
 */
public class PayContract {
    interface PayView extends BaseView<PayPresenter> {
        void showLoading();

        void hideLoading();

        void onPaySuccess(Order order);

        void onError(@Nullable int orderId, @Nullable String orderNumber);

        void onPrePaySuccess(PrePayInfoBean prePayInfo);

        void onPrePayError();

    }

    interface PayPresenter extends BasePresenter {
        void queryOrderStatus(int orderId, String orderNumber, int payType);

        void requestPrePay(String orderNumber, String payType);
    }
}
