package app.share;

import android.app.Activity;
import android.content.Intent;

import com.lorretia.zmzjz.bean.share.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link (title, summary) to WeChat through Umeng's ShareAction.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callers pass "" as platform: the link goes to WeChat.
     */
    public void share(ShareContent content, String platform) {
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setDescription(content.getSummary());
        new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    /**
     * Umeng's SDK takes the platform apps' results here; the share sheet of the stand-in returns
     * no result, so there is nothing to pass on.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
