/*
 * Drives the order tab of MainActivity through the empty view, cursor paging, opening a row's
 * detail and taking its result back, the row button that pays or confirms receipt, a refused list
 * request, and WeChat's pay answer routed by WXPayEntryActivity.paySource. row() scrolls a
 * position into view and waits for its holder, because RecyclerView only binds rows that are laid
 * out. paySource is static and shared between tests and pages, so tests clear or set it before
 * relying on it.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.LoadingDialog;

/** The order list, and WeChat's pay answer reaching the paying page. */
public class OrderListTest extends AppTest {

    static View row(RecyclerView list, int position) {
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for a row
        // that is not bound.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagesEmptyViewAndDetailResult() throws Exception {
        String token = login("13900070001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View empty = a.findViewById(R.id.order_detail_empty);
        // No orders exist yet, so the first load shows the empty view.
        await(() -> empty.getVisibility() == View.VISIBLE);

        Order oldest = newOrder(token);
        for (int i = 0; i < 10; i++) {
            newOrder(token);
        }
        // Leaving the orders tab and coming back reloads page 1, which picks up the eleven new
        // orders.
        a.findViewById(R.id.main_tab_mine).performClick();
        await(() -> true);
        a.findViewById(R.id.main_tab_orders).performClick(); // shown again: page 1 reloads
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // Page 1 shows ten of the eleven orders, leaving one for page 2.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, empty.getVisibility());
        String first = texts(row(list, 0));
        // Row 0 is the newest order: unpaid, one-inch, 5.00, with the pay button.
        assertTrue(first, first.contains("一寸") && first.contains("待支付") && first.contains("¥5.00") && first.contains("立即支付"));

        list.scrollBy(0, 100000); // to the end: page 2 is appended
        await(() -> list.getAdapter().getItemCount() == 11);
        int loads = ShadowDialog.getShownDialogs().size();
        // Page 2 answered with a next cursor of 0, which ends paging; an unchanged dialog count
        // shows no third request was made.
        list.scrollBy(0, 100000); // nextCursor 0: no page 3 is asked for (it would show the loading dialog)
        await(() -> true);
        assertEquals(loads, ShadowDialog.getShownDialogs().size());

        // Row 10 is the oldest order, the only one on page 2.
        row(list, 10).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(oldest.getOrderNumber(), ((Order) open.getSerializableExtra("order")).getOrderNumber());

        server.setOrderStatus(oldest.getOrderNumber(), 20);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // When the detail page loads an order that is now paid, it sets result code 3.
        await(() -> shadowOf(detail).getResultCode() == 3);
        // Passing that result to the main page updates the row in place to the paid status.
        shadowOf(a).receiveResult(open, 3, shadowOf(detail).getResultIntent());
        await(() -> texts(row(list, 10)).contains("支付成功"));
    }

    @Test
    public void rowButtonPaysOrConfirmsReceipt() throws Exception {
        String token = login("13900070002");
        Order unpaid = newOrder(token);
        Order shipped = newOrder(token);
        server.setOrderStatus(shipped.getOrderNumber(), 22);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.swipe_target);
        await(() -> list.getAdapter().getItemCount() == 2);

        // Unpaid (row 1): pay dialog; Alipay answers unpaid, WeChat has no app.
        row(list, 1).findViewById(R.id.template_orderlist_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button).performClick();
        await(() -> ShadowToast.showedToast("支付失败"));
        // Cleared so that only the WeChat prepay below can set it.
        WXPayEntryActivity.paySource = null;
        row(list, 1).findViewById(R.id.template_orderlist_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_wechat_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button).performClick();
        await(() -> "orderList".equals(WXPayEntryActivity.paySource));

        // Shipped (row 0): confirm receipt.
        View confirm = row(list, 0).findViewById(R.id.template_orderlist_button);
        assertTrue(texts(confirm).contains("确认收货"));
        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        await(() -> ShadowToast.showedToast("确认收货成功") && texts(row(list, 0)).contains("已完成"));
        // Status 24 on the server proves the confirm request was sent, not only that the row text
        // changed.
        assertEquals(24, call(token, "order/detail/v2?orderNumber=" + shipped.getOrderNumber(), null).getIntValue("status"));
    }

    /** A list the server refuses (a login it no longer knows) ends the loading. */
    @Test
    public void refusedListEndsTheLoading() {
        // Logged in with a token the server does not know, so the list request is refused.
        AppSettings.getInstance().setToken("expired-token");
        AppSettings.getInstance().setLoggedIn(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = null;
        // The last LoadingDialog among the shown dialogs is taken as the one the list request
        // showed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            loading = d instanceof LoadingDialog ? d : loading;
        }
        // Copied to an effectively final local so the lambda can read it.
        Dialog shown = loading; // the list's request showed it
        await(() -> !shown.isShowing());
    }

    /** WeChat's failed pay answer goes to the page named by paySource, which says so. */
    @Test
    public void weChatPayAnswerReachesThePayingPage() throws Exception {
        // Both pages get the same intent carrying an order.
        Intent withOrder = new Intent().putExtra("order", newOrder(login("13900070003")));
        String[] sources = {"orderList", "orderDetails"};
        Class<?>[] pages = {MainActivity.class, OrderDetailActivity.class};
        for (int i = 0; i < 2; i++) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> page =
                    Robolectric.buildActivity((Class<? extends Activity>) pages[i], withOrder).setup();
            // Lets the page's first requests settle before the toast history is cleared.
            await(() -> true);
            ShadowToast.reset();
            WXPayEntryActivity.paySource = sources[i];
            PayResp resp = new PayResp();
            // errCode -1 is a failed payment; the page named by paySource must show the failure
            // toast.
            resp.errCode = -1;
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
            await(() -> ShadowToast.showedToast("支付失败"));
            // The page is torn down so it does not linger into the next pass.
            page.pause().stop().destroy();
        }
    }
}
