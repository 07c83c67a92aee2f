package com.veldadex.mobimarketsim.event;

/**
 * Posted by a goods card's cart button on the multi-pick page: the page then opens the spec
 * chooser for the goods and adds the choice to the cart.
 */
public class AddToCartEvent2 {

    private final String goodsId;
    private final String goodsCommonId;
    private final String image;
    private final String price;
    private final String setId;

    public AddToCartEvent2(String goodsId, String goodsCommonId, String image, String price, String setId) {
        this.goodsId = goodsId;
        this.goodsCommonId = goodsCommonId;
        this.image = image;
        this.price = price;
        this.setId = setId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    /** The exposure seat id of the card. */
    public String getSetId() {
        return setId;
    }
}
