/*
 * Pairs the profile page view with its presenter. The presenter offers share and contact-service
 * actions, and the view shows loading, a message dialog or share content built from fetched data.
 */
package com.lorretia.zmzjz.module.mine;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.share.ShareAppBean;

/**
 * 我的页面契约类
 */
public class MineContract {

	interface MinePresenterActions extends BasePresenter {

		void share();

		void contactService();
	}

	interface MineView extends BaseView<MinePresenterActions> {
		void showMessage(String msg);

		void hideLoading();

		void showLoading();

		void showShare(ShareAppBean bean);
	}
}
