package com.lorretia.zmzjz.module.photograph;

import android.app.Activity;

/**
 * Declared so that the screens which start it have a target; it shows nothing yet.
 */
public class CameraActivity extends Activity {
}
