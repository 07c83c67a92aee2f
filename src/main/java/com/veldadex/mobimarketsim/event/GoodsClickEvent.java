package com.veldadex.mobimarketsim.event;

/**
 * Posted when a goods card of a recommendation list is tapped: its list position, the goods'
 * common id and the scene it belongs to (the list's like type, e.g. "center" on the personal
 * page), so the page can insert goods similar to it after the card.
 */
public class GoodsClickEvent {

    private final int position;
    private final String goodsCommonId;
    public final String scene;

    public GoodsClickEvent(int position, String goodsCommonId, String scene) {
        this.position = position;
        this.goodsCommonId = goodsCommonId;
        this.scene = scene;
    }

    public int getPosition() {
        return position;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    /** The scene the card was tapped in. */
    public String getSource() {
        return scene;
    }
}
