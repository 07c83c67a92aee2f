package com.veldadex.mobimarketsim.event;

/**
 * Posted by a discount goods card's cart button on the discount purchase page: the page then
 * opens the spec chooser for the goods and adds the choice to the cart.
 */
public class AddToCartEvent {

    private final String goodsId;
    private final String goodsCommonId;
    private final String goodsImage;
    private final String goodsPrice;
    private final String pageSeatId;

    public AddToCartEvent(String goodsId, String goodsCommonId, String goodsImage, String goodsPrice, String pageSeatId) {
        this.goodsId = goodsId;
        this.goodsCommonId = goodsCommonId;
        this.goodsImage = goodsImage;
        this.goodsPrice = goodsPrice;
        this.pageSeatId = pageSeatId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getPageSeatId() {
        return pageSeatId;
    }
}
