/*
 * Presenter for the order list that turns view requests into model and PayModel calls and sends
 * the results back to the view. Page loads keep only the reply to the latest request. Prepay
 * leaves loading shown on success, so the payment that follows keeps the indicator up. A confirmed
 * receipt is followed by a checkPayment re-fetch, so the row shows the order's new state. Results
 * that replace one order rely on the view's own selected row.
 */
package com.lorretia.zmzjz.module.orderlist;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderListBean;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailModel;
import com.lorretia.zmzjz.module.pay.PayModel;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.utils.ToastUtils;

import app.core.common.tracker.order.OrderTracker;

public class OrderListPresenterImpl implements OrderListContract.Presenter {

    private OrderListModel model;
    private OrderListContract.View view;

    public OrderListPresenterImpl(OrderListContract.View view) {
        this.view = view;
        model = new OrderListModel();
        view.setPresenter(this);
    }

    @Override
    public void payOrder(int orderId,String orderNumber, int payWay) {
        // Each payment call creates its own PayModel; only the list model is kept in a field.
        PayModel payModel=new PayModel();
      payModel.fetchOrderWithPayType(orderId, orderNumber, payWay, new PayModel.OrderCallback() {
                @Override
                public void onSuccess(Order order) {

                    view.hideLoading();
                    view.showPaySuccess(order);
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    // Passes the ids on so the view's dialog can send the user to this order.
                    view.showConfirmDialog(orderId,orderNumber);

                }
            });


    }

    @Override
    public void requestPrePay(String orderNumber, String payWay) {
        view.showLoading();
        PayModel payModel = new PayModel();
        payModel.requestPrePay(orderNumber, payWay, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean prePayInfo) {
                // Loading stays shown here. It is hidden later by payOrder's callbacks or by the
                // fragment's pay failure paths.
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
    public void checkPayment(@Nullable int orderId,@Nullable String orderNumber) {
        view.showLoading();
        PayModel payModel=new PayModel();
        payModel.fetchOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // The view puts this order into its currently selected row.
                view.updateOrder(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });

    }

    /**
     * Page of the latest list request. A reply to an earlier request, such as a load-more still
     * pending when page 1 is loaded again, is dropped.
     */
    private int requestedPage;

    @Override
    public void loadOrders(int page) {
        view.showLoading();
        // The listener below reads this field when the reply arrives. A later call to loadOrders
        // therefore makes earlier replies stale.
        requestedPage = page;
        model.fetchOrders(page, new OrderListModel.Callback() {
            @Override
            public void onLoaded(OrderListBean orderList) {
                // For example, load-more asks for page 2 and the user then returns, which asks for
                // page 1. When the reply for page 2 arrives, 2 != 1 and it is dropped.
                if (page != requestedPage) {
                    return;
                }
             // The tracker gets each accepted page's orders before the view shows them.
             OrderTracker.getInstance().updateOrders(orderList.getData());
                view.showOrderList(orderList);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }


    @Override
    public void confirmReceipt(Order order) {
        view.showLoading();
        OrderDetailModel orderDetailModel = new OrderDetailModel();
        orderDetailModel.confirmReceipt(order.getOrderNumber(), new OrderDetailModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                ToastUtils.showToast("确认收货成功",false);
                // Re-fetches the order after confirmation so that updateOrder can replace its row
                // with the new status.
                checkPayment(order.getId(),order.getOrderNumber());
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void start() {

    }
}
