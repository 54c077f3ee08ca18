/*
 * Runs the pay page for one Order passed in the launching Intent: it shows the order, a countdown
 * to its expiry, and a choice between Alipay and WeChat Pay. Tapping pay asks the presenter for
 * prepay parameters, and onPrePaySuccess hands them to the chosen payment SDK. A MSG_PAY_RESULT,
 * sent either from the Alipay worker thread or from PayResultReceiver, makes PayHandler ask the
 * server for the order status two seconds later. Only onPaySuccess, acting on that server answer,
 * opens the success page, after which onDestroy broadcasts closeactivity_action.
 */
package com.lorretia.zmzjz.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.LoadingDialog;
import app.core.common.tracker.order.OrderTracker;
import app.core.common.tracker.page.PageTracker;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderSpec;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.bean.pay.WechatPayParameter;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.CountDownTimer;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付
 */
public class PayActivity extends Activity implements View.OnClickListener, PayContract.PayView {
    /**
     * Must differ from 0 and 1, which PayHandler reads as countdown messages.
     */
    private static final int MSG_PAY_RESULT = 1001;
    private static final String PAGE_NAME = "支付";
    private PayContract.PayPresenter presenter;
    private ImageView backBtn;// 返回
    private SimpleDraweeView photoView;// 打印图片
    private TextView orderNumView;
    private TextView specView;
    private TextView sizeView;
    private ImageView alipayChoiceImg;// 支付宝选中
    private ImageView wechatPayChoiceImg;// 微信
    private LinearLayout alipayChoiceLayout;// 支付宝
    private LinearLayout wechatPayChoiceLayout;// 微信支付
    private TextView amout;// 提交的金额
    /**
     * Both the countdown timer and the Alipay worker thread post to this handler, so it has to
     * exist before either is started.
     */
    private Handler handler;
    private PayResultReceiver receiver;// 接受支付结果
    private LoadingDialog loadingDialog;

    // 过期时间
    private TextView minute;
    private TextView tvSec;
    private TextView msec;
    private TextView tvPhotoValue;
    private TextView tvOrignValue;
    private CountDownTimer mCDT;// 自定义倒计时
    private TextView submitAlipay;
    private Order order;
    /**
     * 1 means WeChat Pay and 2 means Alipay; only selectPayType writes it. It is sent to the
     * server as a string in requestPrePay and as an int in the status query.
     */
    private int payType = 2;// 默认支付宝
    /**
     * Set only when the server reports the order as paid; onDestroy reads it to decide whether to
     * broadcast closeactivity_action.
     */
    private boolean handlePaySuccess = false;

    @SuppressLint("HandlerLeak")
    private void initData() {// 提交界面
        receiver = new PayResultReceiver();
        // The receiver stays registered for the whole life of the page, and onDestroy unregisters
        // it, so these two calls must stay paired.
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver_pay_"));

        // Requires an Order under the extra "order"; every following line dereferences it.
        order = (Order) getIntent().getSerializableExtra("order");

        ImageLoader.getInstance().display(photoView, order.getPhoto().getImage());
        selectPayType(2);// 默认支付宝支付

        amout.setText("￥" + order.getAmount());
        tvPhotoValue.setText("￥" + order.getAmount());

        OrderSpec spec = order.getSpec();
        orderNumView.setText(order.getOrderNumber());
        specView.setText(spec.getName());
        sizeView.setText(spec.getInstruction());

        // The length is getExpireUtc minus the current epoch milliseconds, minus one, so an expiry
        // 60,000 ms ahead gives 59,999. For an order that has already expired, the value is zero
        // or negative.
        mCDT = new CountDownTimer(order.getExpireUtc() - System.currentTimeMillis() - 1, handler);

        alipayChoiceLayout.setOnClickListener(this);
        wechatPayChoiceLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);

        backBtn = findViewById(R.id.iv_back);
        photoView = findViewById(R.id.printsubmit_photo);
        orderNumView = findViewById(R.id.tv_order_num);
        specView = findViewById(R.id.tv_spec);
        sizeView = findViewById(R.id.tv_size);
        amout = findViewById(R.id.order_detail_amount);
        alipayChoiceImg = findViewById(R.id.submit_alipay_choice);
        wechatPayChoiceImg = findViewById(R.id.submit_wechat_choice);
        alipayChoiceLayout = findViewById(R.id.submit_alipay_layout);
        wechatPayChoiceLayout = findViewById(R.id.submit_wechat_layout);

        minute = findViewById(R.id.tv_minute);
        tvSec = findViewById(R.id.tv_second);
        msec = findViewById(R.id.tv_msec);

        tvPhotoValue = findViewById(R.id.tv_photo_value);
        tvOrignValue = findViewById(R.id.tv_orign_value);
        tvOrignValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加横线

