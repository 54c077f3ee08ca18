/*
 * Binds one feedback entry in the left-side layout, showing either text or an image, plus a
 * timestamp that appears only when needed. The timestamp is shown for the first row and for any
 * row created more than ten minutes after the row above it.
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

public class FeedBackLeftAdapter extends ItemBinder {

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        TextView tvContent = holder.getView(R.id.tv_content);
        SimpleDraweeView ivFlash = holder.getView(R.id.flash_image);
        TextView tvTime = holder.getView(R.id.tv_time);
        FeedBackBean feedBackBean = (FeedBackBean) datas.get(position);
        if (feedBackBean == null) {
            return;
        }
        if (position == 0) {
            tvTime.setVisibility(View.VISIBLE);
        } else {
            FeedBackBean feedBackBeanTop = (FeedBackBean) datas.get(position - 1);
            // 1000*60*10 is ten minutes in milliseconds. Rows at 0 and 600001 ms both show their
            // time, while rows at 0 and 600000 ms hide the second time.
            if ((feedBackBean.getCreateTimeMs() - feedBackBeanTop.getCreateTimeMs()) > (1000*60*10)) {
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
        // A create time of zero leaves the time text empty instead of formatting it.
        tvTime.setText(feedBackBean.getCreateTimeMs()==0?"":TimeUtils.formatTime(feedBackBean.getCreateTimeMs()));
        if ("text".equals(feedBackBean.getMsgType())) {
            ivFlash.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            // Row 0 always shows a fixed greeting in place of its own content.
            tvContent.setText(position==0? "您好，很高兴为您服务，您可以将遇到的问题和建议反馈给我，我会在第一时间为您处理。":feedBackBean.getContent());
        } else {
            ivFlash.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            // Non-text entries load their image URL, with default_avatar as the placeholder.
            ImageLoader.getInstance().loadImage(ivFlash, feedBackBean.getImages(),R.mipmap.default_avatar);
        }
    }
}
