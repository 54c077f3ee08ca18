// Stand-in for Umeng sharing (com.umeng.socialize): an image to share, given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String imageUrl) {
        url = imageUrl;
    }
}
