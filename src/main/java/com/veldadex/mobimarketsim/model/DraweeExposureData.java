/*
 * Holds one exposure record's seat, target, goods name, price, specification and data type as
 * strings, all set together by the constructor and changeable through setters.
 */
package com.veldadex.mobimarketsim.model;

/**
 * 曝光数据
 */
public class DraweeExposureData {
    /**
     * These initial values are replaced by the constructor, which assigns every field, so each one
     * ends as whatever was passed, null included.
     */
    private String seatId = "";

    private String targetId = "";

    private String goodsName = "";

    /**
     * The price is kept as a string, starting as the text zero, and is never parsed here.
     */
    private String goodsPrice = "0";

    private String specification = "";

    private String dataType = "";

    public DraweeExposureData(String seatId, String targetId, String goodsName, String goodsPrice, String specification, String dataType) {
        this.seatId = seatId;
        this.targetId = targetId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.specification = specification;
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getSpecification() {
        return specification;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
