/*
 * Holds a user's nickname and avatar as plain strings, each with a getter and a setter and no
 * checks.
 */
package com.lorretia.zmzjz.bean.login;

public class User {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
