/*
 * A confirm dialog that tells the user which permissions are about to be requested and passes the
 * user's choice to a callback. The static helper turns the denied permission strings into readable
 * labels, joins them into the message and shows the dialog. The constructor connects
 * ConfirmDialog's confirm and cancel to the callback's two methods.
 */
package base.ui.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.utils.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains which permissions are needed before they are asked for. Confirm calls onSuccess; the
 * cancel button, Back and an outside tap call onCancel.
 */
public class PermissionDialog extends ConfirmDialog {

    public PermissionDialog(Context context, String message, final PermissionDialogCallback callback) {
        super(context, context.getString(R.string.permission_title), message, new ConfirmListener() {
            @Override
            public void onConfirm() {
                callback.onSuccess();
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Names the denied permissions (camera, storage) in the explanation.
     */
    public static void showPermissionDialog(Activity activity, List<String> deniedPermissions,
                                            PermissionDialogCallback callback) {
        List<String> names = new ArrayList<>();
        for (String permission : deniedPermissions) {
            // Any permission other than the camera gets the storage label. For example, [CAMERA,
            // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] produces two labels, camera and
            // storage.
            String name = activity.getString(Manifest.permission.CAMERA.equals(permission)
                    ? R.string.permission_camera : R.string.permission_storage);
            // Both storage permissions map to the same label, so the duplicate is dropped here.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        // The labels are joined with '、' and inserted into the permission_explain format string.
        new PermissionDialog(activity, activity.getString(R.string.permission_explain,
                TextUtils.join("、", names)), callback).show();
    }

    public interface PermissionDialogCallback {

        void onSuccess();

        void onCancel();
    }
}
