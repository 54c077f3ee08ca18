/*
 * Runs a chat-style feedback screen: it loads pages of feedback through the presenter, shows them
 * in a recycler list, and sends text or image messages. onCreate builds the views, the loading
 * dialog and the presenter. Each onResume then either sends an image URL passed in the intent or
 * reloads page 1. The presenter reports back through onFeedbackLoaded and onFeedbackSent, and a
 * successful send calls onRefresh, which reloads page 1. Images travel from the add button through
 * the permission check, the picker and onActivityResult to sendImage, which may compress them
 * before handing a path to the presenter.
 */
package com.lorretia.zmzjz.module.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import base.ui.app.dialog.PermissionDialog;
import app.dialog.PhotoPreviewDialog;

import butterknife.BindView;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.message.FeedBackBean;
import com.lorretia.zmzjz.bean.message.FeedBackListBean;
import com.lorretia.zmzjz.bean.picture.FkPhotosBean;
import com.lorretia.zmzjz.module.imagepicker.ImagePicker;
import com.lorretia.zmzjz.module.message.adapter.FeedBackLeftAdapter;
import com.lorretia.zmzjz.module.message.adapter.FeedBackRightAdapter;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.ImageUtils;
import com.lorretia.zmzjz.utils.KeyboardScroller;
import com.lorretia.zmzjz.utils.PermissionHelper;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.utils.ViewTypeFactory;
import com.lorretia.zmzjz.view.view.ColorSelectAdapter;
import com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout.OnRefreshListener;
import com.lorretia.zmzjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表页面,实现展示反馈列表数据的视图界面
 */
