package com.lorretia.zmzjz.view.view;

import android.content.Context;

import com.lorretia.zmzjz.bean.message.FeedBackBean;
import com.lorretia.zmzjz.utils.ViewTypeFactory;

import java.util.List;

/**
 * The list adapter of the feedback chat, the order list and the preview colour grid. Feedback
 * items pick their binder by ViewTypeFactory of their feedbackType; other items use the single
 * binder.
 */
public class ColorSelectAdapter extends BaseRecyclerAdapter {

    public ColorSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Typed for the feedback page, the only caller that reads items back; the other pages keep
     * their own lists.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<FeedBackBean> getData() {
        return (List<FeedBackBean>) (List<?>) data;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof FeedBackBean) {
            return ViewTypeFactory.getViewType(((FeedBackBean) item).getFeedbackType());
        }
        return DEFAULT_TYPE;
    }
}
