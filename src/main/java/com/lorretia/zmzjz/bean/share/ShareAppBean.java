/*
 * Share info for the app as the About page loads it: title, summary, url and icon.
 * AboutActivity.showShareApp copies each field into a ShareContent, with url becoming linkUrl.
 */
package com.lorretia.zmzjz.bean.share;

public class ShareAppBean {
    private String title;
    private String summary;
    private String url;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
