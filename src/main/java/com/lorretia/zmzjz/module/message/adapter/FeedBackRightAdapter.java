/*
 * Binds one feedback entry in the right-side layout and uses the same ten-minute rule as the left
 * layout to decide whether the timestamp shows. Images load with rounded corners and are
 * clickable. The shared click listener finds the row through the position stored as a view tag on
 * the image.
 */
package com.lorretia.zmzjz.module.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.message.FeedBackBean;
import com.lorretia.zmzjz.utils.TimeUtils;
import com.lorretia.zmzjz.utils.image.ImageLoader;
import com.lorretia.zmzjz.view.view.ItemBinder;
import com.lorretia.zmzjz.view.view.ViewHolder;

import java.util.List;

public class FeedBackRightAdapter extends ItemBinder {

    private View.OnClickListener clickListener;

    /**
     * One listener is shared by the image of every row this binder binds.
     */
    public FeedBackRightAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTime = holder.getView(R.id.tv_time);
        SimpleDraweeView ivFlash = holder.getView(R.id.flash_image);
        FeedBackBean feedBackBean = (FeedBackBean) datas.get(position);
        if (feedBackBean == null) {
            return;
        }
        if (position == 0) {
            tvTime.setVisibility(View.VISIBLE);
        } else {
            FeedBackBean feedBackBeanTop = (FeedBackBean) datas.get(position - 1);
            // For example, a row created 11 minutes after the one above shows its time, and a row
            // created 5 minutes after it hides its time.
            if ((feedBackBean.getCreateTimeMs() - feedBackBeanTop.getCreateTimeMs()) > (1000 * 60 * 10)) {
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
        tvTime.setText(feedBackBean.getCreateTimeMs() == 0 ? "" : TimeUtils.formatTime(feedBackBean.getCreateTimeMs()));
        if ("text".equals(feedBackBean.getMsgType())) {
            ivFlash.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(feedBackBean.getContent());
        } else {
            ivFlash.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            ImageLoader.getInstance().loadRoundImage(ivFlash, feedBackBean.getImages(), R.mipmap.fk_iv_default, 10);
        }
        // The head image always shows the app's launcher icon, not a picture chosen per user.
        ImageLoader.getInstance().loadLocal(holder.getView(R.id.head_image), R.mipmap.ic_launcher);
        ivFlash.setOnClickListener(clickListener);
        // The tag is rewritten on every bind, so a recycled view carries the position of the row
        // it currently shows.
        ivFlash.setTag(R.id.listview_tp_first_index, position);
    }
}
