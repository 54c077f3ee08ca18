/*
 * Pairs a view that displays share-app data with a presenter that loads it, both built on the base
 * view and presenter types.
 */
package com.lorretia.zmzjz.module.about;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.share.ShareAppBean;

public class AboutContract {
    interface View extends BaseView<Presenter> {
        void showShareApp(ShareAppBean data);
    }

    interface Presenter extends BasePresenter {
        void loadShareApp();
    }
}
