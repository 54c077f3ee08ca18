package com.lorretia.zmzjz.utils;

import android.content.Context;

/**
 * One shared helper over the application's resources.
 */
public class ResourceHelper {

    private static final ResourceHelper INSTANCE = new ResourceHelper();

    public static ResourceHelper getInstance(Context context) {
        return INSTANCE;
    }
}
