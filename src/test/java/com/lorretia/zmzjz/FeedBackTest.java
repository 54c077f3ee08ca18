/*
 * Runs the feedback chat page against the local server: paging through replies, sending text,
 * picking and uploading images, the error view and the permission flow. Each test logs in its own
 * phone number, so the server keeps a separate chat per token, and chat() reads that chat back to
 * check what actually arrived. Network answers come back on other threads, so each test waits for
 * them with await. Tests that cut the network point the base URL property at an address with no
 * server and restore it in a finally block.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.lorretia.zmzjz.bean.message.FeedBackBean;
import com.lorretia.zmzjz.module.message.FeedBackActivity;
import com.lorretia.zmzjz.utils.PermissionHelper;
import com.lorretia.zmzjz.view.view.ColorSelectAdapter;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.dialog.PhotoPreviewDialog;

/** The feedback chat against the stand-in server. */
public class FeedBackTest extends AppTest {

    /** The account's whole chat as the server holds it, oldest first. */
    private static JSONArray chat(String token) {
        try {
            // A page size of 1000 returns the whole chat in one call.
            return call(token, "feedback/list?pageSize=1000&pageNo=1", null).getJSONArray("data");
        } catch (Exception e) {
            // Wrapping the checked exception lets the lambdas passed to await call chat.
            throw new AssertionError(e);
        }
    }

    private static FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private static ColorSelectAdapter list(Activity a) {
        // The adapter behind the chat list holds the shown items in order.
        return (ColorSelectAdapter) ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter();
    }

    private static boolean listHas(Activity a, String content) {
        for (FeedBackBean b : list(a).getData()) {
            if (content.equals(b.getContent())) {
                return true;
            }
        }
        return false;
    }

