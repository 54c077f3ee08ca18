/*
 * Holds one result message string, msg, with a getter and a setter.
 */
package com.lorretia.zmzjz.bean.login;

public class ResultBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
