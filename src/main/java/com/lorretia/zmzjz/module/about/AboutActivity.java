/*
 * Shows the app version and two rows: back closes the screen, and share asks the presenter to load
 * the app's share info. The presenter field is assigned only in setPresenter, so a share tap
 * depends on that call having been made after the AboutPresenter is created. When the info
 * arrives, showShareApp copies it into a ShareContent and hands it to ShareHelper, and results
 * from later activities are forwarded to the same helper.
 */
package com.lorretia.zmzjz.module.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.bean.share.ShareContent;

import app.config.AppConfig;
import app.share.ShareHelper;

/**
 * About page: app version and a row that shares the app with the server's share info.
 */
public class AboutActivity extends Activity implements AboutContract.View, View.OnClickListener {

    private AboutContract.Presenter presenter;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + AppConfig.VERSION_NAME);
        findViewById(R.id.about_back).setOnClickListener(this);
        findViewById(R.id.about_share).setOnClickListener(this);
        // Created before the presenter, so a share request made at any later point finds the
        // helper ready.
        shareHelper = new ShareHelper(this);
        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called with it.
        new AboutPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_share) {
            presenter.loadShareApp();
        } else if (v.getId() == R.id.about_back) {
            finish();
        }
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showShareApp(ShareAppBean bean) {
        ShareContent content = new ShareContent();
        content.setIcon(bean.getIcon());
        content.setLinkUrl(bean.getUrl());
        content.setSummary(bean.getSummary());
        content.setTitle(bean.getTitle());
        shareHelper.share(content, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this screen is passed to ShareHelper, which decides from the
        // request code whether it is its own.
        shareHelper.handleResult(requestCode, resultCode, data);
    }
}
