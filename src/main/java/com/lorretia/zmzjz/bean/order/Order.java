/*
 * A Serializable bean for one order: its state and type, the photo and spec it is for, its prices,
 * its times, and the delivery and shipping details. Money amounts and most times are strings, so
 * no arithmetic, parsing or formatting happens here. OrderPhoto and OrderSpec are Serializable
 * too, so a whole Order can be put in an Intent. The setters store values as given.
 */
package com.lorretia.zmzjz.bean.order;

import java.io.Serializable;

/**
 * status: 0 closed, 10 unpaid, 20 paid, 21 awaiting shipment, 22 shipped, 24 completed, 30 refunded.
 * type: 1 electronic photo, 2 print. expireUtc: epoch ms when an unpaid order closes.
 */
public class Order implements Serializable {
    /**
     * The numeric id is separate from orderNumber, and neither is derived from the other.
     */
    private int id;
    /**
     * OrderTracker uses this string as the key both in its set of new orders and in its stored
     * status history.
     */
    private String orderNumber;
    /**
     * OrderTracker compares this int with the status it last stored for the same orderNumber, and
     * any difference marks the order as new.
     */
    private int status;
    private int type;
    /**
     * The photo and spec are nested beans and stay null until set.
     */
    private OrderPhoto photo;
    private OrderSpec spec;
    /**
     * These amounts are strings kept exactly as given, so they are neither rounded nor summed
     * here.
     */
    private String amount;
    private String refundAmount;
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;
    /**
     * printCount is an int and is 0 until set.
     */
    private int printCount;
    /**
     * This is the only time held as a number, a long in epoch milliseconds, and it is 0 until set.
     */
    private long expireUtc;
    /**
     * These three times are plain strings, and no date parsing happens here.
     */
    private String createTime;
    private String payTime;
    private String refundTime;
    /**
     * The recipient and address fields share their names with AddressBean, but Order has no areaId
     * and no address id.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * The shipping company and tracking number are plain strings and stay null until set.
     */
    private String expressCompany;
    private String expressNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(OrderPhoto photo) {
        this.photo = photo;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public void setFirstPrintAmount(String firstPrintAmount) {
        this.firstPrintAmount = firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(String printAmount) {
        this.printAmount = printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }
}
