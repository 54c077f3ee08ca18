/*
 * Fragment that shows the user's orders page by page and lets the user open, pay for or confirm
 * receipt of each one. onViewCreated creates the presenter, the handler and the views. The first
 * page is loaded again on every start or unhide, and load-more requests the next page. For
 * payment, a button click stores the row in selectedPosition and opens PayDialog. The presenter's
 * prepay info then launches WeChat or Alipay according to payType. Success comes back as
 * MSG_PAY_SUCCESS, either from the Alipay thread or from PayResultReceiver. The handler then asks
 * the presenter for the paid order, and showPaySuccess writes it back into the same row. The
 * orders list is shared with the adapter.
 */
package com.lorretia.zmzjz.module.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderListBean;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.bean.pay.WechatPayParameter;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.module.pay.PayResult;
import com.lorretia.zmzjz.module.pay.PaySuccessActivity;
import com.lorretia.zmzjz.module.search.SearchActivity;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.ImageUtils;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.view.view.ColorSelectAdapter;
import com.lorretia.zmzjz.view.view.listener.OnItemClickListener;
import com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.lorretia.zmzjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.core.common.tracker.order.OrderTracker;
import app.dialog.LoadingDialog;
import app.dialog.PayDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends Fragment implements View.OnClickListener, OrderListContract.View, OnLoadMoreListener {

    private OrderListContract.Presenter presenter;
    /**
     * Message code the handler reacts to. Both the Alipay thread and the broadcast receiver send
     * it.
     */
    private static final int MSG_PAY_SUCCESS = 2;
    public static final String PAY_RECEIVER_ACTION = "pay_receiver_action";
    private static final String PAGE_TITLE = "订单列表";

    private ImageView backButton;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    /**
     * Shared with the adapter through setData. Every change to this list is followed by a call to
     * adapter.notifyDataSetChanged().
     */
    private List<Order> orders = new ArrayList<>();
    private ColorSelectAdapter adapter;
    /**
     * Next page to request: reset to 1 by loadFirstPage and raised by one after each page is
     * shown.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending; cleared when a page arrives.
     */
    private boolean loadingMore;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private PayResultReceiver receiver;
    /**
     * Pay method picked in PayDialog. Here 1 launches WeChat and any other value launches Alipay.
     * The handler also passes it back to payOrder.
     */
    private int payType;
    /**
     * Row targeted by the current pay or confirm flow. It is set on each button click and read
     * later by the handler, updateOrder, showPaySuccess and showConfirmDialog.
     */
    private int selectedPosition;

    private static final int REQUEST_ORDER_DETAIL = 19;
    public static final int RESULT_ORDER_UPDATED = 3;
    /**
     * Row last opened in the detail screen, or -1 before any has been opened. onActivityResult
     * writes the returned order there.
     */
    private int pendingPosition = -1;

    /**
     * Mirrors onHiddenChanged so that onStart does not reload while the fragment is hidden.
     */
    private boolean hidden = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        return inflater.inflate(R.layout.activity_order_list, null);
    }

    private void initData() {

    }


    private void initViews(View viewRoot) {
        loadingDialog = new LoadingDialog(getActivity());
        viewRoot.findViewById(R.id.to_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        backButton = viewRoot.findViewById(R.id.orderlist_back);
        emptyView = viewRoot.findViewById(R.id.order_detail_empty);
        swipeLayout = viewRoot.findViewById(R.id.swipeToLoadLayout);
        recyclerView = viewRoot.findViewById(R.id.swipe_target);
        // Pull-to-refresh stays off. Load-more is switched on only when a page reports a nonzero
        // next cursor.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        // The adapter gets this same list object, so later changes to orders appear after a notify
        // call.
        adapter.setData(orders);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                // Only rows inside the list open the detail. The order is marked viewed and its
                // row redrawn first, so the marker updates before the screen changes.
                if (position<orders.size()) {
                   Order order=orders.get(position);
                   OrderTracker.getInstance().markViewed(order.getOrderNumber());
                    adapter.notifyItemChanged(position);
                    Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order",order);
                    startActivityForResult(intent, REQUEST_ORDER_DETAIL);
                    // Saved so that the order returned in onActivityResult replaces this row.
                    pendingPosition = position;
                }
            }
        });
        backButton.setOnClickListener(this);
        receiver = new PayResultReceiver();
        // Not exported, so only broadcasts sent from within the app with this action reach the
        // receiver. It is unregistered in onDestroyView.
        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("pay_broadcastreceiver_orderlist"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void loadFirstPage(){
        // With page 1, showOrderList clears the current rows before adding the new ones.
        page = 1;
        presenter.loadOrders(page);
    }



    @Override
    public void updateOrder(Order order) {
        // Fills the row chosen by the last button click with the order fetched after confirming
        // receipt.
        orders.set(selectedPosition, order);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_TITLE);
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onEvent(getActivity(),"zm_order_list");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from page 1 every time the fragment starts while visible, so changes made in
        // other screens show up.
        if (!hidden) {
            loadFirstPage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter's constructor calls setPresenter, so presenter is set before initViews and
        // before onStart loads the first page.
        new OrderListPresenterImpl(this);
        // Made before initViews registers the receiver, because the receiver sends messages to
        // this handler. Created on the main thread, so it handles messages there.
        handler = new PayResultHandler(this);
        initViews(view);
        initData();
    }

    /**
     * Handler that turns a pay success signal into a request for the paid order. It holds the
     * fragment weakly, so pending messages do not keep it alive. If the fragment is gone or
     * selectedPosition is outside the list, the message is dropped.
     */
    private static class PayResultHandler extends Handler{

        WeakReference<OrderListFragment> fragmentRef;

        public PayResultHandler(OrderListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.orders.size() <= fragment.selectedPosition) {
                    return;
                }
                // The order is read before the delay, so a list reload during the wait does not
                // change which order is queried.
                final Order order = fragment.orders.get(fragment.selectedPosition);
                switch (msg.what) {
                    case MSG_PAY_SUCCESS:
                        // short delay before querying the paid order
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                fragment.presenter.payOrder(order.getId(),order.getOrderNumber(),fragment.payType);
                            }
                        }, 200);
                        break;
                }
            }
        }
    }


    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showPaySuccess(Order order) {
        // The fetched order replaces the paid row at once, whatever its status.
        orders.set(selectedPosition, order);
        adapter.notifyDataSetChanged();
        MobclickAgent.onEvent(getActivity(),"zm_order_list_pay_success");
        // Status 20 takes the success path: the order is marked viewed and PaySuccessActivity
        // opens. Type 1 orders also save their photo after a 1 s delay. Other types count a print
        // success event. Any other status counts a failure and shows a toast.
        if (order.getStatus() == 20) {
           OrderTracker.getInstance().markViewed(order.getOrderNumber());
            adapter.notifyItemChanged(selectedPosition);
            if (order.getType() == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ImageUtils.saveImage(order.getPhoto().getImage(), order.getPhoto().getId() + "", getActivity());
                    }
                }, 1000);
            } else {
                MobclickAgent.onEvent(getActivity(),"zm_order_print_success");
            }
            PaySuccessActivity.start(getActivity(), order);
        } else {
            MobclickAgent.onEvent(getActivity(),"zm_order_list_pay_failed");
            ToastUtils.showToast("支付失败", true);
        }

    }

    @Override
    public void onPrePayError() {

    }

    @Override
    public void showConfirmDialog(@Nullable int orderId,@Nullable String orderNumber) {
        DialogUtils.showPayFailedDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // Opens the order at selectedPosition without asking for a result, so
                // onActivityResult does not update the row afterwards.
                intent.putExtra("order",orders.get(selectedPosition));
                startActivity(intent);

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean prePayInfo) {
        // For WeChat, the app is registered with the app id from the prepay parameters, and a
        // PayReq is filled field by field and sent. WXPayEntryActivity.paySource is set to
        // "orderList" before sending. For Alipay, the server's order string goes straight to
        // startAlipay.
        if (payType==1){
            WXPayEntryActivity.paySource="orderList";
            WechatPayParameter weixinParameter = prePayInfo.getWeixinParameter();
            IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), weixinParameter.getAppid());
            msgApi.registerApp(weixinParameter.getAppid());
            PayReq req = new PayReq();
            req.appId = weixinParameter.getAppid();
            req.partnerId = weixinParameter.getPartnerid();
            req.prepayId = weixinParameter.getPrepayid();
            req.packageValue = weixinParameter.getPackage1();
            req.nonceStr = weixinParameter.getNoncestr();
            req.timeStamp = weixinParameter.getTimestamp();
            req.sign = weixinParameter.getSign();
            msgApi.sendReq(req);
        }else {
            String orderStr = prePayInfo.getAlipayParameter();
            startAlipay(orderStr);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER_DETAIL) {
            // The detail screen returns RESULT_ORDER_UPDATED with the order as a Serializable
            // extra "order". That order replaces the row saved in pendingPosition. Rows stay
            // unchanged while pendingPosition is still -1.
            if (resultCode == RESULT_ORDER_UPDATED) {
                final Order order = (Order) data.getSerializableExtra("order");
                if (adapter != null && pendingPosition != -1) {
                    orders.set(pendingPosition, order);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Alipay's payV2 blocks until payment ends, so it runs on a new thread. Result status "9000"
     * sends MSG_PAY_SUCCESS to the main-thread handler. Any other status goes down the failure
     * path, and the toast is posted through the handler.
     */
    public void startAlipay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                if (TextUtils.equals("9000", payResult.getResultStatus())) {
                    Message msg = new Message();
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    hideLoading();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public ColorSelectAdapter getAdapter() {
        // Created on first use. Row layout and clicks go to an OrderListAdapter that gets this
        // fragment.
        if (adapter == null) {
            adapter = new ColorSelectAdapter(getActivity());
            adapter.setDelegate(new OrderListAdapter(getActivity(), this));
        }
        return adapter;
    }

    @Override
    public void onLoadMore() {
        // While a load-more request is pending, a second one only stops the spinner. Otherwise it
        // requests the current page value, which is already the next page. For example, after page
        // 1 is shown, page is 2.
        if (loadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        presenter.loadOrders(page);
        loadingMore = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.template_orderlist_button:
                // The clicked view's tag holds the row position. selectedPosition takes it before
                // the range check.
                int position = (int) v.getTag();
                selectedPosition = position;
                if (position >= 0 && position < orders.size()) {
                    Order order = orders.get(selectedPosition);
                    // Status 10 opens the pay dialog. Any other status in range asks whether to
                    // confirm receipt.
                    if (order.getStatus() == 10) {
                        MobclickAgent.onEvent(getActivity(),"zm_order_list_to_pay");
                        new PayDialog(getActivity(), order, new PayDialog.PayListener() {
                            @Override
                            public void onClose() {
                                MobclickAgent.onEvent(getActivity(),"zm_order_list_dialog_cancle");
                            }


                            @Override
                            public void onPay(String orderNumber, int payType) {
                                MobclickAgent.onEvent(getActivity(),"zm_order_list_dialog_pay");
                                // The pay type is sent as a String for prepay and kept in the
                                // fragment's payType to choose WeChat or Alipay later.
                                presenter.requestPrePay(orderNumber, payType+"");
                                OrderListFragment.this.payType = payType;
                            }
                        });
                    }else {
                        DialogUtils.showConfirmReceiptDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                presenter.confirmReceipt(order);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from page 1, just as onStart does.
        this.hidden = hidden;
        if (!this.hidden) {
            loadFirstPage();
        }
    }

    @Override
    public void showOrderList(OrderListBean orderListBean) {
        // Every page reply clears the load-more flag and stops the spinner, whether the page is
        // first or later.
        loadingMore = false;
        swipeLayout.setLoadingMore(false);
        if (page == 1) orders.clear();
        // A next cursor of 0 means no more pages, so load-more is turned off.
        if (orderListBean.getNextCursor() != 0) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }

        orders.addAll(orderListBean.getData());
        adapter.notifyDataSetChanged();
        if (orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // For example, on the first load page is 1: rows are cleared, the data is added, and page
        // becomes 2.
        page++;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_TITLE);
        MobclickAgent.onPause(getActivity());
    }


    /**
     * Receives the app's pay result broadcast, which is sent on the
     * "pay_broadcastreceiver_orderlist" action.
     */
    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -3 is used when the broadcast carries no pay status
            int rspCode = intent.getIntExtra("pay_order_status", -3);
            // Status 0 takes the same path as Alipay's "9000": a MSG_PAY_SUCCESS message. Any
            // other value, including the missing-extra default, hides loading and shows a failure
            // toast.
            if (rspCode == 0) {
                Message msg = new Message();
                msg.what = MSG_PAY_SUCCESS;
                handler.sendMessage(msg);
            }else {
                hideLoading();
                ToastUtils.show("支付失败");
            }
        }
    }

}
