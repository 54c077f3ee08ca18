package com.lorretia.zmzjz.retrofit.callback;

import com.lorretia.zmzjz.retrofit.exception.NetException;

import java.io.IOException;

import rx.Subscriber;

/**
 * Subscriber of one request: an answer goes to onResult (whatever its status), a failed call to
 * onNetError with a message fit for a toast.
 */
public abstract class HttpCallback<T> extends Subscriber<HttpResult<T>> {

    public abstract void onResult(HttpResult<T> result);

    public abstract void onNetError(NetException e);

    @Override
    public void onNext(HttpResult<T> result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        onNetError(new NetException(e instanceof IOException ? "网络不给力" : "服务器开小差了", e));
    }

    @Override
    public void onCompleted() {
    }
}
