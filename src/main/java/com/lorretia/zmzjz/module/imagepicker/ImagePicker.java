/*
 * Launches the Matisse image picker from an activity or fragment with one shared setup: images
 * only, numbered selection, a capture strategy using the app's file provider, a GIF size filter,
 * Glide thumbnails, a portrait lock and original-size output. The three openers differ only in
 * their host and in whether the capture entry is offered. Each caller's requestCode goes to
 * maxSelectable, so it sets how many images may be picked, while the result always comes back
 * under REQUEST_CODE, which the receiving onActivityResult must check for.
 */
package com.lorretia.zmzjz.module.imagepicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import com.lorretia.zmzjz.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

/**
 * Holds only static openers and no instance state.
 */
public class ImagePicker {
    /**
     * The final forResult(...) call in every opener receives this value, whatever requestCode the caller
     * passed.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * With requestCode 9, up to 9 images can be selected, and the result still arrives with code
     * 23.
     */
    public static void open(Activity activity, int requestCode) {
        // Unlike openCountable, this always passes true to capture.
        Matisse
                .from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.lorretia.zmzjz.fileProvider"))
                .maxSelectable(requestCode)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Same as open, except that countable goes to capture instead of true.
     */
    public static void openCountable(Activity activity, int requestCode, boolean countable) {
        // The GIF filter gets 320 by 320 and 5242880 bytes, which is 5 × 1024 × 1024.
        Matisse
                .from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(countable)
                .captureStrategy(new CaptureStrategy(true, "com.lorretia.zmzjz.fileProvider"))
                .maxSelectable(requestCode)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Starting from the fragment makes the picker result come back to the fragment, and the grid
     * size is read from the fragment's resources, which needs the fragment to be attached.
     */
    public static void openFromFragment(Fragment fragment, int requestCode, boolean countable) {
        Matisse
                .from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(countable)
                .captureStrategy(new CaptureStrategy(true, "com.lorretia.zmzjz.fileProvider"))
                .maxSelectable(requestCode)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }
}
