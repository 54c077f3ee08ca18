/*
 * Photo record holding an image string that can be read and set, plus a width and a height that
 * this class only lets callers set.
 */
package com.lorretia.zmzjz.bean.picture;

public class FkPhotosBean {
    private String image;
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
