/*
 * Mutable holder that PackageGoodsProvider fills field by field when the spec text of a multi-spec
 * goods entry is tapped. cartId, specCombId, goodsCommonId, goodsImg, goodsPrice and goodsId come
 * from that entry. blId and goodsKey come from the bl_id and goods_id of the enclosing
 * package_info. Only the implicit constructor exists, so every field stays null until its setter
 * runs.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class GoodsSpecEvent {
    private String cartId;
    private String specCombId;
    private String goodsCommonId;
    private String goodsImg;
    private String goodsPrice;
    /**
     * Holds the package's goods_id, unlike goodsId, which is the entry's own.
     */
    private String goodsKey;
    private String blId;
    private String goodsId;

    public String getCartId() {
        return cartId;
    }

    public String getSpecCombId() {
        return specCombId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsKey() {
        return goodsKey;
    }

    public String getBlId() {
        return blId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setSpecCombId(String specCombId) {
        this.specCombId = specCombId;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsKey(String goodsKey) {
        this.goodsKey = goodsKey;
    }

    public void setBlId(String blId) {
        this.blId = blId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
