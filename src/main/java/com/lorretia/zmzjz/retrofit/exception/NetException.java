package com.lorretia.zmzjz.retrofit.exception;

/**
 * A failed request; toastMsg (also the message) is the text shown to the user.
 */
public class NetException extends Exception {
    public final String toastMsg;

    public NetException(String toastMsg, Throwable cause) {
        super(toastMsg, cause);
        this.toastMsg = toastMsg;
    }
}
