// Stand-in for Umeng sharing (com.umeng.socialize): a web page to share (url, title, description).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
