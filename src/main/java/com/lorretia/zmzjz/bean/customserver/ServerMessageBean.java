/*
 * Holds a single message string, msg, with its getter and setter.
 */
package com.lorretia.zmzjz.bean.customserver;

public class ServerMessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
