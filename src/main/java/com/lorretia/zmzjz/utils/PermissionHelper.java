package com.lorretia.zmzjz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import base.ui.app.dialog.PermissionDialog;

/**
 * Runtime permissions of the image picker: camera and storage.
 */
public class PermissionHelper {

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // The one request waiting for its answer.
    private static int pendingCode = -1;
    private static String[] pendingPermissions;
    private static PermissionCallback pendingCallback;

    /**
     * The permissions of the list not granted yet.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> checkPermissions(Context context, String[] permissions) {
        return getDeniedPermissions(context, permissions);
    }

    /**
     * Asks the system for the permissions; the callback hears onGranted when all are granted,
     * onDenied otherwise. If all are granted already it hears onGranted at once. The answer comes
     * back through the activity's result registry, so the activity needs no
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(final ComponentActivity activity, String[] permissions, final int requestCode,
                                          PermissionCallback callback) {
        if (getDeniedPermissions(activity, permissions).isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCode = requestCode;
        pendingPermissions = permissions;
        pendingCallback = callback;
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_request_" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        onRequestResult(requestCode, activity);
                    }
                });
        launcher[0].launch(permissions);
    }

    /**
     * Ends the waiting request of this code (the system answer, or the return from the settings
     * page) by telling its callback whether all its permissions are granted now. Other codes are
     * ignored.
     */
    public static void onRequestResult(int requestCode, Activity activity) {
        if (pendingCallback == null || requestCode != pendingCode) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        pendingCode = -1;
        if (getDeniedPermissions(activity, pendingPermissions).isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Explains why the permissions are needed. Confirming opens this app's page in the system
     * settings (for a result with requestCode) and then calls onConfirmed; cancelling calls
     * onCancelled.
     */
    public static void showPermissionDialog(final Activity activity, String message,
                                            final PermissionDeniedCallback callback, final int requestCode) {
        new PermissionDialog(activity, message, new PermissionDialog.PermissionDialogCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
                callback.onConfirmed();
            }

            @Override
            public void onCancel() {
                callback.onCancelled();
            }
        }).show();
    }

    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }

    public interface PermissionDeniedCallback {

        void onConfirmed();

        void onCancelled();
    }
}
