/*
 * Serializable wrapper around a list of PreviewPhotoBean; the setter stores the list reference and
 * the getter returns it, null until set.
 */
package com.lorretia.zmzjz.bean.preview;

import java.io.Serializable;
import java.util.List;

public class PreviewPhotoListBean implements Serializable {
    private List<PreviewPhotoBean> photoList;

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhotoBean> photoList) {
        this.photoList = photoList;
    }
}
