// Stand-in for Matisse (com.zhihu.matisse): why a filter refuses an item; the picker shows the message.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /** Shows the message as a Toast; the form NONE shows nothing. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause != null && cause.form != NONE) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
