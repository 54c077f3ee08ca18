package app.core.common.tracker.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.utils.ImageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.api.ApiClient;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Which orders have news the user has not opened yet (created or paid here, or changed status
 * since the list last showed them), and order events reported to the server. Kept in
 * SharedPreferences.
 */
public class OrderTracker {

    private static final String NEW_PREFS = "order_tracker";
    private static final String KEY_NEW = "new_orders";
    // Last status seen per order number.
    private static final String HISTORY_PREFS = "order_history";
    private static final OrderTracker INSTANCE = new OrderTracker();

    public static OrderTracker getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return ImageUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Set<String> newOrders() {
        return new HashSet<>(prefs(NEW_PREFS).getStringSet(KEY_NEW, new HashSet<String>()));
    }

    private static void setNew(String orderNumber, boolean isNew) {
        Set<String> orders = newOrders();
        if (isNew ? orders.add(orderNumber) : orders.remove(orderNumber)) {
            prefs(NEW_PREFS).edit().putStringSet(KEY_NEW, orders).apply();
        }
    }

    private static void report(String event) {
        ApiClient.getApi().trackEvent(event).subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * An order paid on this device.
     */
    public void recordOrder(String orderNumber) {
        setNew(orderNumber, true);
        report("order_paid:" + orderNumber);
    }

    /**
     * An order created here and sent to payment.
     */
    public void trackOrder(String orderNumber) {
        setNew(orderNumber, true);
        report("order_created:" + orderNumber);
    }

    public void reportPaySuccess(String orderNumber) {
        report("pay_success:" + orderNumber);
    }

    public void markViewed(String orderNumber) {
        setNew(orderNumber, false);
    }

    /**
     * False while the order has news the user has not opened.
     */
    public boolean isViewed(String orderNumber) {
        return !newOrders().contains(orderNumber);
    }

    /**
     * A loaded page of orders: one seen before with another status becomes new.
     */
    public void updateOrders(List<Order> orders) {
        if (orders == null) {
            return;
        }
        SharedPreferences history = prefs(HISTORY_PREFS);
        SharedPreferences.Editor editor = history.edit();
        for (Order order : orders) {
            int last = history.getInt(order.getOrderNumber(), order.getStatus());
            if (last != order.getStatus()) {
                setNew(order.getOrderNumber(), true);
            }
            editor.putInt(order.getOrderNumber(), order.getStatus());
        }
        editor.apply();
    }

    /**
     * Forgets which orders are new.
     */
    public void clearOrders() {
        prefs(NEW_PREFS).edit().clear().apply();
    }

    /**
     * Forgets the statuses seen.
     */
    public void clearHistory() {
        prefs(HISTORY_PREFS).edit().clear().apply();
    }
}
