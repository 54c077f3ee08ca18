package com.lorretia.zmzjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zmzjz.config.Constants;

/**
 * App settings kept in SharedPreferences, so they survive restarts.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_ADDRESS_UPDATE_TIME = "address_update_time";
    private static final String KEY_PERMISSION_DENIED = "permission_denied";
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ImageUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, Constants.TOKEN);
    }

    public void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /**
     * Epoch milliseconds of the last area download as text; "0" before the first.
     */
    public String getAddressUpdateTime() {
        return prefs().getString(KEY_ADDRESS_UPDATE_TIME, "0");
    }

    public void setAddressUpdateTime(String time) {
        prefs().edit().putString(KEY_ADDRESS_UPDATE_TIME, time).apply();
    }

    /**
     * Records that the user refused the permission request; later requests go straight to the
     * settings rationale.
     */
    public void markPermissionRequested() {
        prefs().edit().putBoolean(KEY_PERMISSION_DENIED, true).apply();
    }

    public boolean isPermanentlyDenied() {
        return prefs().getBoolean(KEY_PERMISSION_DENIED, false);
    }
}
