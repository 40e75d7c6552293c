package com.prilatec.sdk.userinfo.entity;

/**
 * Every field starts as "". The setters store null exactly as given.
 */
public class UserEntity {
    private String latitude = "";
    private String longitude = "";
    private String addr = "";

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
