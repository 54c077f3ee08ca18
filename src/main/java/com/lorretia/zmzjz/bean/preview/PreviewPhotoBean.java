/*
 * Describes one preview photo: its number, URL, amount and colour tone as text, and an int checked
 * status, each as a plain get/set pair. It is Serializable, and PreviewPhotoListBean wraps a list
 * of these so the whole set can be serialized together.
 */
package com.lorretia.zmzjz.bean.preview;

import java.io.Serializable;

public class PreviewPhotoBean implements Serializable {
    private String photoNumber;
    private String photoUrl;
    /**
     * Kept as a String, so no arithmetic or rounding happens in this class.
     */
    private String amount;
    private String colorTone;
    private int chekedStatus;

    public String getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getColorTone() {
        return colorTone;
    }

    public void setColorTone(String colorTone) {
        this.colorTone = colorTone;
    }

    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
