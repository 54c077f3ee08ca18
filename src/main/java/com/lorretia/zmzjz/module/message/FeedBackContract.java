/*
 * Defines how the feedback view and its presenter talk to each other. The view receives loaded
 * pages, or null with a message on failure, and the results of sends. The presenter takes a cursor
 * for loading, and text or a local image path with a type for sending. It must be detached when
 * the view is destroyed.
 */
package com.lorretia.zmzjz.module.message;

import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.message.FeedBackListBean;

/**
 * 反馈列表界面的契约接口,定义界面视图和Presenter之间的交互
 */
public class FeedBackContract {

    /**
     * 反馈列表视图接口
     */
    public interface FeedBackView extends BaseView<FeedBackPresenter> {

        /**
         * @param feedBackListBean 加载成功的反馈列表数据
         *                         加载失败时为null
         */
        void onFeedbackLoaded(FeedBackListBean feedBackListBean, String message);

        void onFeedbackSent(boolean sent);

        void initViews();
    }

    /**
     * 反馈列表展示的 Presenter 接口
     */
    public interface FeedBackPresenter {
        /**
         * 加载反馈列表数据
         */
        void loadFeedback(int cursor);


        /**
         * 发送反馈信息
         *
         * @param content 发送的内容
         */
        void sendFeedback(String content, String localPath, int feedbackType);


        /**
         * 解绑定
         */
        void detach();

    }

}
