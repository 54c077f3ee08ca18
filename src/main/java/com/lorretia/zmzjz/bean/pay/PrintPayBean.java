package com.lorretia.zmzjz.bean.pay;

import java.io.Serializable;

/** What the print page is opened with; type 1 from an order, 2 from the preview. */
public class PrintPayBean implements Serializable {
    private String photoname;
    private String idnumber;
    private int includecount;
    private String url;
    private int type;

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setIncludecount(int includecount) {
        this.includecount = includecount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }
}
