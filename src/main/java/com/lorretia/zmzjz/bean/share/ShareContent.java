/*
 * What ShareHelper is handed to share: title, summary, link and icon. AboutActivity fills every
 * field from a ShareAppBean before calling share.
 */
package com.lorretia.zmzjz.bean.share;

public class ShareContent {
    private String title;
    private String summary;
    private String linkUrl;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
