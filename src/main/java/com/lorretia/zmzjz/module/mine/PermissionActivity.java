/*
 * Shows whether the camera and storage permissions are granted and opens the system page with this
 * app's details so the user can change them. Both permission rows lead to the same settings page.
 */
package com.lorretia.zmzjz.module.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.utils.PermissionHelper;

import java.util.List;

/**
 * 权限管理界面
 */
public class PermissionActivity extends AppCompatActivity{

	private TextView cameraText;

	private TextView storageText;

	/**
	 * A permission found in the returned list gets the 去设置 label and the dialog_system_ok color.
	 * Otherwise the row shows 已允许 in the content font color.
	 */
	private void refreshPermissionState() {
		List<String> mPermissionList = PermissionHelper
				.checkPermissions(PermissionActivity.this, PermissionHelper.PERMISSIONS);

		cameraText.setText(mPermissionList.contains(Manifest.permission.CAMERA) ? "去设置" : "已允许");
		cameraText.setTextColor(mPermissionList.contains(Manifest.permission.CAMERA) ? ContextCompat.getColor(this, R.color.dialog_system_ok) : ContextCompat.getColor(this, R.color.dialog_content_font_color));

		// Storage counts as listed when either the write or the read permission is in the list, so
		// both must be absent for 已允许 to show.
		storageText.setText((mPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || mPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) ? "去设置" : "已允许");
		storageText.setTextColor((mPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || mPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) ? ContextCompat.getColor(this, R.color.dialog_system_ok) : ContextCompat.getColor(this, R.color.dialog_content_font_color));
	}

	/**
	 * Starts this page from any context, as MineFragment does with its activity.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, PermissionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);

		cameraText = findViewById(R.id.mTvCamera);
		storageText = findViewById(R.id.mTvStorage);

		findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mRlCameraPer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAppSettings();
			}
		});
		findViewById(R.id.mRlStoragePer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAppSettings();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshed in onStart rather than onCreate, so returning from the settings page shows any
		// change made there.
		refreshPermissionState();
	}

	private void openAppSettings() {
		Intent localIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the settings page start in its own task.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// On GINGERBREAD and later, the app details page opens by action with a package: URI built
		// from this package name. The FROYO-and-earlier branch instead targets the settings app's
		// InstalledAppDetails class directly, with the package name as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
		}
		startActivity(localIntent);
	}
}
