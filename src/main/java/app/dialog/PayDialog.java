/*
 * Bottom-sheet payment chooser for one order. The constructor builds the window, wires the clicks,
 * starts an expiry countdown and shows itself, so creating the object is enough to display it. The
 * user picks type 2 (the default) or 1, then either pays, which passes the order number and type
 * to PayListener.onPay and cancels, or closes, which calls onClose and dismisses. CountDownTimer
 * posts ticks to a static CountdownHandler that writes them into the time views. Since cancel()
 * ends in a dismiss, every exit reaches onDismiss, which stops the timer.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.utils.CountDownTimer;

import java.lang.ref.WeakReference;

public class PayDialog extends Dialog
        implements View.OnClickListener, DialogInterface.OnDismissListener {

    private PayListener listener;
    private Order order;
    /**
     * Null when the order has no future expiry; onDismiss checks for that.
     */
    private CountDownTimer countdownTimer;
    /**
     * Either 2 or 1, the value handed to onPay; it is changed only through selectPayment.
     */
    private int paymentType;
    private TextView minuteText;
    private TextView secondText;
    private TextView msecText;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private TextView payButton;
    private View closeButton;
    private View timeValueView;

    public PayDialog(Activity activity, Order order, PayListener listener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.order = order;
        this.listener = listener;
        setContentView(R.layout.dialog_pay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // initViews must run before startCountdown, which sets the choice icons and the time view
        // through the fields initViews fills.
        initViews();
        // 开始倒计时
        startCountdown();
        // Registered before show(), so any later dismissal stops the countdown.
        this.setOnDismissListener(this);
        show();
    }

    private void startCountdown() {
        selectPayment(2);
        // expireUtc is compared with currentTimeMillis, so it is epoch milliseconds. A value of 0
        // means no deadline, and a time already past leaves nothing to count, so no timer is made
        // and the time view keeps its layout visibility. Example: an expireUtc 90000 ms ahead
        // starts a 90000 ms timer.
        if (order.getExpireUtc() == 0 ||
                (order.getExpireUtc() - System.currentTimeMillis() <= 0)) {
            return;
        }
        countdownTimer = new CountDownTimer(
                order.getExpireUtc() - System.currentTimeMillis(),
                new CountdownHandler(this));
        timeValueView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        minuteText = findViewById(R.id.tv_minute);
        secondText = findViewById(R.id.tv_second);
        msecText = findViewById(R.id.tv_msec);
        payButton = findViewById(R.id.paydialog_pay_button);
        alipayChoice = findViewById(R.id.paydialog_alipay_choice);
        wechatChoice = findViewById(R.id.paydialog_wechat_choice);
        alipayLayout = findViewById(R.id.paydialog_alipay_layout);
        wechatLayout = findViewById(R.id.paydialog_wechat_layout);
        timeValueView = findViewById(R.id.time_val);
        closeButton = findViewById(R.id.paydialog_close);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Type 2 marks the alipayLayout row as chosen; any other value marks the wechatLayout row. The
     * value is stored as given.
     */
    private void selectPayment(int payType) {
        paymentType = payType;
        if (payType == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paydialog_alipay_layout:
                selectPayment(2);
                break;
            case R.id.paydialog_wechat_layout:
                selectPayment(1);
                break;
            case R.id.paydialog_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.paydialog_pay_button:
                if (listener != null) {
                    listener.onPay(order.getOrderNumber(), paymentType);
                }
                // cancel() still reaches onDismiss, but it also fires any cancel listener a caller
                // has set.
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops further tick messages once the dialog is gone; the timer is null when
        // startCountdown made none.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Static with a weak reference, so queued countdown messages never keep the dialog alive;
     * messages arriving after it is collected are dropped. Built without a Looper argument, it
     * runs on the looper of the thread that constructs the dialog, which must have one.
     */
    private static class CountdownHandler extends Handler {
        String[] timeParts;
        String timeStr;
        WeakReference<PayDialog> weakReference;

        public CountdownHandler(PayDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayDialog dialog = weakReference.get();
            if (dialog == null) {
                return;
            }
            // what 0 hides the time view. what 1 carries a String whose first three
            // colon-separated parts go to minutes, seconds and milliseconds: "04:59:30" gives 04,
            // 59 and 30. A string with fewer than three parts throws at the indexing below. Other
            // codes are ignored.
            switch (msg.what) {
                case 0:
                    dialog.timeValueView.setVisibility(View.GONE);
                    break;
                case 1:
                    dialog.timeValueView.setVisibility(View.VISIBLE);
                    timeStr = (String) msg.obj;
                    timeParts = timeStr.split(":");
                    // 设置分钟
                    dialog.minuteText.setText(timeParts[0]);
                    // 设置秒
                    dialog.secondText.setText(timeParts[1]);
                    // 设置毫秒
                    dialog.msecText.setText(timeParts[2]);
                    break;
            }
        }
    }

    /**
     * onPay gets the order number and the chosen type, 2 or 1. onClose comes only from the close
     * button, not from a back key or outside-tap cancel.
     */
    public interface PayListener {

        void onPay(String orderNumber, int payType);

        void onClose();
    }
}
