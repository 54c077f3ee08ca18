/*
 * Wraps the file at localPath in a multipart form and posts it through ApiClient's uploadImage. It
 * subscribes on the io scheduler and answers on the main thread. The listener gets onSuccess only
 * when the status is 0 and the data holds a non-null URL. Every other outcome, network errors
 * included, ends in an onFailure with no detail.
 */
package com.lorretia.zmzjz.utils;

import com.lorretia.zmzjz.bean.picture.ImageUrlBean;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;

import java.io.File;

import app.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a local image as the multipart part "file"; the listener gets the server's URL for it.
 */
public class ImageUploader {

    public static void upload(String localPath, final UploadListener listener) {
        // No existence check happens here; the file is read only when the request body is written.
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        ApiClient.getApi().uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<ImageUrlBean>() {
                    @Override
                    public void onResult(HttpResult<ImageUrlBean> result) {
                        // All three checks must pass, so onSuccess never receives null.
                        if (result.isSucess() && result.getData() != null && result.getData().getUrl() != null) {
                            listener.onSuccess(result.getData().getUrl());
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onNetError(NetException e) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * onFailure has no argument, so callers cannot tell a server refusal from a network error.
     */
    public interface UploadListener {

        void onSuccess(String url);

        void onFailure();
    }
}
