package com.lorretia.zmzjz;

import com.facebook.soloader.SoLoader;

/** Robolectric's Application for tests: Fresco's SoLoader can't load native code here. */
public class TestZmzjzApplication extends ZmzjzApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
