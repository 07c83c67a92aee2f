/*
 * Plain mutable record of one free-gift goods line: event and record ids, gift goods ids, category
 * id, and count, freight, image, names, prices and spec. All are strings with matching getters and
 * setters and no defaults, so unset fields are null.
 */
package com.veldadex.mobimarketsim.model;

public class FreeGoods {
    private String eventId;
    private String gcId;
    /**
     * The gift goods common id and gift goods id are separate strings, and nothing here links or
     * checks them against each other.
     */
    private String giftGoodsCommonid;
    private String giftGoodsId;
    /**
     * The count is text, not a number, so any arithmetic must parse it first and handle null or
     * non-numeric values.
     */
    private String goodsCount;
    private String goodsFreight;
    private String goodsImage;
    private String goodsName;
    /**
     * goodsNameHan is stored beside goodsName as its own string; neither is derived from the
     * other.
     */
    private String goodsNameHan;
    /**
     * Both prices and the freight are strings; the class does no parsing or formatting, so callers
     * decide how to read and compare them.
     */
    private String goodsPrice;
    private String goodsPromotionPrice;
    private String goodsSpec;
    private String id;

    public String getEventId() {
        return eventId;
    }

    public String getGcId() {
        return gcId;
    }

    public String getGiftGoodsCommonid() {
        return giftGoodsCommonid;
    }

    public String getGiftGoodsId() {
        return giftGoodsId;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNameHan() {
        return goodsNameHan;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPromotionPrice() {
        return goodsPromotionPrice;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getId() {
        return id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public void setGiftGoodsCommonid(String giftGoodsCommonid) {
        this.giftGoodsCommonid = giftGoodsCommonid;
    }

    public void setGiftGoodsId(String giftGoodsId) {
        this.giftGoodsId = giftGoodsId;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNameHan(String goodsNameHan) {
        this.goodsNameHan = goodsNameHan;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPromotionPrice(String goodsPromotionPrice) {
        this.goodsPromotionPrice = goodsPromotionPrice;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setId(String id) {
        this.id = id;
    }
}
