/*
 * Declares the two sides of the order detail screen. The presenter starts receipt confirmation,
 * payment checks and prepay requests. The view gets their results along with calls to show and
 * hide a loading state. The presenter is handed to the view through setPresenter, which BaseView
 * declares.
 */
package com.lorretia.zmzjz.module.orderdetail;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    interface View extends BaseView<Presenter> {
        void showReceiptConfirmed(ResultBean result);

        void showPaySuccess(Order order);

        void hideLoading();

        void showPrePayInfo(PrePayInfoBean prePayInfo);

        void onPrePayError();

        void showCheckedOrder(Order order);

        void showLoading();
    }

    interface Presenter extends BasePresenter {
        void confirmReceipt(String orderNumber);

        /**
         * payWay is an int here but a String in requestPrePay.
         */
        void payOrder(int id, String orderNumber, int payWay);

        void requestPrePay(String orderNumber, String payWay);

        void checkPayment(@Nullable int orderId,@Nullable String orderNumber);

    }
}
