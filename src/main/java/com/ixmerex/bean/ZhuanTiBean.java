/*
 * Holds one topic entry as plain strings, with a getter and setter per field and no checks or
 * conversion. GetZhuanTiBeanFromDate builds entries with the no-argument constructor and sets one
 * field for each JSON key present, so a missing key leaves its field null.
 */
package com.ixmerex.bean;

public class ZhuanTiBean {
    /**
     * author, pic_b_type and pic_b_url are not parameters of the full constructor, so they can
     * only be set through their setters.
     */
    private String author;
    private String pic_b_type;
    private String pic_b_url;
    private String title;
    private String open;
    private String pic_s_url;
    private String showtime;
    private String des;
    private String addtime;
    private String pic_s_type;
    private String detail_url;
    private String detail_content;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getOpen() {
        return open;
    }
    public void setOpen(String open) {
        this.open = open;
    }

    public String getPic_b_url() {
        return pic_b_url;
    }

    public void setPic_b_url(String pic_b_url) {
        this.pic_b_url = pic_b_url;
    }

    public String getPic_s_url() {
        return pic_s_url;
    }
    public void setPic_s_url(String pic_s_url) {
        this.pic_s_url = pic_s_url;
    }
    public String getShowtime() {
        return showtime;
    }
    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
    public String getDes() {
        return des;
    }
    public void setDes(String des) {
        this.des = des;
    }
    public String getAddtime() {
        return addtime;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPic_b_type() {
        return pic_b_type;
    }
    public void setPic_b_type(String pic_b_type) {
        this.pic_b_type = pic_b_type;
    }

    public String getPic_s_type() {
        return pic_s_type;
    }

    public void setPic_s_type(String pic_s_type) {
        this.pic_s_type = pic_s_type;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    /**
     * Sets nine of the twelve fields in parameter order. Every parameter is a String, so swapping
     * two arguments still compiles; check the order at each call.
     */
    public ZhuanTiBean(String title, String open, String pic_s_url, String showtime, String des, String addtime, String pic_s_type, String detail_url, String detail_content){
        this.title = title;
        this.open = open;
        this.pic_s_url = pic_s_url;
        this.showtime = showtime;
        this.des= des;
        this.addtime = addtime;
        this.pic_s_type = pic_s_type;
        this.detail_url = detail_url;
        this.detail_content = detail_content;
    }
    /**
     * Leaves every field null until setters run; the parser builds its entries this way.
     */
    public ZhuanTiBean() {

    }
}
