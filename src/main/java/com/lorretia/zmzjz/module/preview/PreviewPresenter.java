/*
 * Connects the preview view with two models: loadOrder creates an order through PreviewModel, and
 * pay fetches an order with its payment state through PayModel. Each call shows the loading dialog
 * first and hides it before handing the result to the view, so the dialog is dismissed on success
 * and failure alike. The constructor registers the presenter with the view, so creating it is all
 * the view has to do.
 */
package com.lorretia.zmzjz.module.preview;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.module.pay.PayModel;
import com.lorretia.zmzjz.utils.ToastUtils;

public class PreviewPresenter implements PreviewContract.PreviewContractPresenter {

    private PreviewContract.PreviewContractView view;
    private PreviewModel model;

    public PreviewPresenter(PreviewContract.PreviewContractView view) {
        this.view = view;
        this.model = new PreviewModel();
        this.view.setPresenter(this);
    }

    @Override
    public void pay(final int orderId, final String orderNumber, final int payType) {
        view.showLoading();
        // A new PayModel is made for each payment call, and payType is passed through unchanged.
        PayModel payModel = new PayModel();
        payModel.fetchOrderWithPayType(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                view.showPayError(orderId, orderNumber);
            }

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPaySuccess(order);
            }
        });
    }

    @Override
    public void loadOrder(String photoNumber) {
        view.showLoading();
        model.requestOrder(photoNumber, new PreviewModel.PreviewModelCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderCreated(order);
            }

            @Override
            public void onError(String msg) {
                // Order creation errors are shown as a toast here, so the view gets no callback
                // when creation fails.
                view.hideLoading();
                ToastUtils.showMessage(msg, true);
            }
        });
    }

    @Override
    public void start() {

    }
}
