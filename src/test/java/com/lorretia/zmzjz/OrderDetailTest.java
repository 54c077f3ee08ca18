/*
 * Opens OrderDetailActivity for an order whose status the server is set to, then checks the status
 * text, the main button and the section shown for that status. The tests then drive the page's
 * actions: paying from the button or the pay panel, showing the photo, downloading it into the
 * album, copying numbers, printing, sharing, ordering again and confirming receipt. open() waits
 * until the page shows the expected status text, which is how each test knows the server's detail
 * answer has arrived before it inspects the views.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrintPayBean;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zmzjz.module.search.SearchActivity;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.dialog.ImageDialog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The order detail page per status and its actions. */
public class OrderDetailTest extends AppTest {

    /** The detail page of this order once the server's answer is shown. */
    private static Activity open(Order order, String status) {
        Activity d = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", order)).setup().get();
        // The status text shows that the detail request has answered; before that the views may
        // still reflect only the order passed in the intent.
        await(() -> status.equals(text(d, R.id.order_status)));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void showsEachStatus() throws Exception {
        Order order = newOrder(login("13900070011"));
        // Each row holds a status code, its text, the main button's label (null when the button is
        // hidden) and a view that must be visible for that status.
        Object[][] cases = {{10, "待支付", "立即支付", R.id.ll_pay}, {20, "支付成功", "下载照片", R.id.order_detail_button_print},
                {21, "待发货", null, R.id.ll_one_more}, {22, "已发货", "确认收货", R.id.order_detail_expressnumber_layout},
                {24, "已完成", null, R.id.order_detail_expressnumber_layout},
                {30, "已退款", null, R.id.order_detail_refundAmount_layout}, {0, "已关闭", null, R.id.album_button_layout}};
        for (Object[] c : cases) {
            // The status is set before each open so the page loads it; the same order is reused
            // for every row.
            server.setOrderStatus(order.getOrderNumber(), (int) c[0]);
            Activity d = open(order, (String) c[1]);
            View action = d.findViewById(R.id.order_detail_button);
            // The status text is used as the message, so a failure names its row.
            assertEquals(c[1] + "", c[2] == null ? View.GONE : View.VISIBLE, action.getVisibility());
            assertTrue(c[1] + "", c[2] == null || c[2].equals(text(d, R.id.order_detail_button)));
            assertEquals(c[1] + "", View.VISIBLE, d.findViewById((int) c[3]).getVisibility());
            // Status 10 is unpaid, and its 15-minute timer first shows 14.
            if ((int) c[0] == 10) { // the 15 minutes to pay count down
                await(() -> "14".equals(text(d, R.id.tv_minute)));
            }
        }
    }

    @Test
    public void unpaidPaysFromButtonOrPanel() throws Exception {
        Activity d = open(newOrder(login("13900070012")), "待支付");
        click(d, R.id.order_detail_button);
        // No method is picked, so pressing pay uses the default method (Alipay); its unpaid answer
        // ends in the failure toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button).performClick(); // Alipay
        await(() -> ShadowToast.showedToast("支付失败"));
        // Cleared first, so the await below can only pass once the WeChat prepay sets it again.
        WXPayEntryActivity.paySource = null;
        click(d, R.id.preview_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_wechat_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button).performClick();
        // The detail page names itself orderDetails as the source of a WeChat payment.
        await(() -> "orderDetails".equals(WXPayEntryActivity.paySource));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTapShowsTheServerPhoto() throws Exception {
        Order order = newOrder(login("13900070014"));
        server.setOrderStatus(order.getOrderNumber(), 20);
        Activity d = open(order, "支付成功");
        click(d, R.id.order_detail_photo);
        SimpleDraweeView photo = ShadowDialog.getLatestDialog().findViewById(R.id.order_photo_dialog_photo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        // Native graphics mode lets the photo decode; hasImage turns true once the server's image
        // is set.
        await(() -> photo.getHierarchy().hasImage());
    }

    @Test
    public void paidAndShippedActions() throws Exception {
        Order order = newOrder(login("13900070013"));
        server.setOrderStatus(order.getOrderNumber(), 20);
        Activity d = open(order, "支付成功");
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);

        // At status 20 the main button downloads the photo.
        click(d, R.id.order_detail_button); // download the photo
        assertEquals(d.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The saved file is named after the order id plus .png.
        File saved = savedPhoto(order.getId() + ".png"); // in the album: the shared Pictures folder, scanned
        await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        // The saved file must match, byte for byte, what the photo URL serves.
        try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(order.getPhoto().getImage()).build()).execute()) {
            assertArrayEquals(photo.body().bytes(), Files.readAllBytes(saved.toPath()));
        }
        click(d, R.id.order_ordernum_copy);
        assertEquals(order.getOrderNumber(), clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        click(d, R.id.order_detail_button_print);
        // The print button starts PrintSubmitActivity with a PrintPayBean under printpay_bean.
        Intent print = shadowOf(d).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getSerializableExtra("printpay_bean") instanceof PrintPayBean);
        click(d, R.id.saveto_wx);
        // Sharing starts a chooser, so the share intent sits inside EXTRA_INTENT and carries the
        // photo URL as its text.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(order.getPhoto().getImage(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(d, R.id.ll_one_more);
        assertEquals(SearchActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // A second page is opened for the shipped status; the first page stays as it is.
        server.setOrderStatus(order.getOrderNumber(), 22);
        Activity shipped = open(order, "已发货");
        click(shipped, R.id.order_detail_copy);
        assertEquals(text(shipped, R.id.order_detail_expressnumber), clip.getText().toString());
        // The express number must start with SF.
        assertTrue(clip.getText().toString().startsWith("SF"));
        click(shipped, R.id.order_detail_button);
        // Confirm receipt asks first; only confirm_ok sends the request, after which the status
        // reads completed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        await(() -> "已完成".equals(text(shipped, R.id.order_status)));
        assertTrue(ShadowToast.showedToast("确认收货成功"));
    }
}
