package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AboutActivity;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.module.mine.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4, 12, 13: the permissions page, the about page and the agreement page. */
public class AboutTest extends AppTest {

    @Test
    public void permissionPageShowsStateAndOpensSettings() {
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        TextView camera = a.findViewById(R.id.mTvCamera);
        TextView storage = a.findViewById(R.id.mTvStorage);
        assertEquals("去设置", camera.getText().toString());
        assertEquals("去设置", storage.getText().toString());

        for (int row : new int[] {R.id.mRlCameraPer, R.id.mRlStoragePer}) {
            a.findViewById(row).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
            assertEquals("package:com.lorretia.zmzjz", i.getDataString());
        }

        // Back from settings with the camera and only one storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        c.pause().stop().restart().start().resume();
        assertEquals("已允许", camera.getText().toString());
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
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("在家就能拍合格的证件照") && text.contains(server.getBaseUrl()));
    }

    @Test
    public void agreementShowsTitleAndPage() {
        String[][] cases = {{"http://example.test/terms.html", "服务条款", "http://example.test/terms.html"},
                {"agreement", "用户协议", Constants.USER_PRIVACY_DETAIL_URL}};
        for (String[] c : cases) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                    .putExtra("h5_activity_url", c[0]).putExtra("h5_activity_title", c[1]);
            AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
            assertEquals(c[1], ((TextView) a.findViewById(R.id.agreement_title)).getText().toString());
            assertEquals(c[2], shadowOf((WebView) a.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        }
    }
}
