/*
 * Carries one URL; ImageUploader reads it from the data of a successful upload.
 */
package com.lorretia.zmzjz.bean.picture;

public class ImageUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
