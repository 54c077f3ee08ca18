package com.lorretia.zmzjz.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Base of the order detail and preview screens. initData() is a hook each screen calls itself
 * from onCreate once its views exist; it is not called from here. Each screen finishes when the
 * pay flow broadcasts "closeactivity_action".
 */
public class BaseActivity extends Activity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextCompat.registerReceiver(this, closeReceiver, new IntentFilter("closeactivity_action"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    protected void initData() {
    }
}
