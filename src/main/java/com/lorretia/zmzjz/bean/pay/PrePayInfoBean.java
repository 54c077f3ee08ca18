/*
 * Holds the prepay answer for either payment method: a structured WeChat parameter object, or
 * Alipay's parameters as one string.
 */
package com.lorretia.zmzjz.bean.pay;

public class PrePayInfoBean {
    private WechatPayParameter weixinParameter;
    /**
     * Unlike the WeChat fields, the Alipay parameters stay one unsplit string.
     */
    private String alipayParameter;

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }
}