public class FeedBackActivity extends FragmentActivity implements
        View.OnClickListener, FeedBackContract.FeedBackView, OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.rl_top)
    public RelativeLayout rl_top;
    // UI组件
    SwipeToLoadLayout swipeLayout;
    /**
     * These view fields are assigned by findViewById in initViews, so they stay null until
     * onCreate has called it.
     */
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    RelativeLayout rootLayout;
    RelativeLayout contentLayout;
    LinearLayout bottomBar;
    ImageView noDataImage;
    TextView noDataText;
    EditText feedbackEdit;
    ImageView sendButton;
    ImageView cancelButton;
    ImageView addImageButton;
    /**
     * Created in onCreate before anything can show it; the show and dismiss helpers both check it
     * for null.
     */
    public LoadingDialog loadingDialog;
    private FeedBackContract.FeedBackPresenter presenter;
    private ColorSelectAdapter adapter;
    private KeyboardScroller keyboardScroller;
    private PhotoPreviewDialog photoDialog;

    // 分页相关
    private boolean loadingMore = false;
    /**
     * Holds the last page that loaded; its next cursor is what onLoadMore asks for, and a failed
     * load leaves the previous page here. loadingMore is set when onLoadMore or onRefresh starts a
     * request, and only onFeedbackLoaded clears it.
     */
    private FeedBackListBean feedbackList;


    /**
     * Written by the content layout's touch listener; only the vertical gap between the press
     * point and the last move point is used.
     */
    float downX, downY, moveX, moveY;
    /**
     * Passed to the runtime permission request, while requestCodeSettings goes to the settings
     * rationale dialog.
     */
    private final int requestCodeStorage = 13;
    private final int requestCodeSettings = 14;

    /**
     * 检查并请求权限
     */
    private void checkPermissions() {
        // There are three outcomes: with nothing denied the picker opens at once; if AppSettings
        // reports a permanent denial, the rationale is shown directly; otherwise PermissionDialog
        // explains the need before the system request is made.
        final String[] permissions = PermissionHelper.PERMISSIONS;
        List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this, permissions);

        if (deniedPermissions.isEmpty()) {
            openImagePicker();
        } else if (AppSettings.getInstance().isPermanentlyDenied() && !deniedPermissions.isEmpty()) {
            showPermissionRationale();
        } else {
            // 使用对话框回调
            PermissionDialog.showPermissionDialog(this, deniedPermissions, new PermissionDialog.PermissionDialogCallback() {
                @Override
                public void onSuccess() {
                    PermissionHelper.requestPermissions(FeedBackActivity.this, permissions, requestCodeStorage, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 权限授予
                            openImagePicker();
                        }

                        @Override
                        public void onDenied() {
                            // 权限拒绝
                            showPermissionRationale();
                            // The denial is recorded in AppSettings after the rationale has been
                            // shown.
                            AppSettings.getInstance()
                                    .markPermissionRequested();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancelling the explanation also leads to the rationale, whose confirm button
                    // closes this screen.
                    showPermissionRationale();
                }
            });
        }
    }


    /**
     * 停止加载更多的状态
     */
    private void stopLoadingMore() {
        swipeLayout.setLoadingMore(false);
    }

    /**
     * 压缩图片并发送
     *
     * @param imagePath 图片路径
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendImage(String imagePath) throws FileNotFoundException {
        // A path with no file on disk does nothing: nothing is sent, no toast appears and the
        // loading dialog is left as it is.
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            // A FileNotFoundException thrown here reaches the callers, which only print it.
            FileInputStream inputStream = new FileInputStream(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes real pixels at half the width and height, so a 4000×3000 photo becomes
            // 2000×1500, a quarter of the memory.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            Bitmap bitmap;
            try {
                // Catching OutOfMemoryError sends an oversized image into the null branch below;
                // the finally block closes the stream on both paths.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError error) {
                bitmap = null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A file that does not decode, or runs out of memory, is not sent, and the user is told.
            if (bitmap == null) {
                // This failure path is the only place in sendImage that dismisses the dialog; on
                // success the presenter's callback does it.
                ToastUtils.showToast("反馈失败!");
                dismissLoadingDialog();
                return;
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // 根据文件大小进行压缩
            if (imageFile.length() > (300 << 10)) {
                // The threshold 300 << 10 is 307,200 bytes and is measured on the file on disk,
                // not on the bitmap: a 500 KB file is re-encoded as JPEG at quality 80, while a
                // 200 KB file is sent from its own path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
                // The compressed copy is sent in place of the original.
                File compressed = new File(getCacheDir(), "feedback_" + imageFile.getName() + ".jpg");
                // The copy is named after the source file in the cache directory, so sending the
                // same file again overwrites the same copy.
                try (FileOutputStream out = new FileOutputStream(compressed)) {
                    byteStream.writeTo(out);
                    // The path switches only after the bytes are written; if writing throws, the
                    // original path is sent.
                    imagePath = compressed.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Sends empty text with the file path, using the same feedback type 3 as text messages.
            presenter.sendFeedback("", imagePath, 3);

            // The bitmap was needed only for compression and is released once the send call has
            // returned.
            bitmap.recycle();
        }
    }

    /**
     * 显示权限说明对话框
     */
    private void showPermissionRationale() {
        // Confirming finishes the activity; cancelling leaves the screen open and does nothing
        // more.
        PermissionHelper.showPermissionDialog(this,
                getString(R.string.need_permission_splash),
                new PermissionHelper.PermissionDeniedCallback() {
                    @Override
                    public void onConfirmed() {
                        finish();

                    }

                    @Override
                    public void onCancelled() {

                    }
                }, requestCodeSettings);
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        // The picker's result comes back through onActivityResult under ImagePicker.REQUEST_CODE.
        ImagePicker.open(this, 1);
    }

    /**
     * 处理反馈。
     *
     * @param feedBackListBean 反馈列表数据
     */
    @Override
    public void onFeedbackLoaded(FeedBackListBean feedBackListBean, String message) {
        // Both spinners are cleared and loadingMore is reset before any branch, so even a failed
        // load lets the next pull start a new request.
        stopLoadingMore();
        dismissLoadingDialog();
        if (feedBackListBean != null) {
            feedbackList = feedBackListBean;
        }
        loadingMore = false;
        // On failure an empty list shows the empty layout with a network message, and tapping it
        // reloads page 1 through onClick. A list that already has items keeps them and only toasts
        // the message when one is given.
        if (feedBackListBean == null) {
            if (adapter.getData() == null
                    || adapter.getData().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);

                noDataText.setText("网络跟着你的bug私奔了");
            }
            if (adapter.getData() != null
                    && adapter.getData().size() > 0) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }

            }
            return;
        }
        // When a page has more than one item and its last one is a "response", that item is kept
        // in latestResponse. On the first load it stays in place. On later loads it is cut from
        // the page and appended again by the delayed task below.
        if (feedBackListBean.getData().size() > 1 && "response".equals(feedBackListBean.getData().get(feedBackListBean.getData().size() - 1).getFeedbackType())) {
            latestResponse = feedBackListBean.getData().get(feedBackListBean.getData().size() - 1);
            if (!firstPage) {
                feedBackListBean.getData().remove(feedBackListBean.getData().size() - 1);
            }

        }


        // Page 1 replaces every item and scrolls to the last one. Higher pages go through addMore
        // and the list jumps to position 0. A page number below 1 changes no items but still
        // notifies the adapter.
        if (feedBackListBean.getPageNo() == 1) {
            adapter.clear();
            adapter.setData(feedBackListBean.getData());
            emptyLayout.setVisibility(View.GONE);
            recyclerView.scrollToPosition(adapter.getData().size() - 1);
        } else if (feedBackListBean.getPageNo() > 1) {
            adapter.addMore(feedBackListBean.getData());
            recyclerView.scrollToPosition(0);
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataChanged();
        // A next cursor of 0 marks the last page, so load-more is switched off; only initViews
        // ever turns it on.
        if (feedBackListBean.getNextCursor() == 0) {
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setLoadingMore(false);
        }
        if (firstPage) {
            firstPage = false;
        } else {
            //该Handler的postDelayed方法这里表示延时2秒执行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The held response is appended and scrolled into view only if the list still
                    // has items when the task runs; each load after the first posts its own task.
                    if (latestResponse != null && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                        adapter.insertAt(adapter.getData().size(), latestResponse);
                        adapter.notifyDataChanged();
                        recyclerView.scrollToPosition(adapter.getData().size() - 1);
                    }
                }
            }, 2000);
        }
    }


    /**
     * Set only in onFeedbackLoaded and read by the delayed task it posts.
     */
    private FeedBackBean latestResponse;

    /**
     * 隐藏键盘并且清空edittext
     */
    public void hideKeyboardAndClear(EditText mEditText, Context mContext) {
        // 隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit text's window token, so the keyboard is hidden for that window whichever
        // view has focus.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // 清空内容
        mEditText.setText("");
    }


    public void dismissLoadingDialog() {
        // Does nothing when no dialog is open, so every callback can call it without checking.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置Presenter实例
     *
     * @param presenter Presenter实例
     */
    @Override
    public void setPresenter(FeedBackContract.FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    public void showLoadingDialog() {
        // A dialog that is already showing is left alone, so repeated calls do not stack.
        if (loadingDialog != null && !loadingDialog.isShowing()) {

            loadingDialog.show();
        }

    }

    /**
     * 实现下拉加载更多功能
     */
    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded by passing its next cursor, or 0 before any
        // page has loaded. While a request is in flight, a pull only stops the spinner.
        if (!loadingMore) {
            loadingMore = true;

            presenter.loadFeedback(feedbackList != null ? feedbackList.getNextCursor() : 0);
        } else {
            stopLoadingMore();
        }
    }

    /**
     * 初始化UI组件
     * 设置点击事件、适配器等
     */
    @Override
    public void initViews() {
        // Must run after setContentView, as in onCreate, because every lookup searches the
        // inflated activity_feedback layout.
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        emptyLayout = findViewById(R.id.ll_notada);
        addImageButton = findViewById(R.id.iv_image);
        sendButton = findViewById(R.id.iv_send);
        cancelButton = findViewById(R.id.iv_cancel);
        feedbackEdit = findViewById(R.id.et_feedback);
        contentLayout = findViewById(R.id.rl_content);
        noDataImage = findViewById(R.id.iv_nodata);
        noDataText = findViewById(R.id.tv_nodata);
        rootLayout = findViewById(R.id.ll);
        bottomBar = findViewById(R.id.button_apply1);
        emptyLayout.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // 初始化适配器
        adapter = new ColorSelectAdapter(this);
        // One binder is registered for the "feed" view type and one for "response"; "response" is
        // also the type onFeedbackLoaded looks for at the end of a page.
        adapter.registerItemBinder(ViewTypeFactory.getViewType("feed"), new FeedBackRightAdapter(this));
        adapter.registerItemBinder(ViewTypeFactory.getViewType("response"), new FeedBackLeftAdapter());
        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only pull-to-load-more is active; with refresh off, onRefresh is reached only by direct
        // calls such as the one after a successful send.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);
        noDataText.setText("数据加载中.....");
        // 添加键盘滚动监听
        keyboardScroller = new KeyboardScroller(bottomBar);
        keyboardScroller.setScrollListener(new KeyboardScroller.KeyboardScrollListener() {
            @Override
            public void onKeyboardShown(int offset) {
                // Moves the bottom bar by the keyboard offset less the status bar height: an
                // offset of 900 px with a 60 px status bar scrolls it to y = 840.
                int toY = offset - ImageUtils.getStatusBarHeight(FeedBackActivity.this);
                bottomBar.scrollTo(0, toY);
            }

            @Override
            public void onKeyboardHidden() {
                bottomBar.scrollTo(0, 0);
            }
        });
    }


    @Override
    public void onRefresh() {
        showLoadingDialog();
        // Reloads from page 1, replacing the list. The dialog shown above stays up even when this
        // call declines, until the request already in flight ends in onFeedbackLoaded.
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadFeedback(1);
        } else {
            stopLoadingMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onRequestResult(requestCode, this);
        // Only successful results for the picker's request code are handled, and only the first
        // returned path is sent.
        if (requestCode == ImagePicker.REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> resultPaths = com.zhihu.matisse.Matisse.obtainPathResult(data);
            if (resultPaths != null && resultPaths.size() > 0
                    && !TextUtils.isEmpty(resultPaths.get(0))) {
                try {
                    // A missing file only prints a stack trace, with no toast to the user.
                    sendImage(resultPaths.get(0));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll:
            // The outer layout and the cancel button both close the screen with the same animation
            // as a swipe down.
            case R.id.iv_cancel:
                FeedBackActivity.this.finish();
                overridePendingTransition(R.anim.imagetext_anim_top, R.anim.imagetext_anim_bottom);
                break;
            case R.id.iv_image:
                pickImage();
                break;
            case R.id.iv_send:
                // Text goes out with an empty local path and the same type 3 used for images, and
                // the box is cleared at once, before any result arrives.
                presenter.sendFeedback(feedbackEdit.getText().toString(), "", 3);
                feedbackEdit.setText("");
                hideKeyboardAndClear(feedbackEdit, FeedBackActivity.this);
                break;
            case R.id.ll_notada:

                // Retries page 1 without showing the loading dialog or setting loadingMore.
                presenter.loadFeedback(1);

                break;
            case R.id.rl_content:
                break;
            default:
                // Any other view clicked here must carry its adapter position as an Integer tag
                // under listview_tp_first_index.
                int index = (int) v.getTag(R.id.listview_tp_first_index);
                FeedBackBean data = adapter.getData().get(index);
                String imageUrl = data.getImages();
                // Builds the preview list from every non-text item in display order, leaving width
                // and height at 0.
                ArrayList<FkPhotosBean> beans = new ArrayList<>();
                for (FeedBackBean jzBean : adapter.getData()) {
                    if (!"text".equals(jzBean.getMsgType())) {
                        FkPhotosBean entity = new FkPhotosBean();
                        entity.setImage(jzBean.getImages());
                        entity.setW(0);
                        entity.setH(0);
                        beans.add(entity);
                    }
                }
                // Created on the first preview and reused after that.
                if (photoDialog == null) {
                    photoDialog = new PhotoPreviewDialog(FeedBackActivity.this);
                }
                // The first item with an equal image URL sets the start index, which stays 0 if
                // none matches. For example, items [text, imgA, text, imgB] give the preview
                // [imgA, imgB], and a click on imgB opens at index 1.
                int position = 0;
                for (int i = 0; i < beans.size(); i++) {

                    if (imageUrl.equals(beans.get(i).getImage())) {
                        position = i;
                        break;
                    }
                }
                photoDialog.setPhotos(beans);
                photoDialog.setCurrentIndex(position);
                photoDialog.show();


        }
    }

    /**
     * 初始化Activity
     * 创建Presenter并请求初始反馈数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the layout and presenter, so any show call that follows finds a dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        setContentView(R.layout.activity_feedback);
        initViews();
        // The presenter is set only after initViews, so no view setup step can reach it.
        setPresenter(new FeedBackPresenter(this));
        // An "imageurl" extra, if present, is sent as an image on the next resume. onNewIntent
        // replaces it.
        imageUrl = getIntent().getStringExtra("imageurl");
        // Returning true consumes every touch on the content layout. On release, the screen closes
        // if the last move point lies more than 25 px below the press point: a press at y = 100
        // and a last move at y = 140 gives 40 > 25, which closes it.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                            FeedBackActivity.this.finish();
                            overridePendingTransition(R.anim.imagetext_anim_top, R.anim.imagetext_anim_bottom);
                        } else if (moveY - downY < 0) {
                            Math.abs(moveY - downY);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();

                        break;
                }

                return true;
            }

        });
    }

    /**
     * Activity销毁时,释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and then dropped, so it no longer holds this view after
        // destruction.
        keyboardScroller.release();
        presenter.detach();
        presenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        imageUrl = intent.getStringExtra("imageurl");
    }

    private String imageUrl;
    /**
     * True until the first page has been handled; it decides whether a trailing response stays in
     * place or is held back and appended again after the delay.
     */
    private boolean firstPage = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown on both branches and is dismissed by the callback that ends the
        // request, or by sendImage when decoding fails.
        showLoadingDialog();
        // A pending image URL is sent once, and the list is not loaded here. Otherwise page 1 is
        // reloaded on every resume.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL is copied and cleared before the send, so an exception from sendImage cannot
            // leave it pending.
            String pendingImage = imageUrl;
            imageUrl = null;
            try {
                sendImage(pendingImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {

            presenter.loadFeedback(1);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onFeedbackSent(boolean sent) {
        dismissLoadingDialog();
        // A successful send reloads page 1 through onRefresh, which shows the dialog again; a
        // failed send only dismisses it.
        if (sent) onRefresh();
    }

    protected android.os.Handler handler = new android.os.Handler();


    private void pickImage() {
        // Every pick goes through the permission check, and the picker opens only when nothing is
        // denied or the request is granted.
        checkPermissions();
    }
}
