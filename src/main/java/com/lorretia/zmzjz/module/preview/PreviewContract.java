/*
 * Declares the view and presenter interfaces of the preview screen. The presenter reports loading
 * state, order creation and payment results back through the view methods, and the view receives
 * its presenter through setPresenter.
 */
package com.lorretia.zmzjz.module.preview;

import androidx.annotation.Nullable;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.order.Order;

public class PreviewContract {

    interface PreviewContractView extends BaseView<PreviewContractPresenter> {

        void showLoading();

        void hideLoading();

        void onPaySuccess(Order order);

        void showPayError(@Nullable int orderId, @Nullable String orderNumber);

        void onOrderCreated(Order order);
    }

    interface PreviewContractPresenter extends BasePresenter {

        void pay(int orderId, String orderNumber, int payType);

        void loadOrder(String photoNumber);
    }
}
