/*
 * Declares the order list screen's presenter and view. The presenter loads pages, starts and
 * verifies payments, and confirms receipt. The view shows pages and replaces single orders. It
 * also shows or hides loading and opens a dialog when a payment cannot be verified.
 */
package com.lorretia.zmzjz.module.orderlist;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderListBean;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;

public class OrderListContract {

    interface Presenter extends BasePresenter {


        void payOrder(int id, String orderNumber, int payWay);

        void requestPrePay(String orderNumber, String payWay);

        /**
         * The view decides which list row the order returned by this check replaces.
         */
        void checkPayment(@Nullable int orderId, @Nullable String orderNumber);

        void loadOrders(int page);

        /**
         * Takes the whole Order, since confirming is followed by a re-fetch that needs both its id
         * and its number.
         */
        void confirmReceipt(Order order);
    }

    interface View extends BaseView<Presenter> {

        void showOrderList(OrderListBean orderListBean);

        void hideLoading();

        void showPaySuccess(Order order);

        void showPrePayInfo(PrePayInfoBean prePayInfo);

        void onPrePayError();

        void updateOrder(Order order);

        /**
         * Called when fetching a paid order fails after a payment, so the user can open the order
         * instead.
         */
        void showConfirmDialog(@Nullable int orderId,@Nullable String orderNumber);

        void showLoading();
    }
}
