package app.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorretia.zmzjz.bean.share.ShareContent;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link (title, summary, icon) through Umeng's ShareAction and tells the user how it went.
 */
public class ShareHelper {

    private final Activity activity;

    private final UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show("分享已取消");
        }
    };

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * platform: "wxcircle" for WeChat Moments, "qq" for QQ, anything else (such as "") for
     * WeChat. Without a link only the summary text is shared.
     */
    public void share(ShareContent content, String platform) {
        ShareAction action = new ShareAction(activity);
        if (TextUtils.isEmpty(content.getLinkUrl())) {
            action.withText(content.getSummary());
        } else {
            UMWeb web = new UMWeb(content.getLinkUrl());
            web.setTitle(content.getTitle());
            web.setDescription(content.getSummary());
            if (!TextUtils.isEmpty(content.getIcon())) {
                web.setThumb(new UMImage(activity, content.getIcon()));
            }
            action.withMedia(web);
        }
        action.setPlatform("wxcircle".equals(platform) ? SHARE_MEDIA.WEIXIN_CIRCLE
                : "qq".equals(platform) ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .share();
    }

    /**
     * Umeng's SDK takes the platform apps' results here; the share sheet of the stand-in reports
     * straight to the listener and returns no result, so there is nothing to pass on.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
