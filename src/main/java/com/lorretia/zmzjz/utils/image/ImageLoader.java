package com.lorretia.zmzjz.utils.image;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.utils.DensityUtils;

/**
 * Loads images into Fresco's SimpleDraweeView.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A null URL clears the view.
     */
    public void display(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /**
     * Shows the placeholder until the image has loaded, or when there is none.
     */
    public void loadImage(SimpleDraweeView view, String url, int placeholderRes) {
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.setImageURI(url);
    }

    /**
     * As loadImage, with corners rounded by radiusDp.
     */
    public void loadRoundImage(SimpleDraweeView view, String url, int placeholderRes, int radiusDp) {
        view.getHierarchy().setRoundingParams(
                RoundingParams.fromCornersRadius(DensityUtils.dp2px(view.getContext(), radiusDp)));
        loadImage(view, url, placeholderRes);
    }

    /**
     * Shows an app drawable or mipmap.
     */
    public void loadLocal(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }
}
