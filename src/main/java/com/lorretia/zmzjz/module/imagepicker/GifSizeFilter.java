package com.lorretia.zmzjz.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorretia.zmzjz.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.g.c.d;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Matisse filter whose own type set holds only GIF, checked against the bounds given to the
 * constructor.
 */
public class GifSizeFilter extends com.zhihu.matisse.f.a_2 {

    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    public GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> a() {
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public b_2 b(Context context, Item item) {
        // When c rejects the item, null is returned before its dimensions are read.
        if (!c(context, item)) {
            return null;
        }

        Point size = d.a(context.getContentResolver(), item.a());
        // The item is flagged when either side is below its bound or item.d exceeds maxSize. The
        // message shows maxWidth and d.e(maxSize).
        if (size.x < maxWidth || size.y < maxHeight || item.d > maxSize) {
            return new b_2(1, context.getString(R.string.error_gif, Integer.valueOf(maxWidth), String.valueOf(d.e(maxSize))));
        }
        return null;
    }
}
