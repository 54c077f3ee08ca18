package com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zmzjz.R;

/**
 * Wraps the list with id swipe_target. When the user scrolls the list to its end, or drags up
 * while it is at its end, it calls onLoadMore once, provided load-more is enabled and no load is
 * running; the caller ends the load with setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private RecyclerView target;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    loadMoreAtEnd();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY - event.getY() > touchSlop) {
            loadMoreAtEnd();
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadMoreAtEnd() {
        if (loadMoreEnabled && !loadingMore && loadMoreListener != null && !target.canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    /**
     * Pull-to-refresh is not offered: no page turns it on, so there is nothing to switch.
     */
    public void setRefreshEnabled(boolean enabled) {
    }
}
