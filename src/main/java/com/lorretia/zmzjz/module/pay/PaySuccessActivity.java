/*
 * Shows the receipt after a confirmed payment and routes the user onward. start posts a
 * PaySuccessEvent on the default EventBus and launches this page with the Order as a Serializable
 * extra. onCreate reads the order back, records its number with OrderTracker, fills the views and
 * saves the order's photo. The back and home buttons broadcast closeactivity_action and
 * ONE_MORE_ACTION before finishing, while view order opens OrderDetailActivity with the same
 * order.
 */
package com.lorretia.zmzjz.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.common.event.PaySuccessEvent;
import app.core.common.tracker.order.OrderTracker;
import app.core.common.tracker.page.PageTracker;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
    private ImageView titleBackImageView;
    private TextView amountView;
    private TextView orderNumberView;
    private TextView payTimeView;
    private TextView tvViewOrder, tvBackToMain, saveSuccess;

    private Order order;

    private void bindData() {

        // Only type 1 reveals the save-success notice; other types leave it as the layout defines
        // it.
        if (order.getType() == 1) {
            saveSuccess.setVisibility(View.VISIBLE);
        }

        String imgUrl = order.getPhoto().getImage();
        String imgId = order.getPhoto().getId() + "";

        // The photo's id is turned into a string so it can be passed alongside the image URL.
        ImageUtils.saveImage(imgUrl, imgId, this);

        amountView.setText(order.getAmount() + "元");
        orderNumberView.setText(order.getOrderNumber());
        payTimeView.setText(order.getPayTime());

    }

    private void initView() {

        titleBackImageView = findViewById(R.id.iv_back);
        amountView = findViewById(R.id.submit_pay_success_amout);
        orderNumberView = findViewById(R.id.submit_pay_success_order_num);
        payTimeView = findViewById(R.id.submit_pay_success_order_paytime);
        tvViewOrder = findViewById(R.id.submit_pay_success_vieworder);
        tvBackToMain = findViewById(R.id.submit_pay_success_tomianpage);

        saveSuccess = findViewById(R.id.save_success);

        tvViewOrder.setOnClickListener(this);
        tvBackToMain.setOnClickListener(this);
        titleBackImageView.setOnClickListener(this);
    }

    public static void start(Context context, Order order) {
        // The event is posted before the Intent is sent, from whichever context calls start.
        EventBus.getDefault().post(new PaySuccessEvent());

        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // The back arrow falls through to the home button, so both send the same two
            // broadcasts and finish.
            case R.id.submit_pay_success_tomianpage:

                // 发送关闭页面的广播
                Intent intent = new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);

                // 发送返回多拍一张的广播
                Intent mIntent = new Intent();
                mIntent.setAction("ONE_MORE_ACTION");
                sendBroadcast(mIntent);
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                Intent intent2Order = new Intent(this, OrderDetailActivity.class);
                intent2Order.putExtra("order", order);
                startActivity(intent2Order);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);


        // The views are found and their listeners set before the order is read, so they are wired
        // even when no order arrives.
        initView();

        order = (Order) this.getIntent().getSerializableExtra("order");

        // With no order the page still shows, but nothing is bound, no order is recorded and no
        // page view is tracked.
        if (null == order)
            return;

        OrderTracker.getInstance().recordOrder(order.getOrderNumber());//埋点记录

        bindData();

        PageTracker.trackPage("paySuccessPage");
    }
}
