/*
 * A plain data holder for one product entry with its price, sales and promotion values and a group
 * of mark and seat values, all kept as strings. It has only the default constructor, so every
 * field is null until a setter, or a mapper that writes fields by name, fills it in. Getters
 * return the stored value unchanged, and nothing here checks or converts anything.
 */
package com.veldadex.mobimarketsim.model;

public class HomeGoods {
    private String goods_click;
    private String goods_commonid ;
    private String goods_id;
    private String goods_image;
    /**
     * Prices and the sale count are stored as text, and no code here parses them. Any caller that
     * compares or adds them must parse them itself and handle null, empty or non-numeric values.
     */
    private String goods_marketprice;
    private String goods_name;
    private String goods_price;
    /**
     * The promotion name and promotion price are set on their own. The class does not require one
     * to be present when the other is.
     */
    private String goods_promotion_name;
    private String goods_promotion_price;
    private String goods_salenum;
    /**
     * The mark fields are plain strings like the goods fields. No method here links them to each
     * other or to the goods values.
     */
    private String mark_cover;
    private String mark_id;
    /**
     * This is a String, not a boolean, and the class gives no meaning to its values. Callers must
     * agree on which text counts as open.
     */
    private String mark_if_open;
    private String mark_store_id;
    private String mark_type;
    private String seat_id;
    private String videomark;

    /**
     * Each getter returns the raw field, so it yields null for any value that was never set.
     */
    public String getGoods_click() {
        return goods_click;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_promotion_name() {
        return goods_promotion_name;
    }

    public String getGoods_promotion_price() {
        return goods_promotion_price;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public String getMark_cover() {
        return mark_cover;
    }

    public String getMark_id() {
        return mark_id;
    }

    public String getMark_if_open() {
        return mark_if_open;
    }

    public String getMark_store_id() {
        return mark_store_id;
    }

    public String getMark_type() {
        return mark_type;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public String getVideomark() {
        return videomark;
    }

    /**
     * The setters store their argument as given, with no trimming or validation. Passing null
     * clears the value.
     */
    public void setGoods_click(String goods_click) {
        this.goods_click = goods_click;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_promotion_name(String goods_promotion_name) {
        this.goods_promotion_name = goods_promotion_name;
    }

    public void setGoods_promotion_price(String goods_promotion_price) {
        this.goods_promotion_price = goods_promotion_price;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public void setMark_cover(String mark_cover) {
        this.mark_cover = mark_cover;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public void setMark_if_open(String mark_if_open) {
        this.mark_if_open = mark_if_open;
    }

    public void setMark_store_id(String mark_store_id) {
        this.mark_store_id = mark_store_id;
    }

    public void setMark_type(String mark_type) {
        this.mark_type = mark_type;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public void setVideomark(String videomark) {
        this.videomark = videomark;
    }

}
