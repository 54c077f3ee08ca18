package com.lorretia.zmzjz.view.view;

import java.util.List;

/**
 * Binds one kind of list row: its layout, and how an item of the data list fills it.
 */
public abstract class ItemBinder {

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, int position, List datas);
}
