/*
 * Pairs a login token with the User it belongs to, as plain fields with getters and setters.
 */
package com.lorretia.zmzjz.bean.login;

public class LoginBean {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
