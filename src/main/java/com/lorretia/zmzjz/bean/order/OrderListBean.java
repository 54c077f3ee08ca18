package com.lorretia.zmzjz.bean.order;

import java.util.List;

/** One page of orders; nextCursor is the next page number, 0 after the last. */
public class OrderListBean {
    private List<Order> data;
    private int nextCursor;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
