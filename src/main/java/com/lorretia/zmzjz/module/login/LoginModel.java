/*
 * Sends the two login requests: verifyCode with the mobile, and loginV2 with mobile and code. Each
 * is subscribed on the io scheduler and answered on the main thread. Both send any non-zero status
 * or network error through fail, which toasts a non-empty message and calls onFailure. A login
 * answer counts only when it also carries data; then the token, logged-in flag and user are saved
 * before onSuccess, so the caller sees them stored.
 */
package com.lorretia.zmzjz.module.login;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zmzjz.bean.login.LoginBean;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.utils.UserManager;

import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Code request and login. A failure shows the server's (or the network's) message and reports
 * onFailure; a login stores token, logged-in flag and user before onSuccess.
 */
public class LoginModel {

    /**
     * Only the status matters here; the ResultBean data is never read.
     */
    public void requestCode(String phone, final LoginCallback callback) {
        JSONObject body = new JSONObject();
        body.put("mobile", phone);
        ApiClient.getApi().verifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<ResultBean>() {
                    @Override
                    public void onResult(HttpResult<ResultBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess();
                        } else {
                            fail(result.getMessage(), callback);
                        }
                    }

                    @Override
                    public void onNetError(NetException e) {
                        fail(e.getMessage(), callback);
                    }
                });
    }

    public void login(String phone, String code, final LoginCallback callback) {
        JSONObject body = new JSONObject();
        body.put("mobile", phone);
        body.put("code", code);
        ApiClient.getApi().loginV2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<LoginBean>() {
                    @Override
                    public void onResult(HttpResult<LoginBean> result) {
                        LoginBean data = result.getData();
                        // Status 0 with no data still fails, since there would be no token to
                        // store.
                        if (!result.isSucess() || data == null) {
                            fail(result.getMessage(), callback);
                            return;
                        }
                        // Saved in this order, token, flag, then user; onSuccess comes only after
                        // all three.
                        AppSettings.getInstance().setToken(data.getToken());
                        AppSettings.getInstance().setLoggedIn(true);
                        UserManager.getInstance().saveUser(data.getUser());
                        callback.onSuccess();
                    }

                    @Override
                    public void onNetError(NetException e) {
                        fail(e.getMessage(), callback);
                    }
                });
    }

    /**
     * A null or empty message skips the toast, but onFailure is still called, so the caller gets
     * an answer on every failure path.
     */
    private static void fail(String message, LoginCallback callback) {
        if (message != null && !message.isEmpty()) {
            ToastUtils.show(message);
        }
        callback.onFailure();
    }

    /**
     * No arguments: callers learn only success or failure, because fail has already shown any
     * message.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }
}
