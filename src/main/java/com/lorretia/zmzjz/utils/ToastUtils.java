/*
 * Every entry point funnels into show(msg, longDuration). That method drops empty text, re-posts
 * itself to the main looper when called off it, and shows the toast with the context that
 * ImageUtils.init stored.
 */
package com.lorretia.zmzjz.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread; they are shown on the main thread. The boolean forms choose the long
 * duration when true.
 */
public class ToastUtils {

    public static void show(String msg) {
        show(msg, false);
    }

    public static void show(final String msg, final boolean longDuration) {
        // Null or empty text shows nothing, so a missing message never yields a blank toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread the same call is queued there through a Handler; the return keeps
        // this thread from showing a second toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, longDuration);
                }
            });
            return;
        }
        // Relies on ImageUtils.init having stored the application context before the first toast.
        Toast.makeText(ImageUtils.getContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg, false);
    }

    public static void showToast(String msg, boolean longDuration) {
        show(msg, longDuration);
    }

    public static void showMessage(String msg, boolean longDuration) {
        show(msg, longDuration);
    }

    public static void showShort(String msg) {
        show(msg, false);
    }

    public static void toast(String msg) {
        show(msg, false);
    }
}
