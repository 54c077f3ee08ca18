/*
 * Validates and sends user feedback, and passes pages of the feedback list to the view. Text-only
 * feedback goes straight to FeedBackRepository.submitFeedBack with an empty image string. Feedback
 * with a local image path is first given to ImageUploader, and the URL it returns is then
 * submitted. View updates happen only while a view is attached, because detach nulls the view and
 * each callback checks it before use.
 */
package com.lorretia.zmzjz.module.message;

import android.text.TextUtils;

import com.lorretia.zmzjz.bean.message.FeedBackListBean;
import com.lorretia.zmzjz.utils.ImageUploader;
import com.lorretia.zmzjz.utils.ToastUtils;

public class FeedBackPresenter implements FeedBackContract.FeedBackPresenter {

	private FeedBackContract.FeedBackView view;
	private FeedBackRepository repository;

	/**
	 * Creating the presenter also registers it with the view through setPresenter, so the view
	 * needs no other wiring.
	 */
	public FeedBackPresenter(FeedBackContract.FeedBackView view) {
		this.view = view;
		this.repository = new FeedBackRepository();
		this.view.setPresenter(this);
	}

	/**
	 * Drops both references. Any request still running then skips its view update but can still
	 * show a toast.
	 */
	@Override
	public void detach() {
		view = null;
		repository = null;
	}

	@Override
	public void loadFeedback(int page) {
		repository.loadFeedBackList(page, new FeedBackRepository.ListCallback() {
			@Override
			public void onLoaded(FeedBackListBean feedBackListBean, String message) {
				if (view != null) {
					view.onFeedbackLoaded(feedBackListBean, message);
				}
			}
		});
	}

	@Override
	public void sendFeedback(String content, String localPath,final int feedbackType) {

		// When both the text and the image path are empty, nothing is sent and the view gets no
		// callback.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(localPath)) {
			return;
		}

		// Text over 300 characters shows a toast and stops before any request. For example, 301
		// characters stops here and exactly 300 passes.
		if(content.length() > 300){
			ToastUtils.showToast("反馈不能多于300字");
			return;
		}

		if (TextUtils.isEmpty(localPath)) {
			// The int type goes to the server as a string, so 2 is sent as "2".
			repository.submitFeedBack(content, "", ""+feedbackType, new FeedBackRepository.SubmitCallback() {

				@Override
				public void onFailure() {
					ToastUtils.showToast("反馈失败!");

					if (view != null) {
						view.onFeedbackSent(false);
					}
				}

				@Override
				public void onSuccess(String message) {
					if (view != null) {
						view.onFeedbackSent(true);
					}
				}
			});
		} else {
			// 先上传图片，再提交带图片地址的反馈
			// Kept here, so a page closed during the upload still gets its feedback submitted.
			final FeedBackRepository uploadRepository = repository;
			ImageUploader.upload(localPath, new ImageUploader.UploadListener() {
				@Override
				public void onSuccess(String url) {
					uploadRepository.submitFeedBack(content, url, ""+feedbackType, new FeedBackRepository.SubmitCallback() {

						@Override
						public void onFailure() {
							ToastUtils.showToast("反馈失败!");

							if (view != null) {
								view.onFeedbackSent(false);
							}
						}

						@Override
						public void onSuccess(String message) {
							if (view != null) {
								view.onFeedbackSent(true);
							}
						}
					});
				}

				@Override
				public void onFailure() {
					// An upload failure shows the same toast and onFeedbackSent(false) as a failed
					// submit, so the view cannot tell the two apart.
					ToastUtils.showToast("反馈失败!");

					if (view != null) {
						view.onFeedbackSent(false);
					}
				}
			});
		}
	}
}
