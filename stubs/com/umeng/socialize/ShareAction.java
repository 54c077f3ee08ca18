// Stand-in for Umeng sharing (com.umeng.socialize): hands the share to Android's own share sheet
// (ACTION_SEND text/plain with the web page's title, description and url and the image url, wrapped
// in a chooser) and tells the listener onStart, then onError if the sheet could not start. Whether a
// share went through is not known here, so nothing reports a result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMImage image;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        StringBuilder body = new StringBuilder();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.toUrl());
            if (!TextUtils.isEmpty(web.getTitle())) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
        }
        if (image != null) {
            append(body, image.toUrl());
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(Intent.createChooser(send, "分享"));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(part);
        }
    }
}
