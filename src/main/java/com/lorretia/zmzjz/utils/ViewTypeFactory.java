package com.lorretia.zmzjz.utils;

/**
 * Maps an item type name to a list view type; the same name always gives the same number, never
 * negative (RecyclerView reserves -1).
 */
public class ViewTypeFactory {

    public static int getViewType(String name) {
        return name == null ? 0 : name.hashCode() & Integer.MAX_VALUE;
    }
}
