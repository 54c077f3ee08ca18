/*
 * Full-screen dialog that shows one image fetched by URL through the shared ImageLoader; tapping
 * the image dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.utils.image.ImageLoader;

public class ImageDialog extends Dialog {
    private SimpleDraweeView photoView;
    public ImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_image);
        photoView = findViewById(R.id.order_photo_dialog_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialog.this.dismiss();
            }
        });
    }

    /**
     * Hands the URL to the shared ImageLoader for the view found at construction, so it may be
     * called before or after show().
     */
    public void loadImage(String url) {
        if (photoView != null) {
            ImageLoader.getInstance().display(photoView, url);
        }
    }
}
