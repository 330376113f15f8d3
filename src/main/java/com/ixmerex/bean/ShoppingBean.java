package com.ixmerex.bean;

/**
 * One entry of the shopping menu.
 * Fields whose key is missing from the response are left null,
 * since the parser only calls a setter when the key is present.
 */
public class ShoppingBean {
    private String name;
    private String cid;

    public void setName(String name) {
        this.name = name;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
