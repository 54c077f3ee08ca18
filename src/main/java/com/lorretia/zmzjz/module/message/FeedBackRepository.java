/*
 * Wraps the feedback API calls. Each call runs on the io scheduler and delivers its result on the
 * Android main thread, where the server's HttpResult is turned into a simple callback. The list
 * call always reports through a single onLoaded method and uses null data to signal failure. The
 * submit call splits into onSuccess and onFailure, and its request body is a JSON object built
 * from three named string fields.
 */
package com.lorretia.zmzjz.module.message;

import com.lorretia.zmzjz.bean.message.FeedBackListBean;
import com.lorretia.zmzjz.bean.picture.ImageUrlBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.LoadDataPostJsonObject;
import app.api.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackRepository {

    /**
     * Fetches one page with a fixed page size of 50. Status 0 with non-null data is passed on; any
     * other answer or a network error gives null data with the server's or the error's text.
     */
    public void loadFeedBackList(int page, final ListCallback callback) {

        ApiClient.getApi().listFeedback(50, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<FeedBackListBean>() {
            @Override
            public void onResult(HttpResult<FeedBackListBean> result) {
                if (result.getData() != null && result.getStatus() == 0) {
                    callback.onLoaded(result.getData(), "");
                } else {
                    callback.onLoaded(null, result.getMessage());
                }
            }

            @Override
            public void onNetError(NetException e) {
                callback.onLoaded(null, e.toastMsg);
            }
        });
    }

    public void submitFeedBack(String content, String images,String feedbackType, final SubmitCallback callback) {

        ApiClient.getApi().addFeedback(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("content", "images","feedbackType"), content,images,feedbackType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
                // Only status 0 counts as success. The data payload is not checked here, and
                // onSuccess receives the server's message text.
                if (result.getStatus() == 0) {
                    callback.onSuccess(result.getMessage());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onNetError(NetException e) {
                // A network error gives the same bare onFailure as a non-zero status, so the error
                // text is not passed on.
                callback.onFailure();
            }
        });
    }

    /**
     * Package-private, so only classes in this package can name it. T limits the data to
     * FeedBackListBean or a subclass of it.
     */
    interface ListCallback<T extends FeedBackListBean> {
        void onLoaded(T t, String message);
    }

    /**
     * Result callback for an image upload, which carries an ImageUrlBean on success.
     */
    public interface UploadCallback {

        void onFailure();

        void onUploaded(ImageUrlBean imageUrlBean);
    }

    public interface SubmitCallback {

        void onFailure();

        void onSuccess(String message);
    }
}
