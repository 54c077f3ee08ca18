// Stand-in for Umeng sharing (com.umeng.socialize): what a shared medium carries.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String url;
    private String title;
    private String description;
    private UMImage thumb;

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Kept only: the text share of this stand-in carries no thumbnail. */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
