/*
 * Drives LoginActivity under Robolectric through the agreement links, the phone-then-code flow and
 * its guards, checking toasts, view state and what the server and the app's settings hold after
 * each step. Both tests open the page with open(), which keeps the controller in c so the test can
 * destroy that activity at its end. requestCode fills the phone, taps next, waits for the code
 * page and returns the code the server issued for that number. The second test reaches a private
 * int field named countdown in LoginActivity by reflection, so it depends on that field's name and
 * type.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.module.login.LoginActivity;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Phone-code login, and the rules it rests on. */
public class LoginTest extends AppTest {

    /**
     * Set by open() and used by each test to destroy the page it opened; it holds only the most
     * recently opened page.
     */
    private ActivityController<LoginActivity> c;

    private LoginActivity open() {
        // setup() runs create, start, resume and visible, so the views and their listeners exist
        // before the test touches them.
        c = Robolectric.buildActivity(LoginActivity.class).setup();
        return c.get();
    }

    private static String text(LoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Enters the phone and asks for a code (agreement ticked); waits for the code page. */
    private String requestCode(LoginActivity a, String phone) {
        ((EditText) a.findViewById(R.id.login_phone_edit)).setText(phone);
        // The code page only appears if the agreement box was ticked before this call; without
        // that, the await below cannot succeed.
        a.findViewById(R.id.login_nextbtn).performClick();
        await(() -> a.findViewById(R.id.login_verify_layout).getVisibility() == View.VISIBLE);
        // The code page shows the number after the +86 prefix and one space, e.g. +86 13900000002.
        assertEquals("+86 " + phone, text(a, R.id.login_verify_phone));
        // Read only after the code page is shown, so the server has already handled the request
        // for this number.
        return server.codeFor(phone);
    }

    @Test
    public void codeLogsIn() {
        LoginActivity a = open();
        // Only characters 0 to 13 of the agreement text are searched, and exactly two clickable
        // links must lie in that range.
        ClickableSpan[] links = ((Spanned) ((TextView) a.findViewById(R.id.login_user_argreenment)).getText())
                .getSpans(0, 13, ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(a.findViewById(R.id.login_user_argreenment));
            // getNextStartedActivity consumes the intent, so each pass reads the one its own click
            // started.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), i.getComponent().getClassName());
            // The title extra tells which link this was, so the loop passes whatever order the
            // spans come in.
            boolean privacy = "隐私政策".equals(i.getStringExtra("h5_activity_title"));
            // The privacy link carries the URL constant; the other link carries the literal
            // agreement.
            assertEquals(privacy ? Constants.USER_PRIVACY_DETAIL_URL : "agreement", i.getStringExtra("h5_activity_url"));
            assertEquals(privacy ? "隐私政策" : "用户协议", i.getStringExtra("h5_activity_title"));
        }

        // The agreement is ticked before requestCode, which needs it.
        a.findViewById(R.id.mFlCheckBox).performClick();
        String code = requestCode(a, "13900000002");
        assertEquals(4, code.length());
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.login_verifycode_edit)).setText(code);
        // Each digit fills its own box, so the fourth box shows the code's last character; for
        // code 1234 it shows 4.
        assertEquals(code.substring(3), text(a, R.id.login_verify_code4));
        // The fourth digit starts the login request, and the page finishes once the server accepts
        // the code.
        await(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getInstance().isLoggedIn());
        assertEquals(server.tokenFor("13900000002"), AppSettings.getInstance().getToken());
        // The nickname ends in the phone's last four digits: 13900000002 gives 0002.
        assertEquals("用户0002", UserManager.getInstance().getNickname());
        c.destroy();
    }

    @Test
    public void phoneAgreementCodeAndResendRules() throws Exception {
        LoginActivity a = open();
        EditText phone = a.findViewById(R.id.login_phone_edit);
        View next = a.findViewById(R.id.login_nextbtn);
        // Next is not clickable until the phone has 11 digits; with 10 it stays off and the delete
        // icon stays hidden.
        assertFalse(next.isClickable());
        phone.setText("1390000000");
        assertFalse(next.isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.login_phone_delete).getVisibility());
        phone.setText("13900000003");
        assertTrue(next.isClickable());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_phone_delete).getVisibility());

        // Agreement not ticked: no code is asked for.
        next.performClick();
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isEnabled());
        // No code is stored for the number, which shows the click stopped before any request was
        // sent.
        assertNull(server.codeFor("13900000003"));

        // A number the server refuses: its message, and the phone field unlocked again.
        a.findViewById(R.id.mFlCheckBox).performClick();
        // Eleven digits starting with 2 pass the length check on the page, but the server refuses
        // them.
        phone.setText("23900000003");
        next.performClick();
        // The field is locked while the request runs and unlocked once it fails.
        assertFalse(phone.isEnabled());
        await(phone::isEnabled);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String code = requestCode(a, "13900000003");
        TextView resend = a.findViewById(R.id.login_verify_time);
        // The countdown starts at 59 seconds, and the resend text takes no click while it runs.
        assertEquals("59秒后重新获取", resend.getText().toString());
        assertFalse(resend.hasOnClickListeners());
        await(() -> "58秒后重新获取".equals(resend.getText().toString()));

        // 3 digits send nothing; a wrong 4th stays on the page.
        EditText codeEdit = a.findViewById(R.id.login_verifycode_edit);
        // Builds a wrong code by raising the last digit by one, modulo 10, so it always differs
        // from the real code: 1239 gives 1230.
        String wrong = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        int toasts = ShadowToast.shownToastCount();
        codeEdit.setText(code.substring(0, 3));
        // The sleep plus a looper pass give any request that three digits might start time to show
        // a toast; the toast count must not change.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        codeEdit.setText(wrong);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(AppSettings.getInstance().isLoggedIn());

        // At the countdown's end the text asks for a new code, which the server sends.
        java.lang.reflect.Field left = LoginActivity.class.getDeclaredField("countdown");
        left.setAccessible(true);
        left.setInt(a, 0);
        await(() -> "重新获取".equals(resend.getText().toString()));
        resend.performClick();
        await(() -> "59秒后重新获取".equals(resend.getText().toString()));
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // Resending issues a new code, and entering it still logs in, so the earlier wrong code
        // did not lock the page.
        codeEdit.setText(server.codeFor("13900000003"));
        await(a::isFinishing);
        c.destroy();
    }
}
