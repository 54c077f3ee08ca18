/*
 * Pairs the login view and presenter interfaces: the presenter takes requestCode and login calls,
 * and the view is driven by callbacks for code sent, resend enabled, login success and hidden
 * loading.
 */
package com.lorretia.zmzjz.module.login;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;

public class LoginContract {

    interface LoginView extends BaseView<LoginPresenter> {

        void enableResend();


        void onLoginSuccess();

        void onCodeSent();

        void hideLoading();
    }

    interface LoginPresenter extends BasePresenter {

        /**
         * @param phone
         */
        void requestCode(String phone);

        /**
         * @param phone
         * @param code
         */
        void login(String phone, String code);

    }

}
