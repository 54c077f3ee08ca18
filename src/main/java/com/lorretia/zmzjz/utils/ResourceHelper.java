package com.lorretia.zmzjz.utils;

import android.content.Context;

/**
 * One shared helper over the application's resources.
 */
public class ResourceHelper {

    private static ResourceHelper instance;
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ResourceHelper(context);
        }
        return instance;
    }
}
