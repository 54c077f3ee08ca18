package com.lorretia.zmzjz.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorretia.zmzjz.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.IncapableCause;

import java.util.HashSet;
import java.util.Set;

/**
 * Matisse filter whose own type set holds only GIF, checked against the bounds given to the
 * constructor.
 */
public class GifSizeFilter extends com.zhihu.matisse.filter.Filter {

    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    public GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // When needFiltering rejects the item, null is returned before its dimensions are read.
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // The item is flagged when either side is below its bound or item.size exceeds maxSize. The
        // message shows maxWidth and PhotoMetadataUtils.getSizeInMB(maxSize).
        if (size.x < maxWidth || size.y < maxHeight || item.size > maxSize) {
            return new IncapableCause(1, context.getString(R.string.error_gif, maxWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
