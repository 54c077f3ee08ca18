/*
 * Drives three screens under Robolectric and checks what they show and which intents they start.
 * The permissions test grants permissions through the application shadow and cycles the activity
 * to make it read them again. The about test waits for the share chooser with the inherited await
 * helper. The login test clicks both spans and the line itself, then opens each started intent as
 * an AgreementActivity.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AboutActivity;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.module.login.LoginActivity;
import com.lorretia.zmzjz.module.mine.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The permissions page, the about page and the agreement page. */
public class AboutTest extends AppTest {

    @Test
    public void permissionPageShowsStateAndOpensSettings() {
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        TextView camera = a.findViewById(R.id.mTvCamera);
        TextView storage = a.findViewById(R.id.mTvStorage);
        // Robolectric grants no permission until told to, so both rows start out offering the
        // settings page.
        assertEquals("去设置", camera.getText().toString());
        assertEquals("去设置", storage.getText().toString());

        a.findViewById(R.id.mRlCameraPer).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // Expects the app-details settings URI built for this package name.
        assertEquals("package:com.lorretia.zmzjz", i.getDataString());

        // Back from settings with the camera and only one storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Stop, restart and resume run the lifecycle callbacks in which the page reads its
        // permission rows again.
        c.pause().stop().restart().start().resume();
        assertEquals("已允许", camera.getText().toString());
        // Storage counts as allowed only once both the read and the write permission are granted.
        assertEquals("去设置", storage.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.pause().stop().restart().start().resume();
        assertEquals("已允许", storage.getText().toString());
    }

    @Test
    public void aboutShowsVersionAndSharesApp() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 " + app.config.AppConfig.VERSION_NAME,
                ((TextView) a.findViewById(R.id.about_version)).getText().toString());
        a.findViewById(R.id.about_share).performClick();
        // The chooser may start after the click returns, so the test polls until one is queued
        // before taking it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text must hold the slogan
        // and the mock server's base URL.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("在家就能拍合格的证件照") && text.contains(server.getBaseUrl()));
    }

    @Test
    public void loginLinksOpenTheAgreementAndPrivacyPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The spans sit at characters 0–6 and 7–13 of the line; each click below starts one
        // activity, and these are consumed in the same order.
        TextView line = login.findViewById(R.id.login_user_argreenment);
        ((Spanned) line.getText()).getSpans(0, 6, ClickableSpan.class)[0].onClick(line); // 《用户协议》
        ((Spanned) line.getText()).getSpans(7, 13, ClickableSpan.class)[0].onClick(line); // 《隐私政策》
        line.performClick(); // the line itself: no extras
        // Expected title and URL for each started intent, in click order; the bare line click,
        // sent without extras, also opens the user agreement.
        String[][] pages = {{"用户协议", Constants.USER_AGREEMENT_URL}, {"隐私政策", Constants.USER_PRIVACY_DETAIL_URL},
                {"用户协议", Constants.USER_AGREEMENT_URL}};
        for (String[] page : pages) {
            // Each started intent is replayed into a fresh AgreementActivity to check what that
            // intent makes it display.
            AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            assertEquals(page[0], ((TextView) a.findViewById(R.id.agreement_title)).getText().toString());
            // ShadowWebView records the URL the page asked to load.
            assertEquals(page[1], shadowOf((WebView) a.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        }
    }
}
