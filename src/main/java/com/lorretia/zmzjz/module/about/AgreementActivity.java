/*
 * Loads a page in a WebView under a title bar whose back button closes the screen. The title
 * extra, or a default when it is absent, goes in the bar, and urlOf turns the URL extra into the
 * address to load. Back first steps through the WebView's own history and leaves the screen only
 * when there is none.
 */
package com.lorretia.zmzjz.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.config.Constants;

/**
 * Web page with a title. Extras: "h5_activity_url" (a URL, or "agreement" for the user
 * agreement) and "h5_activity_title". Without extras it shows the user agreement.
 */
public class AgreementActivity extends Activity {

    private static final String EXTRA_URL = "h5_activity_url";
    private static final String EXTRA_TITLE = "h5_activity_title";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.agreement_title)).setText(title == null ? "用户协议" : title);
        findViewById(R.id.agreement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.agreement_web);
        // With a client set, followed links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(urlOf(getIntent().getStringExtra(EXTRA_URL)));
    }

    /**
     * Null or "agreement" both map to Constants.USER_AGREEMENT_URL; any other value is loaded
     * unchanged. Package-private and static, so it can be called without an activity.
     */
    static String urlOf(String extra) {
        return extra == null || "agreement".equals(extra) ? Constants.USER_AGREEMENT_URL : extra;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
