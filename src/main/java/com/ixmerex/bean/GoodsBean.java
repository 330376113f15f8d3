package com.ixmerex.bean;

/**
 * One goods of the home, 19.9 and category feeds.
 * Fields whose key is missing from the response are left null,
 * since the parser only calls a setter when the key is present.
 */
public class GoodsBean {
    private String num_iid;
    private String title;
    private String pic_url;
    private String origin_price;
    private String now_price;
    private String discount;
    private String total_love_number;

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotal_love_number() {
        return total_love_number;
    }

    public void setTotal_love_number(String total_love_number) {
        this.total_love_number = total_love_number;
    }
}
