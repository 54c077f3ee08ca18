/*
 * Drives the login screen by passing phone and code requests to a LoginModel it creates itself,
 * and turns each asynchronous callback into one view update. The constructor registers the
 * presenter with the view, so the view holds it before any request is made; start does nothing.
 */
package com.lorretia.zmzjz.module.login;

/**
 * MVP Presenter
 */
public class LoginPresenter implements LoginContract.LoginPresenter {

    private LoginContract.LoginView view;
    private LoginModel model;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        model = new LoginModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestCode(String phone) {
        // A failed code request only re-enables the resend control and passes on no error.
        model.requestCode(phone, new LoginModel.LoginCallback() {
            @Override
            public void onSuccess() {//获取验证码成功
                view.onCodeSent();
            }

            @Override
            public void onFailure() {
                view.enableResend();
            }
        });
    }

    @Override
    public void login(String phone, String code) {
        // On failure only the loading indicator is hidden, because the callback carries no error
        // detail.
        model.login(phone, code, new LoginModel.LoginCallback() {
            @Override
            public void onSuccess() {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}
