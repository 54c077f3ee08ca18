/*
 * Models read isSucess first, then the message on failure or the typed data on success. Any
 * non-zero status, negative included, counts as failure, and data may be null even on success, so
 * callers check it.
 */
package com.lorretia.zmzjz.retrofit.callback;

/**
 * The server's answer: {"status":0,"message":"...","data":...}; status 0 is success.
 */
public class HttpResult<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSucess() {
        return status == 0;
    }
}
