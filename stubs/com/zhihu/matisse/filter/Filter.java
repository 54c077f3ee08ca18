// Stand-in for Matisse (com.zhihu.matisse): base of the picker's filters. The picker asks every added
// filter about an item before ticking it; a non-null IncapableCause refuses it.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    /** The types this filter judges; others pass untouched. */
    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    /** True when the item's type is one of constraintTypes(). */
    protected boolean needFiltering(Context context, Item item) {
        String mime = item.mimeType != null ? item.mimeType
                : context.getContentResolver().getType(item.getContentUri());
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(mime)) {
                return true;
            }
        }
        return false;
    }
}
