package com.kotlin.api.domain.discover;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * One short video of the "take a look" feed (discovery&take_look, take_look_one) with the goods it
 * shows. A Java bean because Kotlin callers use both forms, entity.lookNum and entity.getLookNum().
 * lookNum, likeNum, cnt, isLike and isFavorite are changed in place when the user views, likes or
 * collects, so the list shows the new counts without a reload.
 */
@Keep
public class DiscoverTakeLookEntity implements MultiItemEntity {

    /** View type of DiscoverTakeLookProvider in the feed adapter. */
    public static final int ITEM_TYPE = 1000039;

    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_commonid")
    private String goodsCommonid;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("goods_image")
    private String goodsImage;
    @SerializedName("goods_price")
    private String goodsPrice;
    @SerializedName("goods_marketprice")
    private String goodsMarketPrice;
    @SerializedName("goods_promotion_name")
    private String goodsPromotionName;
    @SerializedName("goods_share_url")
    private String goodsShareUrl;
    @SerializedName("seat_id")
    private String seatId;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_cover")
    private String videoCover;
    /** Cover size in px; null when the server leaves it out. */
    @SerializedName("video_cover_x")
    private Integer videoCoverX;
    @SerializedName("video_cover_y")
    private Integer videoCoverY;
    /** How many have watched; null when absent. */
    @SerializedName("look_num")
    private Integer lookNum;
    @SerializedName("together_look_num")
    private int togetherLookNum;
    @SerializedName("like_num")
    private int likeNum;
    /** How many have collected the goods. */
    @SerializedName("cnt")
    private int cnt;
    /** "1" liked, "0" not. */
    @SerializedName("is_like")
    private String isLike;
    /** "1" collected, "0" not. */
    @SerializedName("is_favorite")
    private String isFavorite;
    /** 1 when the goods can go straight into the cart. */
    @SerializedName("canAddShoppingCart")
    private Integer canAddShoppingCart;
    @SerializedName("canNotAddShoppingCartReason")
    private String canNotAddShoppingCartReason;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsCommonid() {
        return goodsCommonid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsMarketPrice() {
        return goodsMarketPrice;
    }

    public String getGoodsPromotionName() {
        return goodsPromotionName;
    }

    public String getGoodsShareUrl() {
        return goodsShareUrl;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public Integer getVideoCoverX() {
        return videoCoverX;
    }

    public Integer getVideoCoverY() {
        return videoCoverY;
    }

    public Integer getLookNum() {
        return lookNum;
    }

    public void setLookNum(Integer lookNum) {
        this.lookNum = lookNum;
    }

    public int getTogetherLookNum() {
        return togetherLookNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Integer getCanAddShoppingCart() {
        return canAddShoppingCart;
    }

    public String getCanNotAddShoppingCartReason() {
        return canNotAddShoppingCartReason;
    }
}
