/*
 * Shows the generated ID photo in each background colour passed in by the launching intent, lets
 * the user pick one, and starts payment or print ordering for the picked photo. Tapping pay first
 * fetches print details for the photo and then asks the presenter to create an order. The
 * presenter's onOrderCreated callback caches that order by photo number and opens the pay screen,
 * so a second tap for the same photo skips both requests. The print button does something only
 * after that first request has filled printPhoto. The fields selectedPhoto, printPhoto and order
 * are shared between the click handlers and the request callbacks, which are delivered on the main
 * thread.
 */
package com.lorretia.zmzjz.module.preview;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.base.BaseActivity;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.pay.PrintPayBean;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zmzjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.editphoto.ColorItemAdapter;
import com.lorretia.zmzjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zmzjz.module.pay.PayActivity;
import com.lorretia.zmzjz.module.pay.PaySuccessActivity;
import com.lorretia.zmzjz.module.photograph.CameraActivity;
import com.lorretia.zmzjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.DensityUtils;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.view.view.ColorSelectAdapter;
import com.lorretia.zmzjz.view.view.BaseRecyclerAdapter;
import app.core.common.tracker.order.OrderTracker;
import app.core.common.tracker.page.PageTracker;
import app.api.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewContract.PreviewContractView {

    /**
     * Page name passed to Umeng page start and end tracking in onResume and onPause.
     */
    private static final String PAGE_NAME="预览图片";

	private PreviewContract.PreviewContractPresenter presenter;

    private ImageView backView;
    private LinearLayout payLayout, printButton;
    private SimpleDraweeView photoView;
    private TextView amountView, printAmountView;
	private SimpleDraweeView printPhotoView;
	/**
	 * Print details from the last successful preview request. It stays null until pay has been
	 * tapped once, and the print button does nothing while it is null.
	 */
	private PreviewPrintPhotoBean printPhoto;
	private LoadingDialog loadingDialog;
	private RecyclerView colorRecycler;
	private ColorSelectAdapter colorAdapter;
	private List<PreviewPhotoBean> photoList;
    /**
     * Photo that the pay and print buttons act on. It is set to the first photo in initViews and
     * replaced on every colour tap.
     */
    private PreviewPhotoBean selectedPhoto;
    /**
     * Most recent order, taken from the cache, from order creation or from payment. It is read by
     * goToPay and by the order detail intents.
     */
    private Order order;

	// orders already created, keyed by photo number
	private ArrayMap<String, Order> orderMap = new ArrayMap<>();

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The presenter's constructor calls setPresenter on this activity, so the instance does
        // not need to be kept here.
        new PreviewPresenter(this);
        initViews();
        PageTracker.trackPage("preViewPage");
    }

    /*获取显示的颜色模块*/
    private ColorSelectAdapter getColorAdapter() {
	    // Built lazily once; initViews then reads colorAdapter directly, relying on this call
	    // having created it.
	    if(colorAdapter==null){
		    colorAdapter = new ColorSelectAdapter(this);
		    colorAdapter.setItemAdapter(new ColorItemAdapter(this));
	    }
		return colorAdapter;

	}

	/**
	 * 图片显示的大小比例
	 */
	private float getPhotoScale() {
		// Picks a display scale from the chosen pixel width. Widths above 260 give 1.0, 201 to 260
		// give 0.75 and below 200 give 0.5. A width of exactly 200 falls through to the last
		// branch and also gets 0.75.
		if(Constants.Select_Size_width>260){
			return 1.0f;
		}else if(Constants.Select_Size_width>200&&Constants.Select_Size_width<=260){
			return 0.75f;
		}else if(Constants.Select_Size_width<200){
			return 0.5f;
		}else{
			return 0.75f;
		}
	}

    private void createOrder(String photoNUmber) {
        MobclickAgent.onEvent(this,"zm_order_pay");
        // A photo that already has an order skips both requests and goes straight to payment with
        // the cached order.
        if(orderMap.containsKey(photoNUmber)){
            order = orderMap.get(photoNUmber);
            goToPay();
            return;
        }
        // The dialog stays up through the follow-on order request, which hides it when it
        // finishes; on a network failure it is hidden here instead.
        showLoading();
        ApiClient.getApi().previewPrintPhoto(LoadDataPostJsonObject.getInstance().GetStringJsonObj
                (LoadDataPostJsonObject.getInstance().GetStringToList("photoNumber"), photoNUmber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<PreviewPrintPhotoBean>() {
                    @Override
                    public void onNetError(NetException e) {
                        hideLoading();
                    }

                    @Override
                    public void onResult(HttpResult<PreviewPrintPhotoBean> datas) {
                        if (datas.isSucess()) {
                            printPhoto = datas.getData(); // the print button needs it
                            ImageLoader.getInstance().display(printPhotoView, printPhoto.getPrintPhotoUrl());
                            printAmountView.setText("￥" + printPhoto.getPrintPrice());
                            // Order creation starts only after the print details arrive, and it
                            // uses selectedPhoto's number. Its result comes back through
                            // onOrderCreated.
                            presenter.loadOrder(selectedPhoto.getPhotoNumber());
                        } else {
                            hideLoading();
                            ToastUtils.showMessage(datas.getMessage(), true);
                        }
                    }
                });
    }

    private void goToPay() {
        // Requires order to be non-null; both callers set it just before calling.
        OrderTracker.getInstance().trackOrder(order.getOrderNumber());
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
    }

    private void initViews() {
        findViewById(R.id.mTvReTakeCamera).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
        photoView = findViewById(R.id.preview_photo);
		ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
		// The frame is a base of 210 x 310 dp scaled by getPhotoScale. For example, a 240 px wide
		// size gives 0.75 and a 157.5 x 232.5 dp frame.
		layoutParams.width = DensityUtils.dp2px(this, 210*getPhotoScale());
		layoutParams.height = DensityUtils.dp2px(this, 310*getPhotoScale());
		photoView.setLayoutParams(layoutParams);
		printPhotoView = findViewById(R.id.preview_photo_print);
        backView = findViewById(R.id.preview_back);
        payLayout = findViewById(R.id.preview_pay);
        printButton = findViewById(R.id.preview_button_print);
        amountView = findViewById(R.id.preview_amount1);
        printAmountView = findViewById(R.id.preview_amount2);
		((TextView)findViewById(R.id.mTvName)).setText(Constants.Select_Size_Name);
		((TextView)findViewById(R.id.mTv)).setText("("+Constants.Select_Size_width+" x "+Constants.Select_Size_height+" px )");

	    if (printPhoto != null) {
		    ImageLoader.getInstance().display(printPhotoView, printPhoto.getPrintPhotoUrl());
		    printAmountView.setText("￥" + printPhoto.getPrintPrice());
	    }

        backView.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        printButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_orign_value)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) findViewById(R.id.tv_print_orign_value)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		colorRecycler=findViewById(R.id.editphoto_color);
	    // The launching intent must carry a PreviewPhotoListBean under this key with at least one
	    // photo, because the first entry is read below without a check.
	    PreviewPhotoListBean request=(PreviewPhotoListBean)getIntent().getSerializableExtra("previewphotolist");
	    photoList=request.getPhotoList();
		// One grid column per photo puts every colour chip in a single row; GridLayoutManager
		// rejects a span count below one.
		colorRecycler.setLayoutManager(new GridLayoutManager(this, photoList.size()));
		colorRecycler.setAdapter(getColorAdapter());
	    colorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Unchecks every photo and checks only the tapped one, then redraws the chips,
                // shows that photo large and makes it the target of pay and print.
                int postion = colorRecycler.getChildAdapterPosition(view);
                if (postion < photoList.size()) {
                    for (int i = 0; i < photoList.size() ; i++) {
                        photoList.get(i).setChekedStatus(0);
                    }
                    photoList.get(postion).setChekedStatus(1);
                    colorAdapter.notifyDataSetChanged();
                    //更新主要背景
					ImageLoader.getInstance().display(photoView, photoList.get(postion).getPhotoUrl());
					selectedPhoto = photoList.get(postion);
                }
            }
        });

		// The first photo starts out selected and checked, matching what the chips show on their
		// first draw.
		ImageLoader.getInstance().display(photoView, photoList.get(0).getPhotoUrl());
		photoList.get(0).setChekedStatus(1);
	    selectedPhoto = photoList.get(0);
	    if (selectedPhoto != null) {
		    ImageLoader.getInstance().display(photoView, selectedPhoto.getPhotoUrl());
		    amountView.setText("￥" + selectedPhoto.getAmount());
	    }
        // Data is handed to the adapter only after the first entry has been checked, so the
        // initial draw shows it selected.
        colorAdapter.setData(photoList);
        colorAdapter.notifyDataSetChanged();
    }

    private void closePage() {
        finish();
    }

    @Override
	public void setPresenter(PreviewContract.PreviewContractPresenter presenter) {
		this.presenter = presenter;
    }

	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showLoading() {
		// Guarded so that repeated calls, such as createOrder followed by the presenter's
		// loadOrder, show only one dialog.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

    @Override
    public void onPaySuccess(Order order) {
        this.order = order;
        // Only status 20 opens the success screen. Any other status shows a failure toast and
        // closes the preview.
        if (order.getStatus() == 20)  {
            MobclickAgent.onEvent(this,"zm_preview_pay_success");
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            MobclickAgent.onEvent(this,"zm_preview_pay_failed");
            ToastUtils.showMessage("支付失败", true);
            closePage();
        }
    }

    @Override
    public void showPayError(@Nullable int orderId, @Nullable String orderNumber) {
        // Confirming opens the detail of the order held in the field and closes this screen;
        // cancelling only dismisses the dialog.
        DialogUtils.showPayErrorDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(PreviewActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                PreviewActivity.this.finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onOrderCreated(Order order) {
       this.order = order;
       // Caches the order under the number of the photo selected when the response arrives;
       // createOrder checks this cache on the next pay tap.
       orderMap.put(selectedPhoto.getPhotoNumber(), order);
       goToPay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.mTvReTakeCamera:
		        startActivity(new Intent(PreviewActivity.this,CameraActivity.class));
		        break;
            case R.id.preview_back:
                closePage();
                break;
            case R.id.preview_pay:
	            createOrder(selectedPhoto.getPhotoNumber());
                break;
            case R.id.preview_button_print:
	            // Printing needs the print details from an earlier pay tap. Without them the tap
	            // only records the analytics event.
	            if (null != printPhoto) {
					PrintPayBean payBean = new PrintPayBean();
		            if (null != printPhoto) {
			            payBean.setPhotoname(printPhoto.getSpec().getName());
		            }
		            payBean.setIdnumber(selectedPhoto.getPhotoNumber());
		            payBean.setIncludecount(printPhoto.getIncludeCount());
		            payBean.setUrl(selectedPhoto.getPhotoUrl());
		            payBean.setType(2);

		            Intent printIntent = new Intent(PreviewActivity.this, PrintSubmitActivity.class);
		            printIntent.putExtra("printpay_bean", payBean);
		            startActivity(printIntent);
	            }
	            MobclickAgent.onEvent(this,"zm_preview_pay_printing");
                break;
            case R.id.submit_pay_success_tomianpage:
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                Intent intent = new Intent(PreviewActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the page and is consumed; repeats from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends page tracking here to pair with the page start in onResume.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this,"zm_preview");
    }
}
