/*
 * Mutable record of a count and three strings, all set together by the constructor and each
 * replaceable through its own setter.
 */
package com.veldadex.mobimarketsim.event;

public class ItemData {
    private int count;
    private String title;
    private String code;
    private String detail;

    public ItemData(int count, String title, String code, String detail) {
        this.count = count;
        this.title = title;
        this.code = code;
        this.detail = detail;
    }

    /**
     * The argument, named group here, replaces the detail field that getDetail returns.
     */
    public void setDetail(String group) {
        this.detail = group;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
