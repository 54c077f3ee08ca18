/*
 * Drives PreviewActivity from a list of preview photos: picking one photo in the color grid, and
 * paying, which creates one order per photo number and reuses it on later taps. The tests also
 * cover printing from the print preview fetched with the pay, retaking, failing pay requests, and
 * closing once a payment is confirmed. photo() builds a bean whose image URL points at the
 * server's img path for the given number, and pay() taps pay and returns the order passed to
 * PayActivity. One test switches the api.base.url system property to an unreachable address and
 * restores it in a finally block.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zmzjz.module.pay.PayActivity;
import com.lorretia.zmzjz.module.photograph.CameraActivity;
import com.lorretia.zmzjz.module.preview.PreviewActivity;
import com.lorretia.zmzjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zmzjz.utils.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The preview page picks one photo, pays with one order per photo number, prints and retakes. */
public class PreviewTest extends AppTest {

    /**
     * The photo number is also the image file name, so an order's photo URL can be matched back to
     * it.
     */
    private static PreviewPhotoBean photo(String number, String tone) {
        PreviewPhotoBean p = new PreviewPhotoBean();
        p.setPhotoNumber(number);
        p.setPhotoUrl(server.getBaseUrl() + "img/" + number + ".png");
        p.setAmount("5.00");
        p.setColorTone(tone);
        return p;
    }

    private static int strokeOf(RecyclerView grid, int i) {
        // Idling 100 ms lets the grid lay out its children; before that, getChildAt may return
        // null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the grid lays out
        // The selected swatch's background stroke uses the selection color; the others do not.
        GradientDrawable d = (GradientDrawable) grid.getChildAt(i).findViewById(R.id.template_editphoto_color).getBackground();
        return shadowOf(d).getStrokeColor();
    }

    /** Taps pay and returns the order the pay page is opened with. */
    private static Order pay(PreviewActivity a) {
        a.findViewById(R.id.preview_pay).performClick();
        // Creating the order is asynchronous, so the test waits for the started activity.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        return (Order) next.getSerializableExtra("order");
    }

    private static int orders(String token) throws Exception {
        // Counts the orders on page 1 of the server's list; these tests create fewer than a page,
        // so this is the total.
        return call(token, "order/list/v2?pageNo=1", null).getJSONArray("data").size();
    }

    private static PreviewActivity open(PreviewPhotoBean... photos) {
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setPhotoList(new ArrayList<>(Arrays.asList(photos)));
        return Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreviewActivity.class).putExtra("previewphotolist", list)).setup().get();
    }

    private static String started(PreviewActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void picksOnePhotoPaysOncePerPhotoNumberPrintsAndRetakes() throws Exception {
        String token = login("13800000911");
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setPhotoList(new ArrayList<>(Arrays.asList(photo("t4-blue", "#438EDB"), photo("t4-white", "#FFFFFF"))));
        // The second photo gets its own price; the check below shows that the first photo's price
        // is shown on opening.
        list.getPhotoList().get(1).setAmount("6.00");
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreviewActivity.class).putExtra("previewphotolist", list)).setup().get();
        assertEquals("￥5.00", ((TextView) a.findViewById(R.id.preview_amount1)).getText().toString()); // the first photo's price
        RecyclerView grid = a.findViewById(R.id.editphoto_color);
        int selected = a.getColor(R.color.template_editphoto_color_stroke);
        // The first photo starts out selected.
        assertEquals(selected, strokeOf(grid, 0));
        grid.getChildAt(1).performClick();
        // Selection is exclusive: the tapped swatch takes the stroke color and the first one loses
        // it.
        assertEquals(selected, strokeOf(grid, 1));
        assertNotEquals(selected, strokeOf(grid, 0));

        Order white = pay(a);
        // The print price shows only after paying, once the print preview fetched with the pay has
        // answered.
        assertEquals("￥20.00", ((TextView) a.findViewById(R.id.preview_amount2)).getText().toString()); // the print price
        assertTrue(white.getPhoto().getImage(), white.getPhoto().getImage().contains("t4-white"));
        // Paying again for the same photo number returns the cached order, and the server still
        // lists only one.
        assertEquals(white.getOrderNumber(), pay(a).getOrderNumber()); // cached: no second order
        assertEquals(1, orders(token));
        grid.getChildAt(0).performClick();
        // A different photo number makes a new order.
        Order blue = pay(a);
        assertTrue(blue.getPhoto().getImage().contains("t4-blue"));
        assertNotEquals(white.getOrderNumber(), blue.getOrderNumber());
        assertEquals(2, orders(token));

        a.findViewById(R.id.preview_button_print).performClick(); // the print preview came with the pay
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        // Field-based serialization exposes the private fields; the bean names the one-inch
        // product and t4-blue, the photo paid for last.
        String bean = JSON.toJSONString(print.getSerializableExtra("printpay_bean"), new SerializeConfig(true));
        assertTrue(bean, bean.contains("\"photoname\":\"一寸\"") && bean.contains("\"idnumber\":\"t4-blue\""));

        a.findViewById(R.id.mTvReTakeCamera).performClick();
        assertEquals(CameraActivity.class.getName(), started(a));
    }

    /** A failed order request or a refused print preview ends the loading with its message; no pay page opens. */
    @Test
    public void failedPayRequestsEndTheLoading() {
        login("13800000913");
        PreviewActivity a = open(photo("t13-blue", "#438EDB"));
        a.findViewById(R.id.preview_pay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Switched after the click: the print preview request has already left, so only the order
        // request meets the dead address.
        System.setProperty("api.base.url", "http://127.0.0.1:1/"); // the print preview is already on its way
        try {
            // The order request fails, so the loading must close and the network failure toast
            // must show.
            await(() -> ShadowToast.showedToast("网络不给力") && !loading.isShowing()); // the order request failed
        } finally {
            // Restored in finally so later requests and tests use the real server again.
            System.setProperty("api.base.url", server.getBaseUrl());
        }
        // With an unknown token, the server refuses the order request with the expired-login
        // message.
        AppSettings.getInstance().setToken("expired-token"); // a login the server no longer knows
        a.findViewById(R.id.preview_pay).performClick();
        await(() -> ShadowToast.showedToast("登录已失效，请重新登录") && !loading.isShowing());
        // Neither tap started a pay page.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void confirmedPaymentClosesThePreviewPage() throws Exception {
        login("13800000912");
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setPhotoList(new ArrayList<>(Arrays.asList(photo("t12-blue", "#438EDB"), photo("t12-white", "#FFFFFF"))));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreviewActivity.class).putExtra("previewphotolist", list)).setup().get();
        Order order = pay(preview);
        ActivityController<PayActivity> payPage = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order)).setup();

        PayTask.setNextResultStatus("9000");
        payPage.get().findViewById(R.id.pay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        AtomicInteger shows = new AtomicInteger();
        loading.setOnShowListener(d -> shows.incrementAndGet());
        // Counts one show because the listener was attached after the first show; this is the
        // status query's show.
        await(() -> shows.get() == 1); // prepay answered, Alipay said paid: the status query waits 2 s
        server.setOrderStatus(order.getOrderNumber(), 20);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The pay page finishes on the confirmed payment, but the preview page stays until the pay
        // page is destroyed.
        await(() -> payPage.get().isFinishing());
        assertFalse(preview.isFinishing());
        payPage.destroy(); // the confirmed payment tells the flow's other pages to close
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
    }
}
