/*
 * Modal two-button notice built through a Builder; showPrivacy uses it for a fixed privacy
 * reminder and turns the button clicks into PrivacyDialogCallback calls. The private constructor
 * inflates the layout and finds the views. The Builder stores the title, content, button texts and
 * listener, and its create methods copy them onto a new dialog, set the cancel rules and attach
 * the listener. Each button click calls the listener, then dismisses. The cancel button view and
 * the touch-outside flag are static, so they describe the most recently built dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorretia.zmzjz.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the flag from the latest create call; the dialog itself gets it through
     * setCanceledOnTouchOutside.
     */
    public static boolean touchOutsideCancelable = true;
    private TextView contentView;
    private TextView titleView;
    private Button confirmButton;
    private PrivacyDialogListener listener;

    /**
     * Each new dialog's initViews overwrites this field. The create methods set its visibility
     * right after constructing, so it always points at the newest dialog's button.
     */
    public static TextView cancelButton;


    private void initViews() {
        setContentView(R.layout.dialog_provacy);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
    }

    private void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void setConfirmTextWhite() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setContent(CharSequence content) {
        contentView.setText(content);
        // LinkMovementMethod lets clickable spans in the content respond to taps; text without
        // spans shows as plain text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * buildWhiteConfirm(false) below stops both the back key and outside taps from closing the
     * dialog, so the user must press a button. Confirm calls callback.onSuccess and cancel calls
     * callback.onCancel; callback must not be null.
     */
    public static void showPrivacy(Context context, PrivacyDialogCallback callback) {
        String content = "我们严格按照法律要求，采取一系列安全措施，保护您的个人权益和信息安全。\n 您若不同意隐私，我们将无法为您提供证件照服务";
        SpannableString ss = new SpannableString(content);

        // 显示
        new Builder(context).setTitle("温馨提示")
                .setContent(ss)
                .setConfirmText("再次查看")
                .setCancelText("确认退出")
                .setListener(new PrivacyDialogListener() {
                    @Override
                    public void onConfirm() {
                        callback.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        callback.onCancel();
                    }
                })
                .buildWhiteConfirm(false)
                .show();
    }


    @Override
    public void onClick(View v) {
        // A click with no listener throws, so every Builder needs setListener; both create methods
        // copy the listener across.
        if (listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                listener.onConfirm();
                dismiss();
                break;

            case R.id.btn_cancel:
                listener.cancel();
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Private, so dialogs come only from the Builder, which applies texts and listener after
     * initViews has found the views.
     */
    private PrivacyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }


    // 构造Dialog
    public static class Builder {
        private Context context;
        private String title;
        private String confirmText;
        private String cancelText;
        private CharSequence content;
        private PrivacyDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence msg) {
            this.content = msg;
            return this;
        }

        public Builder setConfirmText(String leftText) {
            this.confirmText = leftText;
            return this;
        }

        public Builder setCancelText(String rightText) {
            this.cancelText = rightText;
            return this;
        }

        public Builder setListener(PrivacyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Passes true, which also lets the back key and outside taps close the dialog without
         * calling the listener.
         */
        public PrivacyDialog build() {
            return createDialog(true);
        }

        public PrivacyDialog buildWithTouchOutside(boolean enable) {
            return createDialog(enable);
        }

        public PrivacyDialog buildWhiteConfirm(boolean enable) {
            return createWhiteConfirmDialog(enable);
        }

        /**
         * setCancelable(false) runs first, then setCanceledOnTouchOutside with the argument.
         * Android's Dialog turns cancelable back on when that flag is true, so true allows back
         * and outside taps and false allows neither.
         */
        public PrivacyDialog createDialog(boolean touchOutsideCancelable) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(content);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // A null or empty cancel text hides the cancel button, leaving only the confirm
            // button.
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog.touchOutsideCancelable = touchOutsideCancelable;
            dialog.setCanceledOnTouchOutside(touchOutsideCancelable);
            dialog.listener = this.listener;
            return dialog;
        }

        /**
         * Same steps as createDialog, plus white confirm text.
         */
        public PrivacyDialog createWhiteConfirmDialog(boolean touchOutsideCancelable) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            dialog.setContent(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setConfirmTextWhite();
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog.touchOutsideCancelable = touchOutsideCancelable;
            dialog.setCanceledOnTouchOutside(touchOutsideCancelable);
            dialog.listener = this.listener;
            return dialog;
        }
    }


    /**
     * What showPrivacy reports: onSuccess for the confirm button, onCancel for the cancel button.
     */
    public interface PrivacyDialogCallback {
        void onSuccess();

        void onCancel();
    }

    // 回调
    public interface PrivacyDialogListener {

        /**
         * Called on a confirm click, before the dialog dismisses.
         */
        void onConfirm();

        /**
         * Called on a cancel-button click, before the dialog dismisses.
         */
        void cancel();
    }
}
