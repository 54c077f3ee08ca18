/*
 * Runs MainActivity's profile tab under Robolectric and checks where each row leads, how a saved
 * user is shown and cleared on logout, and how the confirm dialogs for contacting service and
 * exiting behave. Each test first seeds any state it needs, then calls open(), which sets the
 * shared fields a and page. After that, tap() clicks a view in page and returns the Intent it
 * queued, and confirmDialog() waits for a showing ConfirmDialog. The logged-in test writes token,
 * login flag, user and a tracked order before open(), so the tab is created with that state
 * already present.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretia.zmzjz.bean.login.User;
import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AboutActivity;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.module.album.AlbumActivity;
import com.lorretia.zmzjz.module.login.LoginActivity;
import com.lorretia.zmzjz.module.message.FeedBackActivity;
import com.lorretia.zmzjz.module.mine.PermissionActivity;
import com.lorretia.zmzjz.module.search.SearchActivity;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.common.tracker.order.OrderTracker;

/** The profile tab (MineFragment in MainActivity). */
public class ProfileTest extends AppTest {

    private MainActivity a;
    private View page;

    private void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_mine).performClick();
        await(() -> true);
        page = a.getSupportFragmentManager().findFragmentByTag("mine").getView();
        // Drains every activity queued before the profile tab opened, so each later tap() reads
        // only the Intent its own click started.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop what the order tab started
        }
    }

    /**
     * Gives null when the click started no activity, as the logged-in avatar tap expects.
     */
    private Intent tap(int id) {
        page.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Only for explicit intents: an Intent without a component, or null, would throw here, so the
     * rating and share intents are checked by action instead.
     */
    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Waits for a confirm dialog and returns it. */
    private static Dialog confirmDialog() {
        // Checks isShowing as well as the type because a dismissed ConfirmDialog stays the latest
        // dialog until a new one opens, so the second dialog in a test would otherwise return the
        // first one at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.confirm_message)).getText().toString();
    }

    @Test
    public void loggedOutRowsOpenTheirPages() {
        open();
        assertEquals("未登录", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.mine_logout_layout).getVisibility());
        assertEquals(LoginActivity.class.getName(), target(tap(R.id.mine_user_head)));
        assertEquals(AlbumActivity.class.getName(), target(tap(R.id.mine_order_layout)));
        assertEquals(FeedBackActivity.class.getName(), target(tap(R.id.mine_feedback_layout)));
        assertEquals(AboutActivity.class.getName(), target(tap(R.id.mine_about_layout)));
        assertEquals(PermissionActivity.class.getName(), target(tap(R.id.mTvPerm)));
        // The privacy row opens AgreementActivity with the privacy URL and title as extras, not a
        // page of its own.
        Intent privacy = tap(R.id.mLlProvacy);
        assertEquals(AgreementActivity.class.getName(), target(privacy));
        assertEquals(Constants.USER_PRIVACY_DETAIL_URL, privacy.getStringExtra("h5_activity_url"));
        assertEquals("隐私政策", privacy.getStringExtra("h5_activity_title"));
        // The rating row sends an implicit ACTION_VIEW to the app's market page, so it has no
        // component to compare.
        Intent rate = tap(R.id.mLlPingJia);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorretia.zmzjz", rate.getDataString());

        // Clears earlier toasts so the null check below sees only what the share tap produced.
        ShadowToast.reset();
        page.findViewById(R.id.mine_share_layout).performClick();
        // Waits until the share has queued an activity, since the chooser may not be started
        // within the click itself.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text is the shared page's title, description and url joined by newlines: "证件照拍摄",
        // then "在家就能拍合格的证件照", then the mock server's base url.
        assertEquals("证件照拍摄\n在家就能拍合格的证件照\n" + server.getBaseUrl(), text);
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing claims the share went through

        // A broadcast with action "ONE_MORE_ACTION" sent app-wide must make the activity start
        // SearchActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ONE_MORE_ACTION"));
        await(() -> true);
        assertEquals(SearchActivity.class.getName(), target(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void loggedInShowsUserAndLogoutClearsIt() {
        AppSettings.getInstance().setToken(server.tokenFor("13800000011"));
        AppSettings.getInstance().setLoggedIn(true);
        User user = new User();
        user.setNickname("小明");
        user.setAvatar(server.getBaseUrl() + "img/me.png");
        UserManager.getInstance().saveUser(user);
        // Order P2 is tracked now so the end of the test can check it is marked viewed after
        // logout.
        OrderTracker.getInstance().trackOrder("P2");

        open();
        assertEquals("小明", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) page.findViewById(R.id.mine_user_head))
                .getController().toString().contains("img/me.png"));
        // When logged in, tapping the avatar starts nothing instead of the login page.
        assertNull(tap(R.id.mine_user_head));

        page.findViewById(R.id.mine_logout_layout).performClick();
        Dialog d = confirmDialog();
        assertEquals("确定要退出登录吗？", message(d));
        // Confirming logout must refresh the visible page at once, because the asserts below read
        // the same views without calling open() again.
        d.findViewById(R.id.confirm_ok).performClick();
        assertEquals("未登录", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.mine_logout_layout).getVisibility());
        assertFalse(AppSettings.getInstance().isLoggedIn());
        // Logout puts the token back to Constants.TOKEN rather than clearing it.
        assertEquals(Constants.TOKEN, AppSettings.getInstance().getToken());
        assertEquals("", UserManager.getInstance().getNickname());
        assertTrue(OrderTracker.getInstance().isViewed("P2"));
    }

    @Test
    public void contactServiceAndExitDialogs() {
        open();
        page.findViewById(R.id.rl_contact_service).performClick();
        Dialog d = confirmDialog();
        assertTrue(message(d).startsWith("客服在线时间"));
        d.findViewById(R.id.confirm_ok).performClick();

        page.findViewById(R.id.mine_logExit_layout).performClick();
        d = confirmDialog();
        assertEquals("确定要退出应用吗？", message(d));
        // Cancel must leave the activity running; only the second dialog, confirmed with ok,
        // finishes it.
        d.findViewById(R.id.confirm_cancel).performClick();
        assertFalse(a.isFinishing());
        page.findViewById(R.id.mine_logExit_layout).performClick();
        confirmDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
