/*
 * Declares the message page's view, which shows a list with its text or an empty state, and its
 * listener for cancel and for item clicks by position.
 */
package com.lorretia.zmzjz.module.message;

import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.message.MessageListBean;

/**
 * 消息页面契约类
 */
public class MessageContract {

	interface MessageView extends BaseView<MessageListener> {

		void showMessages(MessageListBean list, String message);

		void showEmpty();
	}


	interface MessageListener {

		void onCancel();

		void onItemClick(int position);
	}
}
