/*
 * Runs a two-step phone login. Typing exactly 11 characters makes the next button clickable, and
 * once the agreement box is ticked, a tap asks the presenter to send a code and locks the phone
 * field. When the presenter reports the code was sent, the screen swaps to the verify layout and a
 * Timer task counts down to a resend link. Typing the fourth code digit calls presenter.login, and
 * onLoginSuccess closes the screen. The countdown value, pause time and Timer are shared between
 * the UI callbacks and the background TimerTask, whose UI work goes through runOnUiThread.
 */
package com.lorretia.zmzjz.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Page name paired between onPageStart in onResume and onPageEnd in onPause.
     */
    private static final String PAGE_TITLE = "登录";

    private ImageView checkBox; // 协议复选框
    private LinearLayout loginLayout, verifyLayout; // 登录布局
    private EditText phoneEdit, verifyCodeEdit; // 手机号码, 验证码
    private ImageView backButton, phoneDeleteButton; // 返回按钮
    private TextView nextButton, agreementText, verifyTimeText, verifyPhoneText, verifyCode1, verifyCode2, verifyCode3, verifyCode4; // 下一步按钮
    /**
     * Assigned only through setPresenter; onCreate keeps no reference to the LoginPresenter it
     * builds, so that constructor must call setPresenter before any click or text change reaches
     * this field.
     */
    private LoginContract.LoginPresenter presenter;
    /**
     * One Timer for the whole screen: each sent code schedules another CountdownTask on it, and
     * onDestroy cancels and nulls it.
     */
    private Timer timer; // 计时器
    /**
     * Starts at 60, is reset to 59 by onCodeSent and is lowered by CountdownTask on the UI thread.
     */
    private int countdown; // 倒计时
    /**
     * Set in onPause and read only by the finishing branch of CountdownTask.
     */
    private long pauseTime = 0; // 暂停时间
    /**
     * Flipped by taps on the checkbox frame; the next button refuses to request a code while this
     * is false.
     */
    private boolean agreed = false; // 协议复选框

    public LoginActivity() {
        timer = new Timer();
        countdown = 60;
    }

    /**
     * Gives the exclusive end of the first match, e.g. 0 + 6 = 6 for "《用户协议》"; if sub is absent,
     * the result is sub.length() - 1.
     */
    private int endOf(String str, String sub) {
        return str.indexOf(sub) + sub.length();
    }

    /**
     * Returns -1 when sub is absent, and setSpan rejects a negative start with
     * IndexOutOfBoundsException.
     */
    private int startOf(String str, String sub) {
        return str.indexOf(sub);
    }

    private void disableNextButton() {
        // Only clickability changes; the background stays as the layout sets it until the phone
        // watcher first runs.
        nextButton.setClickable(false);
    }

    private void initViews() {
        checkBox = findViewById(R.id.mCheckBox);
        // The listener sits on the frame around the image, so onClick matches R.id.mFlCheckBox
        // rather than the image's id.
        findViewById(R.id.mFlCheckBox).setOnClickListener(this);

        backButton = findViewById(R.id.login_back);
        loginLayout = findViewById(R.id.login_login_layout);
        nextButton = findViewById(R.id.login_nextbtn);
        phoneEdit = findViewById(R.id.login_phone_edit);
        agreementText = findViewById(R.id.login_user_argreenment);
        phoneDeleteButton = findViewById(R.id.login_phone_delete);
        // This text is replaced by the span string onCreate sets after initViews returns.
        agreementText.setText(getString(R.string.app_name) + "用户协议");
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The onClick case for this view opens AgreementActivity with no extras.
        agreementText.setOnClickListener(this);
        phoneDeleteButton.setOnClickListener(this);

        verifyLayout = findViewById(R.id.login_verify_layout);
        verifyPhoneText = findViewById(R.id.login_verify_phone);
        verifyCodeEdit = findViewById(R.id.login_verifycode_edit);
        verifyTimeText = findViewById(R.id.login_verify_time);
        verifyCode1 = findViewById(R.id.login_verify_code1);
        verifyCode2 = findViewById(R.id.login_verify_code2);
        verifyCode3 = findViewById(R.id.login_verify_code3);
        verifyCode4 = findViewById(R.id.login_verify_code4);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the length is checked, not the characters: 11 enables the button and shows
                // the delete icon, while 10 or 12 disables and hides them.
                if (phoneEdit.getText().length() == 11) {
                    nextButton.setClickable(true);
                    nextButton.setBackground(getDrawable(R.drawable.login_btn));
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackground(getDrawable(R.drawable.login_btn_un));
                    phoneDeleteButton.setVisibility(View.GONE);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 输入完成后发起登陆请求 */
                if (verifyCodeEdit.getText().length() == 4) {
                    // Fires on every change that leaves four characters, so deleting a digit and
                    // typing it again sends a second login; the phone is read from the disabled
                    // field, which still holds it.
                    presenter.login(phoneEdit.getText().toString(),
                            verifyCodeEdit.getText().toString());
                }

                // Runs after the login call, so the fourth box is filled on the same change that
                // starts the login.
                showVerifyCode(verifyCodeEdit.getText().toString());

            }
        });
    }

    /**
     * @param code
     */
    private void showVerifyCode(String code) {
        // Splits the code into one character per box; "57" gives "5", "7", "" and "", and a length
        // of 0 or more than 4 clears all four boxes.
        switch (code.length()) {
            case 1:
                verifyCode1.setText(code);
                verifyCode2.setText("");
                verifyCode3.setText("");
                verifyCode4.setText("");
                break;
            case 2:
                verifyCode1.setText(code.substring(0, 1));
                verifyCode2.setText(code.substring(1, 2));
                verifyCode3.setText("");
                verifyCode4.setText("");
                break;
            case 3:
                verifyCode1.setText(code.substring(0, 1));
                verifyCode2.setText(code.substring(1, 2));
                verifyCode3.setText(code.substring(2, 3));
                verifyCode4.setText("");
                break;
            case 4:
                verifyCode1.setText(code.substring(0, 1));
                verifyCode2.setText(code.substring(1, 2));
                verifyCode3.setText(code.substring(2, 3));
                verifyCode4.setText(code.substring(3, 4));
                break;
            default:
                verifyCode1.setText("");
                verifyCode2.setText("");
                verifyCode3.setText("");
                verifyCode4.setText("");
                break;
        }


    }

    @Override
    public void hideLoading() {

    }

    /**
     * Unlocks the phone field and makes the time text clickable again, which routes its taps to
     * the login_verify_time case of onClick.
     */
    @Override
    public void enableResend() {

        phoneEdit.setEnabled(true);
        verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));
        verifyTimeText.setText("重新获取");
        verifyTimeText.setOnClickListener(this);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.show("登录成功", false);
        MobclickAgent.onEvent(this, "zm_me_login_success");
        // Closes the screen after the toast and the analytics event.
        finish();
    }

    @Override
    public void onCodeSent() {

        ToastUtils.show("验证码发送成功", false);

        // Hides step one and shows step two.
        loginLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        verifyPhoneText.setText("+86 " + phoneEdit.getText().toString());

        // new Handler() binds to the calling thread's Looper, so onCodeSent must run on a thread
        // that has one, usually the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Shown as 59 now; each tick shows the value and then lowers it, so tick k shows
                // 60 - k and tick 60 finds 0 and restores the resend link about 60 seconds after
                // the send.
                countdown = 59;
                // Stops taps on the time text from requesting another code during the countdown.
                verifyTimeText.setOnClickListener(null);
                // First run after 1 second, then every second; each send adds a new task to the
                // same Timer.
                timer.schedule(new CountdownTask(), 1000, 1000);
                verifyTimeText.setText(countdown + "秒后重新获取");
                verifyTimeText.setTextColor(getResources().getColor(R.color.login_hint));
            }
        });
        MobclickAgent.onEvent(this, "zm_me_verfy");

    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.mFlCheckBox:
                // The icon is chosen from the old value before it flips, so it shows the new
                // state: false picks select_icon and then becomes true.
                checkBox.setImageResource(agreed ? R.mipmap.select_not_icon : R.mipmap.select_icon);
                agreed = !agreed;
                break;
            case R.id.login_nextbtn:
                if (!agreed) {
                    ToastUtils.toast("请先同意协议后继续登录");
                    // Returning before requestCode leaves the phone field editable.
                    return;
                }
                presenter.requestCode(phoneEdit.getText().toString());
                // The phone field stays locked until enableResend unlocks it.
                phoneEdit.setEnabled(false);
                break;
            case R.id.login_phone_delete:
                phoneEdit.setText("");
                break;
            case R.id.login_user_argreenment:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.login_verify_time:
                // Reachable only after enableResend or the end of the countdown has set the
                // listener again.
                presenter.requestCode(phoneEdit.getText().toString());
                phoneEdit.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // The presenter must exist before initViews wires listeners that call it.
        new LoginPresenter(this);
        initViews();
        // Must follow initViews, since nextButton is null until then.
        disableNextButton();

        String agreementTip = "《用户协议》和《隐私政策》";
        SpannableString str = new SpannableString(agreementTip);
        // In "《用户协议》和《隐私政策》" the privacy span covers 7 to 13 and the user span covers 0 to 6.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF779E")), startOf(agreementTip, "《隐私政策》"), endOf(agreementTip, "《隐私政策》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // true marks the privacy span, false the user-agreement span.
        str.setSpan(new AgreementSpan(this, true), startOf(agreementTip, "《隐私政策》"), endOf(agreementTip, "《隐私政策》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF779E")), startOf(agreementTip, "《用户协议》"), endOf(agreementTip, "《用户协议》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new AgreementSpan(this, false), startOf(agreementTip, "《用户协议》"), endOf(agreementTip, "《用户协议》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setText(str);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            // Cancelling drops pending ticks, and nulling the field keeps a second onDestroy from
            // cancelling again.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        MobclickAgent.onPageEnd(PAGE_TITLE);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_TITLE);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_me_login");
    }

    /**
     * Static, so it keeps only the Context it was given rather than an implicit reference to the
     * activity.
     */
    static class AgreementSpan extends ClickableSpan {
        private Context context;
        private boolean isPrivacy;

        public AgreementSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, AgreementActivity.class);
            // The privacy span passes a URL from Constants, and the user-agreement span passes the
            // literal "agreement".
            intent.putExtra("h5_activity_url", isPrivacy ? Constants.USER_PRIVACY_DETAIL_URL : "agreement");
            intent.putExtra("h5_activity_title", isPrivacy ? "隐私政策" : "用户协议");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's link color is not applied and the
            // ForegroundColorSpan color stays, with only the underline added.
            ds.setUnderlineText(true);
        }
    }

    /**
     * 倒计时定时器
     */
    class CountdownTask extends TimerTask {

        /**
         * Runs on the Timer's background thread, so every view change is posted with
         * runOnUiThread.
         */
        @Override
        public void run() {
            if (isFinishing()) {
                /* activity is finishing */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracts whole seconds since pauseTime on every tick; paused 12.5 s ago
                        // with 30 left, it leaves 30 - 12 = 18.
                        countdown -= (System.currentTimeMillis() - pauseTime) / 1000;
                        // Uses <= 0 because the subtraction can jump past zero; cancel() here is
                        // the enclosing TimerTask's, which stops later ticks.
                        if (countdown <= 0) {
                            cancel();
                            verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));
                            verifyTimeText.setText("重新获取");
                            verifyTimeText.setOnClickListener(LoginActivity.this);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This is already on the UI thread, so runOnUiThread runs it
                                    // at once.
                                    verifyTimeText.setText(countdown + "秒后重新获取");
                                }
                            });
                        }
                    }
                });
            } else {

                /* activity still running */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exact zero suffices here because this branch steps down by one per tick.
                        if (countdown == 0) {
                            cancel();
                            verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));
                            verifyTimeText.setText("重新获取");
                            verifyTimeText.setOnClickListener(LoginActivity.this);
                        } else {
                            verifyTimeText.setText(countdown + "秒后重新获取");
                            // Lowered after display, so the text shows the value from before this
                            // tick.
                            countdown--;
                        }
                    }
                });
            }
        }
    }

}
