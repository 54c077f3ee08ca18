/*
 * Loads share-app data through ShareAppModel and hands it to the view. The constructor registers
 * this presenter with the view via setPresenter. A success with null data and any failure leave
 * the view untouched.
 */
package com.lorretia.zmzjz.module.about;

import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;

public class AboutPresenter implements AboutContract.Presenter {
    private AboutContract.View view;
    private ShareAppModel model;

    public AboutPresenter(AboutContract.View view) {
        this.view = view;
        model = new ShareAppModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadShareApp() {
        model.requestShareApp(new ShareAppModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The unchecked cast matches ShareAppModel, which only calls onSuccess with
                // results typed as ShareAppBean.
                ShareAppBean data = (ShareAppBean) result.getData();
                if (data != null) {
                    view.showShareApp(data);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
