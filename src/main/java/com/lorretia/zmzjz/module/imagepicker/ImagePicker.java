package com.lorretia.zmzjz.module.imagepicker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lorretia.zmzjz.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.b_2;

/**
 * The three openers build the same Matisse chain. Keep them in step when changing one.
 */
public class ImagePicker {
    /**
     * The final f(...) call in every opener receives this value, whatever requestCode the caller
     * passed.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * GIFs are held to 320 x 320 and 5242880 bytes, which is 5 x 1024 x 1024.
     */
    public static void open(Activity activity, int requestCode) {
        // Unlike openCountable, this always passes true to c.
        b_2
                .c(activity)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(true)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorretia.zmzjz.fileProvider"))
                .j(requestCode)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true)
                .i(10)
                .f(REQUEST_CODE);
    }

    /**
     * Same as open, except that countable goes to c instead of true.
     */
    public static void openCountable(Activity activity, int requestCode, boolean countable) {
        b_2
                .c(activity)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(countable)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorretia.zmzjz.fileProvider"))
                .j(requestCode)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true)
                .i(10)
                .f(REQUEST_CODE);
    }

    /**
     * Starts from the fragment and reads the grid size from its resources, which throws
     * IllegalStateException if the fragment is not attached.
     */
    public static void openFromFragment(Fragment fragment, int requestCode, boolean countable) {
        b_2
                .d(fragment)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(countable)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorretia.zmzjz.fileProvider"))
                .j(requestCode)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true)
                .i(10)
                .f(REQUEST_CODE);
    }
}
