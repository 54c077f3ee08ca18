/*
 * Exercises the loading, payment, image, photo preview and privacy dialogs, each on a plain host
 * activity and built the way their callers build them. The test class is itself every listener
 * these dialogs take. Each callback appends a tag to calls, so a test checks the order of
 * callbacks by comparing calls as a string. JUnit builds a new instance for each test, so calls
 * starts empty every time. The payment tests drive the countdown by moving the main looper's clock
 * and reading the minute and second views.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.picture.FkPhotosBean;
import com.lorretia.zmzjz.utils.DensityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.ImageDialog;
import app.dialog.LoadingDialog;
import app.dialog.PayDialog;
import app.dialog.PhotoPreviewDialog;
import app.dialog.PrivacyDialog;

/** The dialogs as their callers use them, and the countdown PayDialog shows. */
public class DialogsTest extends AppTest implements PayDialog.PayListener, PrivacyDialog.PrivacyDialogCallback,
        PrivacyDialog.PrivacyDialogListener {
    /**
     * Filled only by the callbacks below, in the order the dialogs fire them.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records the order number and the pay type joined by a slash, for example "t4-dialog/2".
     */
    @Override public void onPay(String orderNumber, int payType) { calls.add(orderNumber + "/" + payType); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onSuccess() { calls.add("success"); }
    @Override public void onCancel() { calls.add("cancel"); }
    @Override public void onConfirm() { calls.add("confirm"); }
    /**
     * Uses its own tag, so the builder's cancel can be told apart from onCancel.
     */
    @Override public void cancel() { calls.add("builder-cancel"); }

    private static Activity host() {
        // A bare Activity is enough to host the dialogs; setup takes it to the resumed state so
        // they can show.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The order expires msLeft milliseconds after System.currentTimeMillis().
     */
    private static Order order(long msLeft) {
        Order order = new Order();
        order.setOrderNumber("t4-dialog");
        order.setExpireUtc(System.currentTimeMillis() + msLeft);
        return order;
    }

    @Test
    public void loadingDialogCompactAndWithText() {
        Activity host = host();
        LoadingDialog compact = new LoadingDialog(host);
        compact.show();
        // The one-argument constructor hides the text and keeps the box 100 dp wide, converted to
        // pixels with DensityUtils.
        assertEquals(View.GONE, compact.findViewById(R.id.loading_text).getVisibility());
        assertEquals(DensityUtils.dp2px(host, 100), compact.findViewById(R.id.loding_layout).getLayoutParams().width);
        // The second argument 1 turns the text on.
        LoadingDialog withText = new LoadingDialog(host, 1);
        withText.show();
        assertEquals(View.VISIBLE, withText.findViewById(R.id.loading_text).getVisibility());
        assertEquals("加载中...", text(withText, R.id.loading_text));
    }

    @Test
    public void payDialogChoosesPaysAndCloses() {
        Activity host = host();
        // The constructor shows the dialog itself; no show() call is made.
        PayDialog alipay = new PayDialog(host, order(15 * 60_000), this);
        assertTrue(alipay.isShowing());
        // Paying with no choice made reports type 2, which becomes the first entry of calls.
        alipay.findViewById(R.id.paydialog_pay_button).performClick();
        PayDialog wechat = new PayDialog(host, order(15 * 60_000), this);
        // Choosing the WeChat row switches the type to 1 before paying.
        wechat.findViewById(R.id.paydialog_wechat_layout).performClick();
        wechat.findViewById(R.id.paydialog_pay_button).performClick();
        PayDialog closed = new PayDialog(host, order(15 * 60_000), this);
        closed.findViewById(R.id.paydialog_close).performClick();
        assertEquals("[t4-dialog/2, t4-dialog/1, close]", calls.toString());
        // Paying and closing each dismiss their dialog.
        assertFalse(alipay.isShowing() || wechat.isShowing() || closed.isShowing());
    }

    @Test
    public void payDialogCountdownTicksEndsAndStopsWithTheDialog() {
        Activity host = host();
        PayDialog d = new PayDialog(host, order(15 * 60_000), this);
        // Runs the first tick, so the views are filled in.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, d.findViewById(R.id.time_val).getVisibility());
        // A little time passes before the first tick, so 15 minutes left reads as 14 whole minutes
        // plus some seconds.
        assertEquals("14", text(d, R.id.tv_minute));
        String seconds = text(d, R.id.tv_second);
        // Moves the looper clock on by one second, and the next tick changes the seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(seconds, text(d, R.id.tv_second));
        d.dismiss(); // every dismiss stops the ticks
        seconds = text(d, R.id.tv_second);
        // Two more seconds pass with no change, so no tick runs after the dismiss.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(seconds, text(d, R.id.tv_second));

        // With 1500 ms left the first tick shows 00:01, whole seconds only; two seconds later the
        // time is up and the countdown row is hidden.
        PayDialog ending = new PayDialog(host, order(1500), this);
        ShadowLooper.idleMainLooper();
        assertEquals("00", text(ending, R.id.tv_minute));
        assertEquals("01", text(ending, R.id.tv_second));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, ending.findViewById(R.id.time_val).getVisibility());
    }

    @Test
    public void imageDialogShowsTheImageAndTapCloses() {
        ImageDialog d = new ImageDialog(host());
        SimpleDraweeView photo = d.findViewById(R.id.order_photo_dialog_photo);
        // No image is loaded until loadImage sets a controller on the view.
        assertNull(photo.getController());
        d.loadImage(server.getBaseUrl() + "img/t4-image.png");
        d.show();
        assertNotNull(photo.getController());
        photo.performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void photoPreviewDialogPagesAndSaves() {
        Activity host = host();
        ArrayList<FkPhotosBean> photos = new ArrayList<>();
        for (String name : new String[]{"t4-a", "t4-b"}) {
            FkPhotosBean p = new FkPhotosBean();
            p.setImage(server.getBaseUrl() + "img/" + name + ".png");
            photos.add(p);
        }
        PhotoPreviewDialog d = new PhotoPreviewDialog(host);
        d.setPhotos(photos);
        d.setCurrentIndex(1);
        d.show();
        // Lets posted work due within 100 ms run before the page counter is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The counter is one-based: index 1 of two photos reads "2/2".
        assertEquals("2/2", text(d, R.id.content_pic_number));
        ViewPager pager = d.findViewById(R.id.vp);
        // Paging updates the counter at once, with no looper idling.
        pager.setCurrentItem(0);
        assertEquals("1/2", text(d, R.id.content_pic_number));

        // A long press on a page opens the save menu.
        pager.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_all).getVisibility());
        d.findViewById(R.id.tv_save).performClick();
        String url = photos.get(0).getImage();
        // The saved file's name is the hex String hash of the photo URL with a ".png" suffix.
        File saved = savedPhoto("feedback_" + Integer.toHexString(url.hashCode()) + ".png");
        // The download and the write happen off the main thread, so the test waits until the file
        // has bytes.
        await(() -> saved.length() > 0);
        assertEquals("照片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.ll_all).getVisibility());
        d.findViewById(R.id.content_pic_back).performClick();
        assertFalse(d.isShowing());
        // Closing keeps the index of the last page shown.
        assertEquals(0, d.getCurrentIndex());
    }

    @Test
    public void privacyDialogAndItsBuilder() {
        Activity host = host();
        // showPrivacy builds and shows the dialog itself, so the test finds it through
        // ShadowDialog.
        PrivacyDialog.showPrivacy(host, this);
        Dialog shown = ShadowDialog.getLatestDialog();
        String seen = texts(shown.getWindow().getDecorView());
        // If this fails, the message shows all the collected text.
        assertTrue(seen, seen.contains("温馨提示") && seen.contains("再次查看") && seen.contains("确认退出"));
        shown.onBackPressed(); // the user must pick a button
        assertTrue(shown.isShowing());
        // The cancel button both reports "cancel" and dismisses the dialog.
        shown.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[cancel]", calls.toString());
        assertFalse(shown.isShowing());

        // The builder is given no cancel text.
        PrivacyDialog built = new PrivacyDialog.Builder(host).setTitle("提示").setContent("内容").setConfirmText("好的")
                .setListener(this).build();
        built.show();
        assertEquals(View.GONE, built.findViewById(R.id.btn_cancel).getVisibility()); // no cancel text: confirm only
        // The built dialog can be cancelled by a touch outside, while the showPrivacy dialog
        // ignores back.
        assertTrue(shadowOf(built).isCancelableOnTouchOutside());
        built.findViewById(R.id.btn_confirm).performClick();
        // Confirm appends "confirm" after the earlier "cancel"; the builder's own cancel is not
        // called.
        assertEquals("[cancel, confirm]", calls.toString());
        assertFalse(built.isShowing());
    }
}
