/*
 * Holds one delivery address: its own id, an area id, the recipient's name and mobile, and the
 * address split into province, city, district and a detailed line. It is a plain Serializable
 * bean, so it can travel in an Intent or Bundle, and its setters do no checks.
 */
package com.lorretia.zmzjz.bean.address;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private int id;
    /**
     * areaId and the three area name fields are set separately, and nothing here keeps them
     * consistent with each other.
     */
    private int areaId;
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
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
}
