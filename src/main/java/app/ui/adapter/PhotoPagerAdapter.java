/*
 * Backs a ViewPager with a list of ready-made page views and loads into each page the image of the
 * photo at the same index. The page count comes from pageViews, while photos is read at the same
 * position, so the two lists must line up. Pages are added to the container when instantiated and
 * removed when destroyed, and the same View objects are reused. The callback can be replaced after
 * construction.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.picture.FkPhotosBean;
import com.lorretia.zmzjz.utils.ImageUtils;
import com.lorretia.zmzjz.utils.ToastUtils;
import com.lorretia.zmzjz.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the photo preview, one given view per photo. Each page shows its photo in its
 * photo_view; a long press on a page asks the callback for the save bar.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<FkPhotosBean> photos;
    /**
     * Each view must contain a photo_view and must have no parent when its page is instantiated,
     * because addView is called on it.
     */
    private final List<View> pageViews;
    private PhotoPagerAdapterCallback callback;

    public PhotoPagerAdapter(Context context, ArrayList<FkPhotosBean> photos, List<View> pageViews,
                             PhotoPagerAdapterCallback callback) {
        this.context = context;
        this.photos = photos;
        this.pageViews = pageViews;
        this.callback = callback;
    }

    public void setCallback(PhotoPagerAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Saves the photo into the phone's album.
     */
    public void saveImage(int index, String url) {
        // The file name comes from the URL's hash in hex, so saving the same URL twice gives the
        // same name. The toast is shown directly after the call.
        ImageUtils.saveImage(url, "feedback_" + Integer.toHexString(url.hashCode()), context);
        ToastUtils.show(context.getString(R.string.download_success));
    }

    @Override
    public int getCount() {
        // This counts pageViews, not photos. If photos is shorter, instantiateItem throws for the
        // positions it lacks.
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        SimpleDraweeView photoView = page.findViewById(R.id.photo_view);
        ImageLoader.getInstance().display(photoView, photos.get(position).getImage());
        // The callback is read when the press happens, so a setCallback call also reaches pages
        // already on screen. Returning true consumes the long press.
        View.OnLongClickListener showBar = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.showBottomBar();
                }
                return true;
            }
        };
        // The same listener goes on both the page and its photo view, so a long press on either
        // one reaches the callback.
        page.setOnLongClickListener(showBar);
        photoView.setOnLongClickListener(showBar);
        container.addView(page);
        // The page itself is the key object, which isViewFromObject matches by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in pageViews, so instantiateItem can add it again
        // later.
        container.removeView((View) object);
    }

    public interface PhotoPagerAdapterCallback {

        void showBottomBar();
    }
}
