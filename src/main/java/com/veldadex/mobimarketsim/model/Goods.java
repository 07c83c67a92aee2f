/*
 * Serializable record of one goods item: ids, image and mark data, names, prices, sales count,
 * shop and seat, plus a type string. Every field is a string except goodsMark, a list of strings,
 * and each is read and written only through its getter and setter with no defaults or checks, so
 * unset fields are null.
 */
package com.veldadex.mobimarketsim.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets a whole Goods be written into an Intent extra or Bundle, which only works
 * while every field, including the list passed to setGoodsMark, holds serializable values.
 */
public class Goods implements Serializable {
    private String gcId;

    private String goodsCommonId;

    private String goodsFreight;

    private String goodsId;

    /**
     * The four image-mark fields are independent strings, and nothing here checks that a mark id
     * comes with a matching type or cover.
     */
    private String goodsImageMarkCover;

    private String goodsImageMarkId;

    private String goodsImageMarkType;

    private String goodsImageVideoMark;

    private String goodsImg;

    /**
     * The only non-string field; getGoodsMark returns the stored list itself, so changes made
     * through it alter this object.
     */
    private List<String> goodsMark;

    /**
     * Market, regular and promotion prices are separate strings, and the class neither compares
     * them nor picks which one to display.
     */
    private String goodsMarketPrice;

    private String goodsName;

    private String goodsNameHan;

    private String goodsPrice;

    private String goodsPromotionPrice;

    /**
     * The sales number is text like the prices, so it must be parsed before counting.
     */
    private String goodsSaleNum;

    private String goodsSpec;

    /**
     * Carried alongside the goods data; DraweeExposureData also takes a seat id, though this class
     * builds none.
     */
    private String seatId;

    private String shopId;

    private String shopName;

    /**
     * A free string with no set of allowed values enforced here.
     */
    private String type;


    public String getGcId() {
        return gcId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImageMarkCover() {
        return goodsImageMarkCover;
    }

    public String getGoodsImageMarkId() {
        return goodsImageMarkId;
    }

    public String getGoodsImageMarkType() {
        return goodsImageMarkType;
    }

    public String getGoodsImageVideoMark() {
        return goodsImageVideoMark;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public List<String> getGoodsMark() {
        return goodsMark;
    }

    public String getGoodsMarketPrice() {
        return goodsMarketPrice;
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

    public String getGoodsSaleNum() {
        return goodsSaleNum;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getType() {
        return type;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImageMarkCover(String goodsImageMarkCover) {
        this.goodsImageMarkCover = goodsImageMarkCover;
    }

    public void setGoodsImageMarkId(String goodsImageMarkId) {
        this.goodsImageMarkId = goodsImageMarkId;
    }

    public void setGoodsImageMarkType(String goodsImageMarkType) {
        this.goodsImageMarkType = goodsImageMarkType;
    }

    public void setGoodsImageVideoMark(String goodsImageVideoMark) {
        this.goodsImageVideoMark = goodsImageVideoMark;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsMark(List<String> goodsMark) {
        this.goodsMark = goodsMark;
    }

    public void setGoodsMarketPrice(String goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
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

    public void setGoodsSaleNum(String goodsSaleNum) {
        this.goodsSaleNum = goodsSaleNum;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
