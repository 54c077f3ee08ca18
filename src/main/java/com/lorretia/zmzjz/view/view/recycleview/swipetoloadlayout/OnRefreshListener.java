/*
 * Refresh callback; SwipeToLoadLayout has no setter that takes it.
 */
package com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
