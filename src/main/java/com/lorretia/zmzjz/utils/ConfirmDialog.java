/*
 * Builds its content in the constructor from dialog_confirm, so show can be called straight away.
 * Dismiss and cancel are kept apart. Confirm dismisses, which does not fire the cancel listener,
 * while every other way out goes through cancel and so reaches listener.cancel.
 */
package com.lorretia.zmzjz.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretia.zmzjz.R;

/**
 * A title, a message and two buttons. Confirm calls onConfirm; the cancel button, Back and an
 * outside tap call cancel.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String title, String message, final ConfirmListener listener) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_title)).setText(title);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses dismiss rather than cancel, so listener.cancel is not also called after a
                // confirm.
                dismiss();
                listener.onConfirm();
            }
        });
        findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the cancel listener below, so this button, Back and an outside tap share
                // one path.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.cancel();
            }
        });
    }

    public interface ConfirmListener {

        void onConfirm();

        void cancel();
    }
}
