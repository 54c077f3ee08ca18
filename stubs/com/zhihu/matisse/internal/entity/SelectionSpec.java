// Stand-in for Matisse (com.zhihu.matisse): the options of the current pick, handed from SelectionCreator
// to MatisseActivity through this static holder.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int themeId;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public boolean originalable;
    public int originalMaxSize = Integer.MAX_VALUE;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        // Swaps in a new object; Matisse resets its single instance, so earlier getInstance
        // references stay live there.
        instance = new SelectionSpec();
        return instance;
    }
}
