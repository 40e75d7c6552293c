package com.prilatec.sdk.adapter.coupang.model;

/**
 * The product that a Coupang ad shows: image, title, price, landing and impression URLs, and the
 * encoded product URL of the report link.
 */
public class CoupangEntry {
    /**
     * This class is a plain holder: the strings stay null and price stays 0 until a setter runs,
     * and no setter checks its value.
     */
    private String image;
    private String title;
    private int price;
    private String landing_url;
    private String imp_url;
    private String product_url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getLanding_url() {
        return landing_url;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public String getImp_url() {
        return imp_url;
    }

    public void setImp_url(String imp_url) {
        this.imp_url = imp_url;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }
}
