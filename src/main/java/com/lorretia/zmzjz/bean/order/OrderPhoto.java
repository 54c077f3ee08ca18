/*
 * A Serializable bean for the photo of an order: an id, the image shown, a separate printImage,
 * and includeCount.
 */
package com.lorretia.zmzjz.bean.order;

import java.io.Serializable;

public class OrderPhoto implements Serializable {
    private int id;
    private String image;
    /**
     * This is kept apart from image, and nothing here derives one from the other.
     */
    private String printImage;
    /**
     * includeCount is an int and is 0 until set.
     */
    private int includeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrintImage() {
        return printImage;
    }

    public void setPrintImage(String printImage) {
        this.printImage = printImage;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }
}