    /** A small PNG in the app's cache, as the picker would give it. */
    private static File png(String name) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 60 bitmap saved as a PNG is enough for a real image file.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static ActivityController<FeedBackActivity> openWithImage(File image) {
        // The "imageurl" extra makes the page send that image by itself once it opens.
        return Robolectric.buildActivity(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedBackActivity.class).putExtra("imageurl", image.getPath())).setup();
    }

    private static void send(Activity a, String text) {
        ((TextView) a.findViewById(R.id.et_feedback)).setText(text);
        // Sends whatever text the field holds, an empty one included.
        a.findViewById(R.id.iv_send).performClick();
    }

    @Test
    public void pageOneSendTextAndLoadMore() {
        String token = login("13800000501");
        // With the greeting this makes 56 messages: page one holds the newest 50, replies 6 to 55,
        // which leaves 6 for page two.
        for (int i = 1; i <= 55; i++) {
            server.addSupportReply("13800000501", "回复" + i);
        }
        FeedBackActivity a = open();
        View root = a.getWindow().getDecorView();
        await(() -> texts(root).contains("回复55"));
        // Exactly one page of 50 is shown before more are loaded.
        assertEquals(50, list(a).getData().size()); // one page of 50

        // drag up at the end of the list: the older page (greeting and replies 1..5) is added
        View swipe = a.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // Touches down at y 400 and moves to y 100, dragging 300 pixels upward at the end of the
        // list, which the swipe layout takes as a request to load more.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        await(() -> listHas(a, "回复1"));

        send(a, "照片背景颜色不对");
        await(() -> listHas(a, "照片背景颜色不对"));
        JSONArray chat = chat(token);
        // The server lists the chat oldest first, so the text just sent is its last entry.
        assertEquals("照片背景颜色不对", chat.getJSONObject(chat.size() - 1).getString("content"));
    }

    @Test
    public void emptyAndOverlongTextAreNotSent() {
        String token = login("13800000502");
        FeedBackActivity a = open();
        // A new account's chat starts with one item.
        await(() -> list(a).getItemCount() == 1);
        // Clears earlier toasts, so only this test's toasts are read.
        ShadowToast.reset();
        send(a, "");
        // 301 characters, one over the limit.
        send(a, new String(new char[301]).replace('\0', '字'));
        // An always-true condition idles the main looper once, so the toast gets posted.
        await(() -> true);
        assertEquals("反馈不能多于300字", ShadowToast.getTextOfLatestToast());
        // Neither the empty text nor the overlong text reached the server.
        assertEquals(1, chat(token).size());
        // Exactly 300 characters is accepted and arrives as the second entry.
        send(a, new String(new char[300]).replace('\0', '字'));
        await(() -> chat(token).size() == 2);
    }

    @Test
    public void pickedImagesAreUploadedSentAndPreviewed() throws Exception {
        String token = login("13800000503");
        // With the permissions granted, the image button opens the picker directly, with no
        // explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS);
        FeedBackActivity a = open();
        await(() -> list(a).getItemCount() == 1);
        for (int n = 1; n <= 2; n++) {
            File png = png("pick" + n + ".png");
            a.findViewById(R.id.iv_image).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(MatisseActivity.class.getName(), started.getComponent().getClassName());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(png.getAbsolutePath());
            // Answers the picker with one file path, in the form in which Matisse returns a
            // selection.
            shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
            // The count is the greeting plus the n images sent; it is copied to a final local for
            // the lambda.
            final int size = n + 1;
            await(() -> list(a).getItemCount() == size);
        }
        // Entry 2 is the second image (0 is the greeting, 1 the first image); its stored URL
        // points into the server's files path, so the file was uploaded and not sent as a local
        // path.
        String url = chat(token).getJSONObject(2).getString("images");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/"));

        // tap the second image: the preview opens on page 2 of 2
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        // The holder exists only once the RecyclerView has laid out that row.
        await(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.flash_image).performClick();
        // Tapping an image opens the preview on that image.
        PhotoPreviewDialog d = (PhotoPreviewDialog) ShadowDialog.getLatestDialog();
        TextView number = d.findViewById(R.id.content_pic_number);
        assertEquals("2/2", number.getText().toString());
        ViewPager pager = d.findViewById(R.id.vp);
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
        pager.setCurrentItem(1);
        d.findViewById(R.id.tv_save).performClick();
        assertEquals(a.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The file name comes from the hex String hash of the uploaded URL.
        File saved = savedPhoto("feedback_" + Integer.toHexString(url.hashCode()) + ".jpg"); // uploads are served as image/*
        // Saving runs off the main thread, so the test waits for the file.
        await(saved::exists);
    }

    /** An "imageurl" extra is sent once, not again on the next resume, and still if the page closes mid-upload. */
    @Test
    public void imageExtraIsSentOnce() throws Exception {
        String token = login("13800000506");
        File png = png("extra.png");
        ActivityController<FeedBackActivity> page = openWithImage(png);
        FeedBackActivity a = page.get();
        // Two items show that the extra image was sent, and a hidden loading dialog shows that the
        // send finished.
        await(() -> list(a).getItemCount() == 2 && !a.loadingDialog.isShowing());
        // A pause and resume must not send the extra again, so the server still holds two entries.
        page.pause().resume();
        await(() -> !a.loadingDialog.isShowing());
        assertEquals(2, chat(token).size());

        synchronized (server) { // the upload is answered only after the page has closed
            // The page is destroyed while the server is held, so the upload's answer comes after
            // the page is gone.
            openWithImage(png).pause().stop().destroy();
        }
        // Once the lock is released, the third entry arrives anyway.
        await(() -> chat(token).size() == 3);
    }

    /** A picked file that is no image, and an upload that fails, are told and not sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real: a non-image gives no bitmap
    public void failedImageSendsAreTold() throws Exception {
        String token = login("13800000507");
        // A text file given where an image is expected; in native graphics mode, decoding it gives
        // no bitmap.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("不是图片".getBytes("UTF-8"));
        }
        FeedBackActivity a = openWithImage(text).get();
        // The failure toast appears and the loading dialog is gone.
        await(() -> "反馈失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.loadingDialog.isShowing());

        ShadowToast.reset();
        // No server answers at this address, so the upload fails.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            FeedBackActivity b = openWithImage(png("offline.png")).get();
            await(() -> "反馈失败!".equals(ShadowToast.getTextOfLatestToast()) && !b.loadingDialog.isShowing());
        } finally {
            // Restored even when an assertion fails, so later calls from the app reach the server.
            System.setProperty("api.base.url", server.getBaseUrl());
        }
        // Only the greeting: neither failed image was added.
        assertEquals(1, chat(token).size());
    }

    @Test
    public void errorViewRetryLoads() {
        login("13800000504");
        // Points the app at an address with no server, so the first load fails and shows the error
        // view.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        FeedBackActivity a;
        try {
            a = open();
            await(() -> a.findViewById(R.id.ll_notada).getVisibility() == View.VISIBLE);
            assertEquals("网络跟着你的bug私奔了", ((TextView) a.findViewById(R.id.tv_nodata)).getText().toString());
        } finally {
            // Restored before the retry, so the tap reaches the server.
            System.setProperty("api.base.url", server.getBaseUrl());
        }
        // Tapping the error view reloads the list, and the view hides once the list arrives.
        a.findViewById(R.id.ll_notada).performClick();
        await(() -> a.findViewById(R.id.ll_notada).getVisibility() == View.GONE);
        assertEquals(1, list(a).getItemCount());
    }

    @Test
    public void permissionsAreExplainedAskedAndTheirRefusalRemembered() {
        login("13800000505");
        FeedBackActivity a = open();
        // Without granted permissions, the tap shows an explanation dialog first.
        a.findViewById(R.id.iv_image).performClick();
        // the explanation first; its confirm asks the system
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // All of PermissionHelper.PERMISSIONS are asked for in one request.
        assertEquals(PermissionHelper.PERMISSIONS.length, asked.requestedPermissions.length);
        // Answers the request with one result per permission.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Idles the looper once, so the rationale dialog is shown.
        await(() -> true);
        TextView rationale = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message);
        assertEquals(a.getString(R.string.need_permission_splash), rationale.getText().toString());
        // once refused, the next tap goes straight to the rationale; its confirm opens the settings
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal is remembered, so this tap shows the rationale directly.
        a.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Leaving for the settings also finishes the page.
        assertTrue(a.isFinishing());
    }
}
