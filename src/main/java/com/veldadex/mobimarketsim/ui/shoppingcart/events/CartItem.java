/*
 * Mutable holder for one cart line: ids, name, image, price, spec name, and selected and enabled
 * flags. Every field can be set after construction. The image field answers to two names: getImage
 * and getImageUrl both read it, and setImage and setImageUrl both write it.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class CartItem {
    private String cartId;
    private String goodsId;
    private String goodsName;
    private String image;
    private String goodsPrice;
    private String specName;
    /**
     * Boxed so that the setters can store null, although the constructor takes primitives and so
     * always starts both flags non-null.
     */
    private Boolean selected;
    private Boolean enabled;

    public CartItem(String cartId, String goodsId, String goodsName, String image, String goodsPrice, String specName, boolean selected, boolean enabled) {
        this.cartId = cartId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.image = image;
        this.goodsPrice = goodsPrice;
        this.specName = specName;
        this.selected = selected;
        this.enabled = enabled;
    }

    public String getImage() {
        return image;
    }

    /**
     * Alias of getImage, returning the same field.
     */
    public String getImageUrl() {
        return image;
    }

    public String getSpecName() {
        return specName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getCartId() {
        return cartId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Alias of setImage, writing the same field.
     */
    public void setImageUrl(String image) {
        this.image = image;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
