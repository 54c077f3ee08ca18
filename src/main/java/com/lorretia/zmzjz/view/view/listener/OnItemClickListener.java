package com.lorretia.zmzjz.view.view.listener;

import com.lorretia.zmzjz.view.view.BaseRecyclerAdapter;

/**
 * Row click listener; receives the clicked row view.
 */
public interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
}
