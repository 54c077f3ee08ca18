/*
 * Shows one order and the actions its state allows: pay, download, print, share, copy numbers,
 * confirm receipt or order again. The order passed in the launching intent supplies the id and
 * number for presenter.checkPayment, and the presenter reports back through the View methods here.
 * showCheckedOrder fills the screen by status code and order type, and showPaySuccess routes to
 * the success page. Payment runs from PayDialog through presenter.requestPrePay to showPrePayInfo,
 * which hands off to WeChat or Alipay. A success broadcast to PayResultReceiver, or the Alipay
 * worker thread, then posts PAY_SUCCESS_WHAT to PayHandler, which calls presenter.payOrder after
 * two seconds. The order, payType and handler fields are shared by all these callbacks.
 */
package com.lorretia.zmzjz.module.orderdetail;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.dialog.ImageDialog;
import app.dialog.LoadingDialog;
import app.dialog.PayDialog;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.base.BaseActivity;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderPhoto;
import com.lorretia.zmzjz.bean.order.OrderSpec;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.bean.pay.PrintPayBean;
import com.lorretia.zmzjz.bean.pay.WechatPayParameter;
import com.lorretia.zmzjz.module.orderlist.OrderListFragment;
import com.lorretia.zmzjz.module.pay.PayResult;
import com.lorretia.zmzjz.module.pay.PaySuccessActivity;
import com.lorretia.zmzjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zmzjz.module.search.SearchActivity;
import com.lorretia.zmzjz.utils.CountDownTimer;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.ImageUtils;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.core.common.tracker.order.OrderTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.View {

      /**
       * What codes PayHandler switches on; the handler is also given to the CountDownTimer created
       * in showCheckedOrder, the only other holder of it here.
       */
      private static final int HIDE_PAY_WHAT = 0;
      private static final int COUNTDOWN_WHAT = 1;
      /**
       * Page name for the Umeng page timing in onResume and onPause; both calls must use the same
       * string for the start and end to pair up.
       */
      private static final String ORDER_DETAIL_TITLE = "订单详情";
      /**
       * Kept apart from 0 and 1 so a payment success can never be read as a countdown tick or a
       * hide request.
       */
      private static final int PAY_SUCCESS_WHAT = 1001;
      /**
       * First read from the intent extra, then replaced by every order given to showCheckedOrder,
       * so click handlers always act on the latest state from the server.
       */
      private Order       order;             // 当前订单
      private ImageView   backButton;        // 返回按钮
      private TextView    actionButton;      // 操作按钮
      private TextView    printButton;       // 打印按钮
      private TextView    valueText;         // 预览减免
      private SimpleDraweeView photoView;    // 预览图片
      private SimpleDraweeView printPhotoView;    // 打印预览图片
      private TextView    photoNameText;     // 照片的名字
      private TextView    photoInstructionText; // 照片的说明
      private TextView    orderNumberText;   // 订单号
      private TextView    statusText;        // 订单状态
      private TextView    createTimeText;    // 下单时间
      private TextView    payTimeText;       // 支付时间
      private TextView    refundTimeText;    // 退款时间
      private TextView    amountText;        // 实际支付
      private TextView    refundAmountText;  // 实际退款
      private TextView    payStatusText;     // 支付状态
      private TextView    recipientNameText; // 收件人姓名
      private TextView    mobileText;        // 收件人手机
      private TextView    addressText;       // 收件地址
      private TextView    titleText;         // 状态说明
      private TextView    expressNumberCopyButton;    // 快递复制按钮
      private TextView    expressCompanyText;         // 快递公司
      private TextView    expressNumberText;          // 快递单号
      private TextView    orderNumberCopyButton;      // 订单号复制按钮
      private TextView    printCountText;             // 打印份数
      private TextView    includeCountText;           // 包含张数
      private TextView    minuteText;                 // 订单未支付待处理的分钟
      private TextView    secondText;                 // 订单未支付待处理的秒
      private TextView    msecText;                   // 订单未支付待处理的毫秒
      private TextView    photoValueText;             // 待支付预览图片真实的价格
      private TextView    originValueText;            // 待支付预览图的原价
      private LinearLayout printCountLayout;          // 打印份数父布局
      private LinearLayout addressLayout;             // 收件地址
      private LinearLayout payLayout;                 // 支付窗
      private LinearLayout albumButtonLayout;         // 作品/相册按钮处
      private LinearLayout oneMoreLayout;             // 再来一份
      private RelativeLayout payTimeLayout;           // 支付时间的父布局(显示隐藏)
      private RelativeLayout refundTimeLayout;        // 退款时间的父布局(显示隐藏)
      private RelativeLayout amountLayout;            // 实际支付金额的父布局(显示隐藏)
      private RelativeLayout refundAmountLayout;      // 退款金额的父布局(显示隐藏)
      private RelativeLayout expressCompanyLayout;    // 快递公司的布局
      private RelativeLayout expressNumberLayout;     // 快递单号的布局
      private ImageView   shareWxButton;              // 分享按钮

      private ImageDialog photoDialog;        // 图片详情
      private LoadingDialog loadingDialog;    // 加载弹窗
      /**
       * Created in onCreate on the main thread, so the messages it handles and the Runnables
       * posted to it may touch views.
       */
      private PayHandler handler;             // 处理倒计时和支付结果
      /**
       * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
       */
      private PayResultReceiver receiver;
      /**
       * Cleared on the first status-10 render so later refreshes of an unpaid order reuse the
       * running timer instead of starting another.
       */
      private boolean    firstCountDown = true;
      /**
       * Cancelled in onDestroy so it stops sending to the handler after the screen is gone.
       */
      private CountDownTimer countDownTimer;   // 未支付订单倒计时
      /**
       * Assigned only in setPresenter; every presenter call in this class assumes that has already
       * happened.
       */
      private OrderDetailContract.Presenter presenter;

      private TextView    extraText;

      /**
       * Payment channel picked in the pay dialog: 1 selects WeChat in showPrePayInfo, any other
       * value Alipay; it is also sent to payOrder after success.
       */
      private int payType; // 当前支付方式


      /**
       * 初始化数据
       */
      protected void initData() {

            // The receiver must exist before onDestroy runs, because onDestroy unregisters it
            // unconditionally.
            receiver = new PayResultReceiver();

            IntentFilter filter = new IntentFilter();
            // Only this action reaches the receiver, so other pay broadcasts in the app are not
            // picked up here.
            filter.addAction("pay_broadcastreceiver_orderdetails");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // The launching intent must carry a Serializable Order under "order"; the next line
            // dereferences it with no null check.
            order = (Order) getIntent().getSerializableExtra("order");
            // Nothing is drawn from the intent's order; the screen is filled only when the
            // presenter's answer reaches showCheckedOrder.
            presenter.checkPayment(order.getId(), order.getOrderNumber());

      }

      /**
       * 初始化view
       */
      private void initViews() {

            // All views are looked up before initData starts the first query, since its answer
            // writes straight into them.
            loadingDialog        = new LoadingDialog(this);
            titleText            = findViewById(R.id.order_detail_title);
            statusText           = findViewById(R.id.order_status);
            backButton           = findViewById(R.id.order_detail_back);
            actionButton         = findViewById(R.id.order_detail_button);
            printButton          = findViewById(R.id.order_detail_button_print);
            photoView            = findViewById(R.id.order_detail_photo);
            printPhotoView       = findViewById(R.id.order_print_photo);
            photoNameText        = findViewById(R.id.order_detail_photoname);
            photoInstructionText = findViewById(R.id.tv_photo_instruction);
            orderNumberText      = findViewById(R.id.order_detail_ordernum);
            createTimeText       = findViewById(R.id.order_detail_createtime);
            payTimeText          = findViewById(R.id.order_detail_paytime);
            refundTimeText       = findViewById(R.id.order_detail_refundtime);
            amountText           = findViewById(R.id.order_detail_amount);
            refundAmountText     = findViewById(R.id.order_detail_refundAmout);
            payTimeLayout        = findViewById(R.id.order_detail_paytime_layout);
            refundTimeLayout     = findViewById(R.id.order_detail_refundtime_layout);
            amountLayout         = findViewById(R.id.order_detail_amout_layout);
            refundAmountLayout   = findViewById(R.id.order_detail_refundAmount_layout);
            payStatusText        = findViewById(R.id.order_detail_pay_status2);
            addressLayout        = findViewById(R.id.printsubmit_addaddress_layout);
            recipientNameText    = findViewById(R.id.order_detail_name);
            mobileText           = findViewById(R.id.order_detail_mobile);
            addressText          = findViewById(R.id.order_detail_address);
            printCountText       = findViewById(R.id.order_detail_printcount);
            includeCountText     = findViewById(R.id.order_detail_includecount);
            printCountLayout     = findViewById(R.id.order_detail_printcountlayout);
            expressCompanyText   = findViewById(R.id.order_detail_expresscompany);
            expressCompanyLayout = findViewById(R.id.order_detail_expresscompany_layout);
            expressNumberText    = findViewById(R.id.order_detail_expressnumber);
            expressNumberLayout  = findViewById(R.id.order_detail_expressnumber_layout);
            expressNumberCopyButton = findViewById(R.id.order_detail_copy);
            shareWxButton        = findViewById(R.id.saveto_wx);
            orderNumberCopyButton = findViewById(R.id.order_ordernum_copy);
            valueText            = findViewById(R.id.tv_order_detail_value);

            // Every click goes to the single onClick below, which tells the buttons apart by view
            // id.
            backButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            printButton.setOnClickListener(this);
            expressNumberCopyButton.setOnClickListener(this);
            shareWxButton.setOnClickListener(this);
            orderNumberCopyButton.setOnClickListener(this);
            // One image dialog is reused for each tap on the photo; onClick loads the tagged url
            // into it before showing it.
            photoDialog = new ImageDialog(this);
            payLayout = findViewById(R.id.ll_pay);
            albumButtonLayout = findViewById(R.id.album_button_layout);
            photoValueText = findViewById(R.id.tv_photo_value);
            originValueText = findViewById(R.id.tv_orign_value);
            minuteText = findViewById(R.id.tv_minute);
            secondText = findViewById(R.id.tv_second);
            msecText = findViewById(R.id.tv_msec);
            // Draws the original price with a line through it, next to the amount actually
            // charged.
            originValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中线

            // The preview pay button is not kept as a field; only its click is needed, handled in
            // onClick under R.id.preview_pay.
            findViewById(R.id.preview_pay).setOnClickListener(this);
            oneMoreLayout = findViewById(R.id.ll_one_more);
            oneMoreLayout.setOnClickListener(this);
      }


      /**
       * Runs the blocking Alipay payV2 call on a new thread and reports back through the
       * main-thread handler. On success it sends PAY_SUCCESS_WHAT, which leads on to the
       * server-side payOrder call. On failure it posts a toast, because the toast must be shown
       * from the main thread.
       */
      public void startAlipayPay(final String payInfo) {

            Runnable payRunnable = new Runnable() {
                  @Override
                  public void run() {
                        PayTask alipay = new PayTask(OrderDetailActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo,true);
                        // Only the status string "9000", parsed by PayResult, counts as success;
                        // every other result, a cancel included, takes the failure branch.
                        if (TextUtils.equals("9000", new PayResult(result).getResultStatus())) {
                              Message msg = new Message();
                              msg.what = PAY_SUCCESS_WHAT;
                              // The raw result map travels with the message, but PayHandler only
                              // looks at msg.what for this code.
                              msg.obj = result;
                              handler.sendMessage(msg);
                        } else {
                              // Posting to the handler moves the toast off the worker thread and
                              // onto the main thread.
                              handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                          ToastUtils.showToast("支付失败");
                                    }
                              });
                        }
                  }
            };

            new Thread(payRunnable).start();

      }

      @Override
      public void setPresenter(OrderDetailContract.Presenter presenter) {
            this.presenter = presenter;
      }

      @Override
      public void showPaySuccess(Order order) {
            if(order.getStatus() == 20) {
                  MobclickAgent.onEvent(this,"zm_order_detail_pay_success");
                  if (order.getType() == 1) {
                  MobclickAgent.onEvent(this,"zm_order_success");
                  } else {
                        MobclickAgent.onEvent(this,"zm_order_print_success");
                  }
                  PaySuccessActivity.start(this,order);
                  finish();
            } else {
                  MobclickAgent.onEvent(this,"zm_order_detail_pay_failed");
                  ToastUtils.showMessage("支付失败",true);
            }

      }

      @Override
      public void showReceiptConfirmed(ResultBean bean) {
            actionButton.setVisibility(View.GONE);
            ToastUtils.showMessage(bean.getMsg(),false);
            presenter.checkPayment(order.getId(),order.getOrderNumber());
      }

      @Override
      public void hideLoading() {
            // Dismisses only when showing, so extra calls after the dialog is gone do nothing.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                  loadingDialog.dismiss();
            }
      }

      @Override
      public void showLoading() {
            // Shows only when hidden, so several pay-success paths can call this without stacking
            // dialogs.
            if(loadingDialog != null && !loadingDialog.isShowing()) {
                  loadingDialog.show();
            }
      }

      @Override
      public void showPrePayInfo(PrePayInfoBean prePayInfo) {
            if(payType == 1) {
                  // Stores this page's tag in the static WXPayEntryActivity.paySource before the
                  // request leaves the app.
                  WXPayEntryActivity.paySource = "orderDetails";
                  WechatPayParameter parameter = prePayInfo.getWeixinParameter();
                  IWXAPI msgApi = WXAPIFactory.createWXAPI(this,parameter.getAppid());
                  // The app id is registered with the WeChat API before sendReq, using the same id
                  // that goes into the request.
                  msgApi.registerApp(parameter.getAppid());
                  // 微信支付的操作
                  PayReq payRequest = new PayReq();
                  // Each PayReq field is copied unchanged from the server's WechatPayParameter;
                  // the signature covers these values, so none may be edited here.
                  payRequest.appId = parameter.getAppid();
                  payRequest.partnerId = parameter.getPartnerid();
                  payRequest.prepayId = parameter.getPrepayid();
                  payRequest.packageValue = parameter.getPackage1();
                  payRequest.nonceStr = parameter.getNoncestr();
                  payRequest.timeStamp = parameter.getTimestamp();
                  payRequest.sign = parameter.getSign();
                  msgApi.sendReq(payRequest);
            } else {
                  startAlipayPay(prePayInfo.getAlipayParameter());
            }

      }

      @Override
      public void showCheckedOrder(Order queryOrder) {

            // From here on every handler reads this fresh order; later lines use order and
            // queryOrder interchangeably, since both now refer to the same object.
            this.order = queryOrder;
            OrderPhoto photo = queryOrder.getPhoto();
            OrderSpec spec = queryOrder.getSpec();

            // 设置图片
            ImageLoader.getInstance().display(photoView, photo.getImage());
            ImageLoader.getInstance().display(printPhotoView, photo.getPrintImage());

            // The image url is stored on the view so onClick can show it without reading the order
            // again.
            photoView.setTag(order.getPhoto().getImage());
            photoView.setOnClickListener(this);

            photoNameText.setText(spec.getName());
            photoInstructionText.setText(spec.getInstruction());
            orderNumberText.setText(queryOrder.getOrderNumber());
            createTimeText.setText(queryOrder.getCreateTime());
            // Plain string joining, so if getAmount gives 12.5 the text is "¥12.5"; the refund
            // amount is formatted the same way.
            String amount = "¥" + queryOrder.getAmount();
            String refundAmount = "¥" + queryOrder.getRefundAmount();
            photoValueText.setText(amount);
            // Type 2 orders carry a recipient, an address and a print count, so only they show the
            // address and print-count sections.
            if (queryOrder.getType() == 2) {
                  addressLayout.setVisibility(View.VISIBLE);
                  printCountLayout.setVisibility(View.VISIBLE);
                  recipientNameText.setText(queryOrder.getRecipientsName());
                  mobileText.setText(queryOrder.getRecipientsMobile());
                  // The address parts are joined with no separator, in province, city, district,
                  // street order.
                  addressText.setText(queryOrder.getProvince() + queryOrder.getCity() + queryOrder.getDistrict() + queryOrder.getDetailedAddress());
                  // A print count of 3 shows as "X3版"; the include count comes from the photo,
                  // e.g. 6 gives "6张/版".
                  printCountText.setText("X" + queryOrder.getPrintCount() + "版");
                  includeCountText.setText(queryOrder.getPhoto().getIncludeCount() + "张/版");
                  // Fixed original prices shown struck through beside the real amount: ¥40 for
                  // type 2 orders, ¥6 otherwise.
                  originValueText.setText("¥40");
            } else {
                  originValueText.setText("¥6");
                  addressLayout.setVisibility(View.GONE);
                  printCountLayout.setVisibility(View.GONE);
                  printPhotoView.setVisibility(View.GONE);
            }
            // Defaults reset before the switch: pay panel hidden, album buttons shown, reorder
            // hidden. Each case then turns on only what it needs, and a status missing from the
            // switch keeps these defaults.
            payLayout.setVisibility(View.GONE);
            albumButtonLayout.setVisibility(View.VISIBLE);

            oneMoreLayout.setVisibility(View.GONE);
            switch (queryOrder.getStatus()) {
                  // Status 0 (labelled closed) shows the amount only and no action.
                  case 0:
                        titleText.setText("已关闭");
                        statusText.setText("已关闭");
                        actionButton.setVisibility(View.GONE);
                        refundAmountLayout.setVisibility(View.GONE);
                        amountText.setText(amount);
                        break;
                  // Status 10 (labelled awaiting payment) shows the pay panel and "立即支付" button,
                  // hides the album buttons and the paid-amount row, and starts the expiry
                  // countdown.
                  case 10:
                        titleText.setText("待支付");
                        statusText.setText("待支付");
                        refundAmountLayout.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("立即支付");
                        amountText.setText(amount);
                        payLayout.setVisibility(View.VISIBLE);
                        albumButtonLayout.setVisibility(View.GONE);
                        if (order.getType() == 2) {
                              payLayout.setVisibility(View.VISIBLE);
                              valueText.setVisibility(View.VISIBLE);
                              originValueText.setText("￥40");
                              // Fills the print_value resource with the first-print amount, the
                              // per-copy amount, the number of extra copies and the express price.
                              // The extra copies are printCount - 1, passed as a string, so a
                              // print count of 3 gives "2".
                              String  printText = String.format(getString(R.string.print_value),queryOrder.getFirstPrintAmount(),queryOrder.getPrintAmount(),(queryOrder.getPrintCount() - 1) + "",queryOrder.getExpressPrice());
                              valueText.setText(printText);
                              photoValueText.setText("¥" + order.getAmount());
                        } else {
                              valueText.setVisibility(View.GONE);
                        }
                        amountLayout.setVisibility(View.GONE);
                        if (firstCountDown) {
                              firstCountDown = false;
                              // The countdown length is expireUtc minus the current time in
                              // milliseconds; an order expiring 90 s from now gives 90000. The
                              // handler receives the timer's messages.
                              countDownTimer = new CountDownTimer(order.getExpireUtc() - System.currentTimeMillis(),handler);
                        }
                        break;
                  // Status 20 (labelled paid) sets the action button to download only for type 1
                  // orders and shows print and share next to it. Type 2 orders get no action
                  // button.
                  case 20:
                        titleText.setText("支付成功");
                        statusText.setText("支付成功");
                        if(queryOrder.getType() == 1) {
                              actionButton.setVisibility(View.VISIBLE);
                              actionButton.setText("下载照片");
                              printButton.setVisibility(View.VISIBLE);
                              shareWxButton.setVisibility(View.VISIBLE);
                        } else {
                              actionButton.setVisibility(View.GONE);
                        }
                        oneMoreLayout.setVisibility(View.VISIBLE);
                        payTimeText.setText(queryOrder.getPayTime());
                        refundAmountLayout.setVisibility(View.GONE);
                        amountText.setText(amount);
                        break;
                  // Status 21 (labelled awaiting shipment) shows the pay time and reorder option
                  // but no action.
                  case 21:
                        titleText.setText("待发货");
                        statusText.setText("待发货");
                        actionButton.setVisibility(View.GONE);
                        payTimeText.setText(queryOrder.getPayTime());
                        refundAmountLayout.setVisibility(View.GONE);
                        amountText.setText(amount);
                        oneMoreLayout.setVisibility(View.VISIBLE);
                        break;
                  // Status 22 (labelled shipped) shows the express company and number and makes
                  // the action button confirm receipt, handled in onClick.
                  case 22:
                        statusText.setText("已发货");
                        titleText.setText("已发货");
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("确认收货");
                        payTimeText.setText(queryOrder.getPayTime());
                        refundAmountLayout.setVisibility(View.GONE);
                        amountText.setText(amount);
                        expressNumberLayout.setVisibility(View.VISIBLE);
                        expressCompanyLayout.setVisibility(View.VISIBLE);
                        expressCompanyText.setText(queryOrder.getExpressCompany());
                        expressNumberText.setText(queryOrder.getExpressNumber());
                        oneMoreLayout.setVisibility(View.VISIBLE);
                        break;
                  // Status 24 (labelled completed) shows the express details and the pay time row,
                  // with no action.
                  case 24:
                        titleText.setText("已完成");
                        statusText.setText("已完成");
                        actionButton.setVisibility(View.GONE);
                        payTimeText.setText(queryOrder.getPayTime());
                        expressNumberLayout.setVisibility(View.VISIBLE);
                        expressCompanyLayout.setVisibility(View.VISIBLE);
                        payTimeLayout.setVisibility(View.VISIBLE);
                        expressCompanyText.setText(queryOrder.getExpressCompany());
                        expressNumberText.setText(queryOrder.getExpressNumber());
                        amountText.setText(amount);
                        oneMoreLayout.setVisibility(View.VISIBLE);
                        break;
                  // Status 30 (labelled refunded) shows the refund time and refund amount rows
                  // next to the paid amount.
                  case 30:
                        titleText.setText("已退款");
                        statusText.setText("已退款");
                        refundTimeLayout.setVisibility(View.VISIBLE);
                        refundAmountLayout.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                        payTimeText.setText(queryOrder.getPayTime());
                        refundTimeText.setText(queryOrder.getRefundTime());
                        payStatusText.setText("已退款");
                        amountText.setText(amount);
                        refundAmountText.setText(refundAmount);
                        oneMoreLayout.setVisibility(View.VISIBLE);
                        break;
            }
            // RESULT_ORDER_UPDATED hands the refreshed order back to the caller. It is set on every
            // query, so the last query made before finishing wins.
            Intent intent = new Intent();
            intent.putExtra("order", queryOrder);
            // OrderListFragment.RESULT_ORDER_UPDATED is the result code the caller reads the
            // updated order under.
            setResult(OrderListFragment.RESULT_ORDER_UPDATED, intent);
      }

      @Override
      public void onClick(View view) {

            switch (view.getId()) {

                  case R.id.ll_one_more: // 再来一份
                        // Reordering opens the search screen fresh; no data from this order is
                        // passed along.
                        startActivity(new Intent(this,SearchActivity.class));
                        break;

                  case R.id.submit_pay_success_tomianpage:
                        Intent intent = new Intent();
                        // Sends the "closeactivity_action" broadcast before finishing this screen.
                        intent.setAction("closeactivity_action");
                        sendBroadcast(intent);
                        finish();
                        break;
                  case R.id.order_detail_back: // 返回按钮
                        OrderDetailActivity.this.finish();
                        break;
                  case R.id.order_detail_copy:        // 快递单号复制
                        ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the shown, trimmed text of the express number view, not a field
                        // of the order.
                        cm1.setText(expressNumberText.getText().toString().trim());
                        ToastUtils.showToast("复制成功");
                        break;
                  case R.id.saveto_wx:                // 微信分享的
                        // The order photo url becomes both the shared image and its own thumbnail.
                        UMImage image = new UMImage(OrderDetailActivity.this,order.getPhoto().getImage());
                        image.setThumb(image);
                        // Shares to WeChat through Umeng; all four callbacks are empty, so the
                        // share's outcome does not affect this screen.
                        new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(new UMShareListener() {
                              @Override
                              public void onStart(SHARE_MEDIA share_media) {
                              }
                              @Override
                              public void onResult(SHARE_MEDIA share_media) {
                              }
                              @Override
                              public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                              }
                              @Override
                              public void onCancel(SHARE_MEDIA share_media) {
                              }
                        }).share();
                        break;
                  case R.id.order_detail_button_print:// 去打印
                        // Builds the print request from the current order's spec name, photo id,
                        // include count and image url, with type fixed at 1, then opens
                        // PrintSubmitActivity with it.
                        PrintPayBean payBean = new PrintPayBean();
                        payBean.setPhotoname(order.getSpec().getName());
                        payBean.setIdnumber(order.getPhoto().getId()+"");
                        payBean.setIncludecount(order.getPhoto().getIncludeCount());
                        payBean.setUrl(order.getPhoto().getImage());
                        payBean.setType(1);
                        Intent printIntent = new Intent(this, PrintSubmitActivity.class);
                        printIntent.putExtra("printpay_bean", payBean);
                        startActivity(printIntent);
                        break;
                  case R.id.order_detail_photo: // 图片展示
                        // The tag holds the image url set in showCheckedOrder; the photo listener
                        // is only attached there, so a tap always finds it filled.
                        String tag = (String)view.getTag();
                        if(photoDialog != null) {
                              photoDialog.loadImage(tag);
                              photoDialog.show();
                        }
                        break;
                  case R.id.order_ordernum_copy:  // 订单编号复制
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(orderNumberText.getText().toString().trim());
                        ToastUtils.showToast("复制成功");
                        break;
                  case R.id.order_detail_button: // 支付/下载照片/确认收货
                        // Returns early if no order has been loaded.
                        if(order == null) {
                              return;
                        }
                        // One button, three meanings chosen by status: 10 opens the pay dialog, 20
                        // downloads the photo and 22 asks to confirm receipt. Any other status
                        // does nothing, which matches the states in which showCheckedOrder shows
                        // the button.
                        if(order.getStatus() == 10) {
                              MobclickAgent.onEvent(this,"zm_order_detail_to_pay");
                              // 跳转支付
                              new PayDialog(this, order, new PayDialog.PayListener() {
                                    @Override
                                    public void onClose() {
                                          MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_cancle");
                                    }

                                    @Override
                                    public void onPay(String orderNum, int payType) {
                                          MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_pay");
                                          // The chosen channel goes to the server as a string and
                                          // is saved in payType, where showPrePayInfo and the
                                          // later payOrder call read it.
                                          presenter.requestPrePay(orderNum,"" + payType);
                                          OrderDetailActivity.this.payType = payType;
                                    }
                              });
                        } else if(order.getStatus() == 20) {
                              // 下载图片
                              ImageUtils.downloadImage(order.getPhoto().getImage(), order.getId()+"",this);
                              ToastUtils.showMessage(getString(R.string.download_success),false);
                        } else if(order.getStatus() == 22) {
                              // The receipt is confirmed only after the user accepts the dialog;
                              // cancelling does nothing.
                              DialogUtils.showConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                          // The reply is handled in showReceiptConfirmed.
                                          presenter.confirmReceipt(order.getOrderNumber());
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                              });
                        }
                        break;
                  // Same pay dialog flow as the status-10 action button, but reached from the pay
                  // panel, which is only visible for unpaid orders.
                  case R.id.preview_pay:       // 预览支付
                        MobclickAgent.onEvent(this,"zm_order_detail_to_pay");
                        // 跳转支付
                        new PayDialog(this, order, new PayDialog.PayListener() {
                              @Override
                              public void onClose() {
                                    MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_cancle");
                              }

                              @Override
                              public void onPay(String orderNum, int payType) {
                                    MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_pay");
                                    presenter.requestPrePay(orderNum,"" + payType);
                                    OrderDetailActivity.this.payType = payType;
                              }
                        });
                        break;
            }
      }

      @Override
      protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_order_detail);
            // Only built here, not stored; the presenter field is set through setPresenter.
            new OrderDetailPresenterImpl(this);
            handler = new PayHandler(this);
            initViews();
            initData();
      }

      @Override
      public void onPrePayError() {

      }

      @Override
      protected void onDestroy() {
            super.onDestroy();
            if(countDownTimer != null) {
                  countDownTimer.cancel();
            }
            unregisterReceiver(receiver);
      }

      @Override
      protected void onPause() {
            // Ends the Umeng page and session timing started in onResume, under the same page
            // name.
            super.onPause();
            MobclickAgent.onPageEnd(ORDER_DETAIL_TITLE);
            MobclickAgent.onPause(this);
      }

      @Override
      protected void onResume() {
            // Starts Umeng page and session timing; it is balanced by onPause.
            super.onResume();
            MobclickAgent.onPageStart(ORDER_DETAIL_TITLE);
            MobclickAgent.onResume(this);
      }

      /**
       * 用于接收支付成功的一个广播接收者
       *
       */
      public class PayResultReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                  //支付结果状态
                  int status = intent.getIntExtra("pay_order_status", -3);
                  if (status == 0) {
                        // 更新订单的状态
                        Message msg = new Message();
                        msg.what = PAY_SUCCESS_WHAT;
                        handler.sendMessage(msg);
                  } else {
                        hideLoading();
                        ToastUtils.showToast("支付失败");
                  }
            }
      }

      /**
       * 解析Message的，主要去更新UI
       */
      private class PayHandler extends Handler {

            String[] timeParts; // 剩余时间
            String   countdownTime; // 倒计时

            WeakReference<OrderDetailActivity> activityRef;

            public PayHandler(OrderDetailActivity activity) {
                  this.activityRef = new WeakReference<>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                  super.handleMessage(msg);
                  final OrderDetailActivity activity = activityRef.get();
                  if(activity != null) {
                        switch (msg.what) {
                              case HIDE_PAY_WHAT:
                                    payLayout.setVisibility(View.GONE);
                                    break;
                              case COUNTDOWN_WHAT:
                                    countdownTime = (String) msg.obj;
                                    // The countdown text must have at least three colon-separated
                                    // parts: "04:59:37" puts 04 in the minute view, 59 in the
                                    // second view and 37 in the millisecond view.
                                    timeParts = countdownTime.split(":");
                                    minuteText.setText(timeParts[0]);
                                    secondText.setText(timeParts[1]);
                                    msecText.setText(timeParts[2]);
                                    break;
                              case PAY_SUCCESS_WHAT: // 支付成功
                                    // Reports the success to OrderTracker, shows the loading
                                    // dialog, then waits 2000 ms before calling presenter.payOrder
                                    // with the order's id and number and the saved payType.
                                    OrderTracker.getInstance().reportPaySuccess(order.getOrderNumber());
                                    activity.showLoading();
                                    postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                                // 开始服务端的回调
                                                activity.presenter.payOrder(activity.order.getId(),activity.order.getOrderNumber(),activity.payType);
                                          }
                                    },2000L);
                                    break;
                        }
                  }
            }
      }
}
