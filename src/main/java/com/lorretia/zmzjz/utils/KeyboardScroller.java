package com.lorretia.zmzjz.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window of a view for the soft keyboard and tells the listener when it opens (with
 * the height it covers) or closes.
 */
public class KeyboardScroller implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View root;
    private KeyboardScrollListener listener;
    private int lastOffset;

    public KeyboardScroller(View view) {
        root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setScrollListener(KeyboardScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int offset = root.getHeight() - visible.bottom;
        // Less than a quarter of the window covered is taken as no keyboard (navigation bar).
        if (offset < root.getHeight() / 4) {
            offset = 0;
        }
        if (offset == lastOffset || listener == null) {
            return;
        }
        lastOffset = offset;
        if (offset > 0) {
            listener.onKeyboardShown(offset);
        } else {
            listener.onKeyboardHidden();
        }
    }

    public void release() {
        listener = null;
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public interface KeyboardScrollListener {

        void onKeyboardShown(int offset);

        void onKeyboardHidden();
    }
}
