/*
 * Handles the profile page's share and contact-service actions. Each action shows the view's
 * loading dialog, asks MineRepository for data, and hides the dialog on both success and error.
 * Share data reaches the view only when present, and the service message is shown only when its
 * text is non-empty.
 */
package com.lorretia.zmzjz.module.mine;

import android.text.TextUtils;

import com.lorretia.zmzjz.bean.customserver.ServerMessageBean;
import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;

public class MinePresenter implements MineContract.MinePresenterActions {

    private MineContract.MineView view;
    private MineRepository model;

    /**
     * Hands this presenter to the view here, so the fragment only has to construct it.
     */
    public MinePresenter(MineContract.MineView view) {
        this.view = view;
        this.model = new MineRepository();
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void share() {
        view.showLoading();
        model.getShareApp(new MineRepository.RepositoryCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();

                // The callback's raw HttpResult is cast to the bean type that getShareApp's
                // request carries, which is ShareAppBean here.
                ShareAppBean shareAppBean = (ShareAppBean) result.getData();

                if (shareAppBean != null) {
                    view.showShare(shareAppBean);
                }
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void contactService() {

        view.showLoading();
        model.getServerMessage(new MineRepository.RepositoryCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();

                ServerMessageBean serverMessageBean = (ServerMessageBean) result.getData();

                // A missing bean or empty message text ends quietly after the loading dialog is
                // hidden.
                if (serverMessageBean == null || TextUtils.isEmpty(serverMessageBean.getMsg())) {
                    return;
                }

                view.showMessage(serverMessageBean.getMsg());
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });

    }
}
