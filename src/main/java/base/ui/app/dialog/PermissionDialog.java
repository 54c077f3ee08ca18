package base.ui.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretia.zmzjz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains which permissions are needed before they are asked for. Confirm calls onSuccess; the
 * cancel button, Back and an outside tap call onCancel.
 */
public class PermissionDialog extends Dialog {

    public PermissionDialog(Context context, String message, final PermissionDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        ((TextView) findViewById(R.id.permission_message)).setText(message);
        findViewById(R.id.permission_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSuccess();
            }
        });
        findViewById(R.id.permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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
            String name = activity.getString(Manifest.permission.CAMERA.equals(permission)
                    ? R.string.permission_camera : R.string.permission_storage);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        new PermissionDialog(activity, activity.getString(R.string.permission_explain,
                TextUtils.join("、", names)), callback).show();
    }

    public interface PermissionDialogCallback {

        void onSuccess();

        void onCancel();
    }
}
