/*
 * Fetches the customer-service message and the share data for the profile page. Both calls
 * subscribe on the io scheduler and deliver on the main thread. They pass the whole HttpResult to
 * onSuccess when isSucess holds. A failed result and a network error both give onError with no
 * detail.
 */
package com.lorretia.zmzjz.module.mine;

import com.lorretia.zmzjz.bean.customserver.ServerMessageBean;
import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineRepository {


	public void getServerMessage(final RepositoryCallback callback) {

		ApiClient.getApi().getServerMessage()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HttpCallback<ServerMessageBean>() {
					@Override
					public void onResult(HttpResult<ServerMessageBean> result) {
						if (result.isSucess()) {
							callback.onSuccess(result);
						} else {
							callback.onError();
						}
					}

					@Override
					public void onNetError(NetException e) {
						callback.onError();
					}
				});
	}

	public void getShareApp(final RepositoryCallback callback) {

		ApiClient.getApi().getShareInfo()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HttpCallback<ShareAppBean>() {
					@Override
					public void onResult(HttpResult<ShareAppBean> result) {
						if (result.isSucess()) {
							callback.onSuccess(result);
						} else {
							callback.onError();
						}
					}

					@Override
					public void onNetError(NetException e) {
						callback.onError();
					}
				});
	}

	/**
	 * Uses the raw HttpResult, so callers must cast getData() to the bean type of the call they
	 * made.
	 */
	interface RepositoryCallback {
		void onSuccess(HttpResult result);

		void onError();
	}
}
