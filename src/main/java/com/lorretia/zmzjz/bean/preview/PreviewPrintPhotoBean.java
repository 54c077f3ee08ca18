/*
 * Preview of a print: the print image URL, its price as text, how many photos it includes, and an
 * OrderSpec. Unlike the other preview beans it is not Serializable.
 */
package com.lorretia.zmzjz.bean.preview;

import com.lorretia.zmzjz.bean.order.OrderSpec;

public class PreviewPrintPhotoBean {
    private String printPhotoUrl;
    private String printPrice;
    /**
     * Stays 0 until setIncludeCount is called.
     */
    private int includeCount;
    private OrderSpec spec;

    public String getPrintPhotoUrl() {
        return printPhotoUrl;
    }

    public void setPrintPhotoUrl(String printPhotoUrl) {
        this.printPhotoUrl = printPhotoUrl;
    }

    public String getPrintPrice() {
        return printPrice;
    }

    public void setPrintPrice(String printPrice) {
        this.printPrice = printPrice;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
