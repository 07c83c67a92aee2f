/*
 * Carries one add-to-cart request as text. CartAdder parses quantity as an int and goodsId as a
 * long, so both must hold numeric text.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.bean;

public class CartAddRequest {
    //商品id
    private String goodsId;
    //单价
    private String price;
    //数量
    private String quantity;
    //规格
    private String spec;

    /**
     * The argument order is goodsId, price, quantity, spec, while CartItem takes goodsId, price,
     * spec, count.
     */
    public CartAddRequest(String goodsId, String price, String quantity, String spec) {
        this.goodsId = goodsId;
        this.price = price;
        this.quantity = quantity;
        this.spec = spec;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPrice() {
        return price;
    }

    public String getSpec() {
        return spec;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
