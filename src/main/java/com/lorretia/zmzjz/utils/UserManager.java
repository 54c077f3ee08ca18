/*
 * Stores only a User's nickname and avatar URL in the private "user" preferences file, reached
 * through the context ImageUtils.init stores. Reads return empty strings when nothing is saved or
 * after clear.
 */
package com.lorretia.zmzjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zmzjz.bean.login.User;

/**
 * The logged-in user's profile, kept in SharedPreferences.
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each use rather than held, so the singleton needs no context when the class
     * loads.
     */
    private SharedPreferences prefs() {
        return ImageUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        // A null user leaves the stored profile unchanged.
        if (user == null) {
            return;
        }
        prefs().edit().putString(KEY_NICKNAME, user.getNickname())
                .putString(KEY_AVATAR, user.getAvatar()).apply();
    }

    public String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public String getAvatarUrl() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
