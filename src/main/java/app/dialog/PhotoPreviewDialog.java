/*
 * Full-screen pager for browsing a list of photos, with a page counter and a bottom bar for saving
 * the current photo. Callers set the photos and a starting index, then call show(). show() builds
 * one page view per photo, attaches a new PhotoPagerAdapter and jumps to that index, and swiping
 * keeps currentIndex on the visible page. The adapter slides the save bar in through
 * showBottomBar, and onClick slides it out again, after saving if save was pressed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.picture.FkPhotosBean;
import com.lorretia.zmzjz.utils.ResourceHelper;

import app.ui.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewDialog extends Dialog implements View.OnClickListener, PhotoPagerAdapter.PhotoPagerAdapterCallback {
    public static boolean isShowing;
    Context context;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private ArrayList<FkPhotosBean> photos;
    /**
     * Index of the visible photo, used by save. dismiss() resets it to 0, so set it again before
     * each show() to open on another photo.
     */
    private int currentIndex = 0;
    private TextView pageNumberText;
    private FrameLayout frameLayout;


    protected ResourceHelper resourceHelper;
    private LinearLayout bottomLayout;
    private TextView saveText;
    private TextView cancelText;
    private RelativeLayout rootLayout;
    /**
     * One inflated view per photo, rebuilt in each show() and handed to the adapter.
     */
    private List<View> pageViews;

    public PhotoPreviewDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        this.context = context;
        setContentView(R.layout.fk_fm_pic_dialog);
        isShowing = true;
        this.initViews();
        resourceHelper = ResourceHelper.getInstance(this.context);
        pageViews = new ArrayList<>();
        // The cast requires an Activity context.
        Display display = ((Activity) PhotoPreviewDialog.this.context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = display.getWidth();
        this.getWindow().setAttributes(params);
        // MATCH_PARENT for both sides overrides the display width set just above.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called by PhotoPagerAdapter through its callback; the anim resource slides the save bar in.
     */
    @Override
    public void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_top);
        bottomLayout.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        currentIndex = 0;
        super.dismiss();
    }
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stores the list itself, not a copy; changes take effect at the next show().
     */
    public void setPhotos(ArrayList<FkPhotosBean> photos) {
        this.photos = photos;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void initViews() {
        rootLayout = findViewById(R.id.gyb_picshow_layout);
        pageNumberText = findViewById(R.id.content_pic_number);
        viewPager = findViewById(R.id.vp);
        frameLayout = findViewById(R.id.fl_layout);
        bottomLayout = findViewById(R.id.ll_all);
        cancelText = findViewById(R.id.tv_cancel);
        saveText = findViewById(R.id.tv_save);
        bottomLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        findViewById(R.id.content_pic_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_pic_back:
                dismiss();
                break;
            case R.id.tv_save:
                // No break here: after asking the adapter to save the current photo, control falls
                // into the cases below, so the bar hides as it does for cancel. currentIndex must
                // be a valid index into photos.
                adapter.saveImage(currentIndex, photos.get(currentIndex).getImage());
            case R.id.tv_cancel:
            case R.id.ll_all:
                bottomLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_bottom);
                bottomLayout.startAnimation(animation);
                break;

            default:
                break;
        }
    }


    @Override
    public void show() {
        super.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A null list is replaced by an empty one, which leaves an empty pager and a blank
        // counter.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        pageViews.clear();
        for (int i = 0; i < photos.size(); i++) {
            View pageView = null;
            // An image string containing .gif gets layout2; any other gets layout1. Example: a.gif
            // then b.jpg gives layout2 then layout1. getImage must not return null.
            if (photos.get(i).getImage().contains(".gif")) {
                pageView = View.inflate(context, R.layout.layout2, null);
            } else {
                pageView = View.inflate(context, R.layout.layout1, null);
            }
            pageViews.add(pageView);
        }
        // A fresh adapter on every show(), so the pages follow the current photos list. The
        // adapter receives this both as constructor argument and as callback.
        adapter = new PhotoPagerAdapter(context, photos, pageViews,this);
        viewPager.setAdapter(adapter);
        adapter.setCallback(this);
        // Comes after setAdapter, so the index lands on an existing page. Example: index 1 with 3
        // photos opens the second page and the counter reads 2/3.
        viewPager.setCurrentItem(currentIndex);
        // With 0 or 1 photos, the counter is empty.
        if (1 < photos.size()) {
            pageNumberText.setText((currentIndex + 1) + "/" + photos.size());
        } else {
            pageNumberText.setText("");
        }
        // Replaces any listener from an earlier show(). It stores the selected position so that
        // save acts on the photo in view.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                pageNumberText.setText((position + 1) + "/" + photos.size());

                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
