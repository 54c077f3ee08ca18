/*
 * Shows the profile page: login state, avatar and nickname, plus entry rows that open other
 * screens. These include an app market rating page, the privacy page, and the logout and exit
 * dialogs. Share and contact-service clicks go to MinePresenter, which calls back into
 * showLoading, hideLoading, showShare and showMessage. A broadcast receiver is set up alongside
 * the views and opens the search page whenever the ONE_MORE_ACTION broadcast arrives.
 */
package com.lorretia.zmzjz.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.bean.share.ShareContent;
import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.module.about.AboutActivity;
import com.lorretia.zmzjz.module.about.AgreementActivity;
import com.lorretia.zmzjz.module.album.AlbumActivity;
import com.lorretia.zmzjz.module.login.LoginActivity;
import com.lorretia.zmzjz.module.message.FeedBackActivity;
import com.lorretia.zmzjz.module.search.SearchActivity;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.ImageUtils;
import com.lorretia.zmzjz.utils.UserManager;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import app.dialog.LoadingDialog;
import app.core.common.tracker.order.OrderTracker;
import app.share.ShareHelper;

public class MineFragment extends Fragment implements View.OnClickListener,MineContract.MineView{

    /**
     * Page name passed to MobclickAgent at page start in onResume and page end in onPause.
     */
    private static final String PAGE_NAME = "我的";
    private LinearLayout orderLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout shareLayout;
    private LinearLayout logoutLayout;
    private SimpleDraweeView headImage;
    private TextView nicknameView;
    private ShareHelper shareHelper;
    private LoadingDialog loadingDialog;
    /**
     * Set by MinePresenter's constructor through setPresenter while initPresenter runs, and null
     * before that.
     */
    private MineContract.MinePresenterActions presenter;
    private ImageView iconView;
    private BroadcastReceiver searchReceiver;

    /**
     * new MinePresenter(this) needs no assignment because its constructor calls setPresenter on
     * this fragment. refreshUserInfo here relies on the views that initViews has already found.
     */
    private void initPresenter() {
        new MinePresenter(this);
        shareHelper = new ShareHelper(this.getActivity());
        refreshUserInfo();
    }

    private void initViews(View view){
        loadingDialog = new LoadingDialog(getActivity());
        orderLayout = view.findViewById(R.id.mine_order_layout);
        view.findViewById(R.id.mLlPingJia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String marketUrl = "market://details?id=" + ImageUtils.getApp().packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                startActivity(intent);
            }
        });
        //权限管理
        view.findViewById(R.id.mTvPerm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionActivity.start(getActivity());
            }
        });
        feedbackLayout = view.findViewById(R.id.mine_feedback_layout);
        aboutLayout = view.findViewById(R.id.mine_about_layout);
        logoutLayout = view.findViewById(R.id.mine_logout_layout);
        shareLayout = view.findViewById(R.id.mine_share_layout);
        headImage = view.findViewById(R.id.mine_user_head);
        nicknameView = view.findViewById(R.id.mine_nickname);
        view.findViewById(R.id.mine_logExit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showExitDialog(getActivity());
            }
        });
        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        view.findViewById(R.id.rl_contact_service).setOnClickListener(this);
        view.findViewById(R.id.mLlProvacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineFragment.this.getActivity(), AgreementActivity.class);
                // Passes the privacy policy URL and title to AgreementActivity as extras.
                intent.putExtra("h5_activity_url", Constants.USER_PRIVACY_DETAIL_URL);
                intent.putExtra("h5_activity_title", "隐私政策");
                startActivity(intent);
            }
        });

        // Registered here and unregistered in onDestroyView. Keep the two paired, since unregistering a
        // receiver that was never registered throws.
        searchReceiver = new SearchReceiver();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ONE_MORE_ACTION");
        // The receiver is tied to the hosting activity, not the fragment, so it can fire whenever
        // the fragment's view exists, even while the fragment is paused.
        getActivity().registerReceiver(searchReceiver, intentFilter);
    }

    /**
     * Reads the login flag from AppSettings and profile data from UserManager. Called at setup,
     * from onResume, and after logout.
     */
    private void refreshUserInfo(){
        // Logged-in users see the logout row and others do not. The avatar is loaded in both
        // cases, falling back to default_avatar.
        if (AppSettings.getInstance().isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().loadImage(headImage,UserManager.getInstance().getAvatarUrl(),R.mipmap.default_avatar);

        //已登录
        if (AppSettings.getInstance().isLoggedIn()) {
            nicknameView.setText(UserManager.getInstance().getNickname());
        } else {
            nicknameView.setText("未登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(getActivity());
        // Refreshing on every resume picks up login or profile changes made on other screens, such
        // as LoginActivity.
        refreshUserInfo();
    }

    /** 收到广播后打开搜索页 */
    private class SearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts SearchActivity through the fragment, using the receiver's context only to
            // build the intent.
            Intent i = new Intent(context, SearchActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initPresenter, since initPresenter ends in refreshUserInfo,
        // which writes to logoutLayout, headImage and nicknameView.
        initViews(view);
        initPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root layout_ attributes have no parent to apply to.
        return inflater.inflate(R.layout.activity_mine, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void showMessage(String msg) {
        // Both dialog callbacks are empty, so the dialog only displays the text.
        DialogUtils.showMessage(getActivity(), msg, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    public void hideLoading() {
        // Each dialog method checks isShowing first, so repeated showLoading or hideLoading calls
        // do not stack or fail.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareHelper. shareHelper is null only before
        // initPresenter has run.
        if (shareHelper != null) {
            shareHelper.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setPresenter(MineContract.MinePresenterActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showShare(ShareAppBean bean) {
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(bean.getIcon());
        shareContent.setLinkUrl(bean.getUrl());
        shareContent.setSummary(bean.getSummary());
        shareContent.setTitle(bean.getTitle());
        // bean is non-null here because MinePresenter calls showShare only after a null check.
        shareHelper.share(shareContent, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(searchReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_order_layout:
                Intent i = new Intent(getActivity(), AlbumActivity.class);
                startActivity(i);
                break;
            case R.id.mine_feedback_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.mine_about_layout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mine_logout_layout:
                DialogUtils.showLogoutDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Logout clears orders and history, the login flag and the user data, then
                        // sets the token back to Constants.TOKEN. After that, refreshUserInfo
                        // hides the logout row and shows 未登录.
                        OrderTracker.getInstance().clearOrders();
                        OrderTracker.getInstance().clearHistory();
                        AppSettings.getInstance().setLoggedIn(false);
                        UserManager.getInstance().clear();
                        logoutLayout.setVisibility(View.GONE);
                        AppSettings.getInstance().setToken(Constants.TOKEN);
                        refreshUserInfo();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
            case R.id.mine_share_layout:
                // presenter is set once onViewCreated has run initPresenter, so clicks after that
                // reach it.
                presenter.share();
                break;
            case R.id.rl_contact_service:
                presenter.contactService();
                break;
            case R.id.mine_user_head:
                // Tapping the avatar opens the login page only when logged out. Logged-in users
                // get no action.
                if(!AppSettings.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}
