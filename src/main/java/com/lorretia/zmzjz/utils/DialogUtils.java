/*
 * Each public method picks a string resource or a text and shows it in a ConfirmDialog titled
 * confirm_title, through the two private show overloads. The int overload resolves the resource on
 * the activity and hands off to the String one, so every dialog is built the same way. Callers
 * pass their own listener, except for showExitDialog, which supplies one.
 */
package com.lorretia.zmzjz.utils;

import android.app.Activity;

import com.lorretia.zmzjz.R;

/**
 * The app's confirm dialogs, each with its own text.
 */
public class DialogUtils {

    private static void show(Activity activity, int messageRes, ConfirmDialog.ConfirmListener listener) {
        show(activity, activity.getString(messageRes), listener);
    }

    private static void show(Activity activity, String message, ConfirmDialog.ConfirmListener listener) {
        // The activity is the dialog's context and supplies the title text, so it must still be
        // running when this is called.
        new ConfirmDialog(activity, activity.getString(R.string.confirm_title), message, listener).show();
    }

    /**
     * Confirming closes every screen of the app.
     */
    public static void showExitDialog(final Activity activity) {
        show(activity, R.string.confirm_exit, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // finishAffinity finishes this activity and those below it in the same task that
                // share its affinity.
                activity.finishAffinity();
            }

            // Nothing to do on cancel, since the dialog has already closed itself.
            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Takes free text instead of a resource id.
     */
    public static void showMessage(Activity activity, String message, ConfirmDialog.ConfirmListener listener) {
        show(activity, message, listener);
    }

    public static void showLogoutDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_logout, listener);
    }

    public static void showPayFailedDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_pay_failed, listener);
    }

    /**
     * Shows the same confirm_pay_failed text as showPayFailedDialog.
     */
    public static void showPayErrorDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_pay_failed, listener);
    }

    public static void showErrorDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_error, listener);
    }

    public static void showConfirmReceiptDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_receipt, listener);
    }

    /**
     * Asks before an action that cannot be undone (deleting an address, confirming receipt).
     */
    public static void showConfirmDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        show(activity, R.string.confirm_action, listener);
    }
}
