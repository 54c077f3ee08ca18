/*
 * SwipeToLoadLayout calls this once per load, when its list ends.
 */
package com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
