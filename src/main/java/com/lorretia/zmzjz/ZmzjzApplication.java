package com.lorretia.zmzjz;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorretia.zmzjz.utils.ImageUtils;

public class ZmzjzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The utils take their context from here, so this comes first.
        ImageUtils.init(this);
        Fresco.initialize(this);
    }
}