        submitAlipay = findViewById(R.id.pay);
        submitAlipay.setOnClickListener(this);
    }

    /******************** 支付宝支付 ***********************/

    public void payByAlipay(final String payInfo) {

        // payV2 blocks until the Alipay flow returns, so it runs on its own thread, and the
        // handler carries the outcome back to the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                // Only resultStatus "9000" counts as a client-side success, and even then the
                // order is confirmed only by the server query that MSG_PAY_RESULT triggers.
                if ("9000".equals(result.get("resultStatus"))) {
                    Message msg = Message.obtain();
                    msg.what = MSG_PAY_RESULT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    // Runs the failure toast on the handler's main thread instead of on this
                    // worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });

                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Messages with what 0 and 1 come from the countdown timer. MSG_PAY_RESULT comes from the
     * Alipay thread or PayResultReceiver.
     */
    private class PayHandler extends Handler {

        String countdownTime;
        String[] timeParts;
        WeakReference<PayActivity> activityRef;

        public PayHandler(PayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler holds the activity only weakly; once the activity is gone, the message
            // is dropped.
            final PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Countdown message 0 closes the pay page without querying the order.
                    finish();
                    break;
                case 1: {
                    // 倒计时文本，格式为 分:秒:毫秒
                    countdownTime = (String) msg.obj;
                    // Needs at least three parts; a string with fewer colons would throw
                    // ArrayIndexOutOfBoundsException on the indexing below.
                    timeParts = countdownTime.split(":");
                    minute.setText(timeParts[0]);
                    tvSec.setText(timeParts[1]);
                    msec.setText(timeParts[2]);
                }
                break;
                case MSG_PAY_RESULT:
                    // Loading stays visible through the two-second wait and is hidden by the
                    // presenter once the status query answers.
                    activity.showLoading();

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads order and payType when the delay ends, not when the message
                            // arrived.
                            presenter.queryOrderStatus(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                        }
                    }, 2000);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onPaySuccess(Order order) {
        // Replaces the page's order with the server's copy before checking it, so the success page
        // receives the updated order.
        this.order = order;

        // Only status 20 opens the success page; every other status keeps the user here with a
        // failure toast.
        if (order.getStatus() == 20) {
            OrderTracker.getInstance().recordOrder(order.getOrderNumber());// 埋点记录

            // Must be set before finish so that onDestroy sends the close broadcast.
            handlePaySuccess = true;
            // 统计 支付成功
            MobclickAgent.onEvent(this, "zm_order_success");

            PaySuccessActivity.start(this, order);
            finish();// 销毁PayActivity

        } else {
            ToastUtils.show("支付失败", true);
        }
    }

    @Override
    public void onError(@Nullable int orderId, @Nullable String orderNumber) {
        DialogUtils.showErrorDialog(this, new ConfirmDialog.ConfirmListener() {

            @Override
            public void cancel() {

            }

            @Override
            public void onConfirm() {

            }

        });
    }

    @Override
    public void onPrePayError() {

    }

    @Override
    public void onPrePaySuccess(PrePayInfoBean prePayInfo) {
        // Only 1 selects WeChat; any other payType, which here can only be 2, goes to Alipay.
        if (payType == 1) {// 微信
            // Records in a static field of WXPayEntryActivity that this page started the WeChat
            // payment.
            WXPayEntryActivity.paySource = "payPage";

            final WechatPayParameter wpp = prePayInfo.getWeixinParameter();

            IWXAPI api = WXAPIFactory.createWXAPI(this, wpp.getAppid());
            api.registerApp(wpp.getAppid());

            // Every PayReq field is copied unchanged from the server's prepay parameters,
            // including the signature, so nothing is computed on the client.
            PayReq req = new PayReq();
            req.appId = wpp.getAppid();
            req.partnerId = wpp.getPartnerid();
            req.prepayId = wpp.getPrepayid();
            req.packageValue = wpp.getPackage1();
            req.nonceStr = wpp.getNoncestr();
            req.timeStamp = wpp.getTimestamp();
            req.sign = wpp.getSign();
            api.sendReq(req);

        } else
            payByAlipay(prePayInfo.getAlipayParameter());
    }

    // 添加按钮监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 退回操作
                finish();
                break;
            case R.id.pay:// 提交订单
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // Sends the order number and the chosen pay type as a string, e.g. "2" for Alipay;
                // the answer arrives in onPrePaySuccess or onPrePayError.
                presenter.requestPrePay(order.getOrderNumber(), payType + "");
                break;

            case R.id.submit_alipay_layout:// 选择支付宝支付方式
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                selectPayType(2);
                break;

            case R.id.submit_wechat_layout:// 微信支付方式
                MobclickAgent.onEvent(this, " zm_sumbit_order_wx");
                selectPayType(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // The presenter stores itself here through setPresenter in its constructor, so no
        // reference is kept in this method; this must happen before any click uses presenter.
        new PayPresenterImpl(this);

        // handler must exist before initData passes it to the countdown timer, and initView must
        // run before initData because initData writes to the views that initView finds.
        handler = new PayHandler(this);
        initView();
        initData();

        PageTracker.trackPage("payPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer posts to the handler after the page is gone.
        if (null != mCDT)
            mCDT.stop();

        if (handlePaySuccess) {
            // 发送关闭页面的广播
            Intent intent = new Intent();
            intent.setAction("closeactivity_action");
            sendBroadcast(intent);
        }

        // Pairs with the registration in initData.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page timing is closed here and reopened in onResume under the same PAGE_NAME.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        // Counted on every resume, not only on the first display.
        MobclickAgent.onEvent(this, "zm_submit_order");
    }


    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -3 is only the fallback when the extra is missing, and it lands in the failure
            // branch; only 0 starts the status query.
            int payStatus = intent.getIntExtra("pay_order_status", -3);

            if (payStatus == 0) {
                // No obj is attached, and the MSG_PAY_RESULT branch does not read one.
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                handler.sendMessage(msg);
            } else {// 支付失败
                ToastUtils.show("支付失败");
            }
        }
    }

    // 2 为支付宝，其余为微信
    private void selectPayType(int type) {
        // This choice drives both the pay button's prepay request and the later status query.
        payType = type;
        if (type == 2) {
            alipayChoiceImg.setImageResource(R.mipmap.submit_paychoice);
            wechatPayChoiceImg.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoiceImg.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatPayChoiceImg.setImageResource(R.mipmap.submit_paychoice);
        }
    }

}
