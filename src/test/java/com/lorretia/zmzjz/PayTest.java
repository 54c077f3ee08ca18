/*
 * Exercises PayActivity and PaySuccessActivity with real requests to the server: an Alipay payment
 * refused and then confirmed, a WeChat payment whose answer arrives through WXPayEntryActivity,
 * the 15-minute countdown and its expiry, a refused prepay, and the success page that saves the
 * photo and leaves. A payment the SDK reports as done is checked by a status query that waits 2
 * seconds. The tests change the order status on the server before advancing the main looper by
 * those 2 seconds, so the query sees the new status. PayTask.setNextResultStatus sets what the
 * Alipay call answers next.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.module.pay.PayActivity;
import com.lorretia.zmzjz.module.pay.PaySuccessActivity;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;


/** The pay page and the pay success page, against the stand-in server. */
public class PayTest extends AppTest {




    /**
     * The raw Class cast lets one helper build any page type; the page argument fixes T, so the
     * unchecked cast matches it.
     */
    private static <T> T open(Class<T> page, Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("order", order);
        return (T) Robolectric.buildActivity((Class) page, intent).setup().get();
    }

    @Test
    public void alipayUnpaidFailsThenPaidOrderOpensSuccessPage() throws Exception {
        Order order = newOrder(login("13800000901"));
        PayActivity a = open(PayActivity.class, order);
        // The page's text must hold the order number, the 5.00 price and the one-inch label.
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains(order.getOrderNumber()) && shown.contains("￥5.00") && shown.contains("一寸"));

        a.findViewById(R.id.pay).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Without a confirmed payment, no page is started.
        assertNull(shadowOf(a).peekNextStartedActivity());

        // The second attempt is expected to show this same dialog again, so a show listener on it
        // counts its later shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        AtomicInteger shows = new AtomicInteger();
        loading.setOnShowListener(d -> shows.incrementAndGet());
        // 9000 is the result status the page treats as paid.
        PayTask.setNextResultStatus("9000");
        a.findViewById(R.id.pay).performClick();
        // Two shows: one for the prepay request and one for the delayed status query.
        await(() -> shows.get() == 2); // prepay answered, Alipay said paid: the status query waits 2 s
        // The status is set only now, while the query waits, so the query finds the order paid.
        assertTrue(server.setOrderStatus(order.getOrderNumber(), 20));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success page receives the order as queried, already at status 20.
        assertEquals(20, ((Order) next.getSerializableExtra("order")).getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatChoiceSendsItsPrepayAndItsAnswerIsQueried() throws Exception {
        Order order = newOrder(login("13800000902"));
        WXPayEntryActivity.paySource = null;
        PayActivity a = open(PayActivity.class, order);
        a.findViewById(R.id.submit_wechat_layout).performClick();
        ImageView wechat = a.findViewById(R.id.submit_wechat_choice);
        // Choosing WeChat switches its icon to the chosen image.
        assertEquals(R.mipmap.submit_paychoice, shadowOf(wechat.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.pay).performClick();
        // The pay page sets paySource to payPage once WeChat's prepay answer comes back, so
        // WeChat's answer is routed here.
        await(() -> "payPage".equals(WXPayEntryActivity.paySource)); // WeChat's prepay answer came back

        PayResp resp = new PayResp();
        resp.errCode = -2; // the user left WeChat
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        resp.errCode = 0; // WeChat says paid; the server still says unpaid
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        await(() -> ShadowDialog.getLatestDialog().isShowing()); // the status query waits 2 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server still says unpaid, so no success page opens and the pay page stays open.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void countdownTicksAndItsEndClosesThePage() throws Exception {
        Order order = newOrder(login("13800000903"));
        PayActivity a = open(PayActivity.class, order);
        TextView minutes = a.findViewById(R.id.tv_minute);
        // The first tick shows 14 of the 15 minutes left.
        ShadowLooper.idleMainLooper();
        assertEquals("14", minutes.getText().toString());
        // Advancing 60 seconds moves the display to 13.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("13", minutes.getText().toString());
        assertFalse(a.isFinishing());

        // An expire time one second in the past makes the first tick close the page.
        order.setExpireUtc(System.currentTimeMillis() - 1000);
        PayActivity expired = open(PayActivity.class, order);
        ShadowLooper.idleMainLooper();
        assertTrue(expired.isFinishing());
    }

    @Test
    public void prepayRefusedShowsTheServerMessage() throws Exception {
        Order order = newOrder(login("13800000904"));
        PayActivity a = open(PayActivity.class, order);
        // The order is already paid on the server, so the prepay is refused with the server's
        // message and the loading closes.
        server.setOrderStatus(order.getOrderNumber(), 20);
        a.findViewById(R.id.pay).performClick();
        await(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void paySuccessShowsOrderSavesPhotoAndLeaves() throws Exception {
        String token = login("13800000905");
        Order created = newOrder(token);
        server.setOrderStatus(created.getOrderNumber(), 20);
        // The order comes from the server's detail answer, so it carries the pay time the page
        // shows.
        Order paid = call(token, "order/detail/v2?orderNumber=" + created.getOrderNumber(), null)
                .toJavaObject(Order.class);
        PaySuccessActivity a = open(PaySuccessActivity.class, paid);
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("5.00元") && shown.contains(paid.getOrderNumber())
                && shown.contains(paid.getPayTime()) && shown.contains("照片已保存到相册"));
        // The success page names the saved file after the photo id, not the order id.
        File saved = savedPhoto(paid.getPhoto().getId() + ".png");
        await(() -> saved.length() > 0);

        a.findViewById(R.id.submit_pay_success_vieworder).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid.getOrderNumber(), ((Order) detail.getSerializableExtra("order")).getOrderNumber());
        assertTrue(a.isFinishing());

        // A second page is used for the back button, because the first is already finishing.
        PaySuccessActivity b = open(PaySuccessActivity.class, paid);
        b.findViewById(R.id.iv_back).performClick();
        List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
        // Going back must broadcast both actions before the page finishes.
        assertTrue(sent.toString(), sent.contains("closeactivity_action") && sent.contains("ONE_MORE_ACTION"));
        assertTrue(b.isFinishing());
    }
}
