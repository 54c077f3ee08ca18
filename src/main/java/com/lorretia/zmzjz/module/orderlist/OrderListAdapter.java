/*
 * Binds one order per row of item_order_list for an ItemBinder list. bindView fills photo, spec
 * name, status text and amount, and shows a red dot for orders the tracker has not marked viewed.
 * It then sets up the action button. The single click listener passed in receives both the action
 * button and the more_layout clicks, so it has to tell them apart, for example by view id.
 */
package com.lorretia.zmzjz.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.lorretia.zmzjz.view.view.ItemBinder;
import com.lorretia.zmzjz.view.view.ViewHolder;

import java.util.List;

import app.core.common.tracker.order.OrderTracker;

/**
 * Order row: photo, name, status, amount. Unpaid (10) rows show a pay button and shipped (22) rows
 * a confirm-receipt button; both clicks go to the listener with the row index as tag.
 */
public class OrderListAdapter extends ItemBinder {
    private final Context context;
    private final View.OnClickListener listener;

    public OrderListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        // datas must hold Order objects at every position, or this cast throws ClassCastException.
        Order order = (Order) datas.get(position);
        // The image is loaded only when the order has a photo.
        if (order.getPhoto() != null) {
            ImageLoader.getInstance().display(holder.getView(R.id.order_item_photo), order.getPhoto().getImage());
        }
        ((TextView) holder.getView(R.id.order_item_name)).setText(order.getSpec() != null ? order.getSpec().getName() : "");
        ((TextView) holder.getView(R.id.order_item_status)).setText(statusText(order.getStatus()));
        ((TextView) holder.getView(R.id.order_item_amount)).setText("¥" + order.getAmount());
        // Orders the tracker holds and the user has not opened yet carry a red dot.
        holder.getView(R.id.order_item_new).setVisibility(
                OrderTracker.getInstance().isViewed(order.getOrderNumber()) ? View.GONE : View.VISIBLE);

        TextView button = holder.getView(R.id.template_orderlist_button);
        // Only unpaid (10) and shipped (22) orders get the button; 10 labels it pay, 22 confirm.
        if (order.getStatus() == 10 || order.getStatus() == 22) {
            button.setVisibility(View.VISIBLE);
            button.setText(order.getStatus() == 10 ? R.string.screens_order_pay : R.string.screens_order_confirm);
            // The tag is the row index, e.g. 3 for the fourth row, so the listener can look the
            // order up in the data list.
            button.setTag(position);
            button.setOnClickListener(listener);
        } else {
            button.setVisibility(View.GONE);
        }
        // Set on every row, with no position tag.
        holder.getView(R.id.more_layout).setOnClickListener(listener);
    }

    /**
     * Maps status codes to text: for example, 21 gives screens_order_to_ship. Codes not listed,
     * such as 23, return an empty string without reading resources.
     */
    private String statusText(int status) {
        int res;
        switch (status) {
            case 0: res = R.string.screens_order_closed; break;
            case 10: res = R.string.screens_order_unpaid; break;
            case 20: res = R.string.screens_order_paid; break;
            case 21: res = R.string.screens_order_to_ship; break;
            case 22: res = R.string.screens_order_shipped; break;
            case 24: res = R.string.screens_order_done; break;
            case 30: res = R.string.screens_order_refunded; break;
            default: return "";
        }
        return context.getString(res);
    }
}
