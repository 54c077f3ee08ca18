package com.lorretia.zmzjz.base;

import android.app.Activity;

/**
 * Base of the order detail and preview screens. initData() is a hook each screen calls itself
 * from onCreate once its views exist; it is not called from here.
 */
public class BaseActivity extends Activity {

    protected void initData() {
    }
}
