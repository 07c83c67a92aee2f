/*
 * Mutable data holder with no logic of its own: every field is private and reached only through a
 * getter and setter that return or store the reference exactly as given, with no copy, check or
 * conversion. The outer object holds single values for one entry plus several lists whose element
 * types are the static nested classes below, and each ImageDatas element carries its own list of
 * AdsPictureDatas, so the data forms a tree two levels deep. No field is read or derived from
 * another, so callers decide which parts are filled and must expect null for any part never set.
 */
package com.veldadex.mobimarketsim.bean;

import java.util.List;

public class MultipleentranceInfo {

    /**
     * No constructor is declared, so the implicit no-argument one leaves this and every other
     * reference field null until a setter runs, and each primitive at its default; on a fresh
     * object, for example, getPit_code() and getImageDatas() both return null.
     */
    private String pit_code;
    /**
     * Elements are ImageDatas objects; the list reference is kept as passed to setImageDatas, so
     * later changes the caller makes to that list show through getImageDatas.
     */
    private List<ImageDatas> imageDatas;
    private String seat_id;
    private String image_type;
    private String image_title;
    private String image_data;
    /**
     * The only field with an initializer: on a fresh object getNewsflash_title() returns an empty
     * string while getImage_title() returns null. setNewsflash_title(null) still stores null, so
     * the initializer covers only the never-set case.
     */
    private String newsflash_title = "";
    private String image;
    /**
     * A single GroupbuyDataBean, while groupbuy_goods below is a list of GroupbuyGoodsBean; the
     * two are stored independently and nothing links their contents.
     */
    private GroupbuyDataBean groupbuy_data;
    private List<GroupbuyGoodsBean> groupbuy_goods;
    /**
     * These three list fields use camelCase names, unlike the snake_case fields above, and their
     * accessors follow the field names except for the group purchase pair.
     */
    private List<NewsFlashBean> newsFlashBeans;
    private List<GroupPurchaseBean> groupPurchaseBeans;
    private List<SaleGoodsBean> saleGoodsBeans;

    /**
     * Both this getter and its setter use the singular name GroupPurchaseBean but read and write
     * the plural field groupPurchaseBeans, so no method named getGroupPurchaseBeans exists.
     */
    public List<GroupPurchaseBean> getGroupPurchaseBean() {
        return groupPurchaseBeans;
    }

    public void setGroupPurchaseBean(final List<GroupPurchaseBean> groupPurchaseBeans) {
        this.groupPurchaseBeans = groupPurchaseBeans;
    }


    public List<SaleGoodsBean> getSaleGoodsBeans() {
        return saleGoodsBeans;
    }

    public void setSaleGoodsBeans(final List<SaleGoodsBean> saleGoodsBeans) {
        this.saleGoodsBeans = saleGoodsBeans;
    }

    public List<NewsFlashBean> getNewsFlashBeans() {
        return newsFlashBeans;
    }

    public void setNewsFlashBeans(final List<NewsFlashBean> newsFlashBeans) {
        this.newsFlashBeans = newsFlashBeans;
    }

    /**
     * Returns the stored list itself, not a copy; the same holds for every list getter in this
     * class and its nested classes.
     */
    public List<GroupbuyGoodsBean> getGroupbuy_goods() {
        return groupbuy_goods;
    }

    public void setGroupbuy_goods(final List<GroupbuyGoodsBean> groupbuy_goods) {
        this.groupbuy_goods = groupbuy_goods;
    }

    public GroupbuyDataBean getGroupbuy_data() {
        return groupbuy_data;
    }

    public void setGroupbuy_data(final GroupbuyDataBean groupbuy_data) {
        this.groupbuy_data = groupbuy_data;
    }

    public String getImage() {
        return image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public String getNewsflash_title() {
        return newsflash_title;
    }

    public void setNewsflash_title(final String newsflash_title) {
        this.newsflash_title = newsflash_title;
    }

    public String getPit_code() {
        return pit_code;
    }

    public void setPit_code(final String pit_code) {
        this.pit_code = pit_code;
    }

    public List<ImageDatas> getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(final List<ImageDatas> imageDatas) {
        this.imageDatas = imageDatas;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(final String seat_id) {
        this.seat_id = seat_id;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(final String image_type) {
        this.image_type = image_type;
    }

    public String getImage_title() {
        return image_title;
    }

    public void setImage_title(final String image_title) {
        this.image_title = image_title;
    }

    public String getImage_data() {
        return image_data;
    }

    public void setImage_data(final String image_data) {
        this.image_data = image_data;
    }


    /**
     * Element type of imageDatas. It repeats the outer seat_id, image_type, image_data and image
     * fields at item level and adds a rotate flag, a list of plain strings and a nested list of
     * AdsPictureDatas; outer and inner values are separate fields and neither is filled from the
     * other.
     */
    public static class ImageDatas {

        private String seat_id;
        private String image_type;
        private String image_data;
        private String image;
        /**
         * Primitive boolean, so false until setIs_rotate(true) is called; because the field name
         * already starts with is, its getter comes out as isIs_rotate.
         */
        private boolean is_rotate;
        /**
         * Strings are held as given; the class does not check that the list is non-null, non-empty
         * or free of duplicates.
         */
        private List<String> image_array;
        private List<AdsPictureDatas> adspictures;

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(final String seat_id) {
            this.seat_id = seat_id;
        }

        public String getImage_type() {
            return image_type;
        }

        public void setImage_type(final String image_type) {
            this.image_type = image_type;
        }

        public String getImage_data() {
            return image_data;
        }

        public void setImage_data(final String image_data) {
            this.image_data = image_data;
        }

        public String getImage() {
            return image;
        }

        public void setImage(final String image) {
            this.image = image;
        }

        public boolean isIs_rotate() {
            return is_rotate;
        }

        public void setIs_rotate(final boolean is_rotate) {
            this.is_rotate = is_rotate;
        }

        public List<String> getImage_array() {
            return image_array;
        }

        public void setImage_array(final List<String> image_array) {
            this.image_array = image_array;
        }

        public List<AdsPictureDatas> getAdspictures() {
            return adspictures;
        }

        public void setAdspictures(final List<AdsPictureDatas> adspictures) {
            this.adspictures = adspictures;
        }
    }

    /**
     * Element type of ImageDatas.adspictures, the deepest level of the tree. Its four string
     * fields include image_value, where ImageDatas has image_data instead.
     */
    public static class AdsPictureDatas {

        private String image;
        private String image_type;
        private String image_value;
        private String seat_id;

        public String getImage() {
            return image;
        }

        public void setImage(final String image) {
            this.image = image;
        }

        public String getImage_type() {
            return image_type;
        }

        public void setImage_type(final String image_type) {
            this.image_type = image_type;
        }

        public String getImage_value() {
            return image_value;
        }

        public void setImage_value(final String image_value) {
            this.image_value = image_value;
        }

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(final String seat_id) {
            this.seat_id = seat_id;
        }
    }

    /**
     * Element type of newsFlashBeans. Unlike the outer newsflash_title, its own newsflash_title
     * has no initializer, so it is null until set; newsflash_color is kept as a string and not
     * parsed here.
     */
    public static class NewsFlashBean {

        private String newsflash_title;
        private String newsflash_type;
        private String newsflash_data;
        private String newsflash_color;

        public String getNewsflash_title() {
            return newsflash_title;
        }

        public void setNewsflash_title(final String newsflash_title) {
            this.newsflash_title = newsflash_title;
        }

        public String getNewsflash_type() {
            return newsflash_type;
        }

        public void setNewsflash_type(final String newsflash_type) {
            this.newsflash_type = newsflash_type;
        }

        public String getNewsflash_data() {
            return newsflash_data;
        }

        public void setNewsflash_data(final String newsflash_data) {
            this.newsflash_data = newsflash_data;
        }

        public String getNewsflash_color() {
            return newsflash_color;
        }

        public void setNewsflash_color(final String newsflash_color) {
            this.newsflash_color = newsflash_color;
        }
    }

    /**
     * Type of the single groupbuy_data field. now_time, start_time and end_time are plain strings
     * and counttime is a long that starts at 0; no method here parses the times or computes
     * counttime from them, so it holds exactly what setCounttime last stored.
     */
    public static class GroupbuyDataBean {

        private String item_id;
        private String item_text;
        private String item_data;
        private String now_time;
        private String start_time;
        private String end_time;
        private long counttime;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(final String item_id) {
            this.item_id = item_id;
        }

        public String getItem_text() {
            return item_text;
        }

        public void setItem_text(final String item_text) {
            this.item_text = item_text;
        }

        public String getItem_data() {
            return item_data;
        }

        public void setItem_data(final String item_data) {
            this.item_data = item_data;
        }

        public String getNow_time() {
            return now_time;
        }

        public void setNow_time(final String now_time) {
            this.now_time = now_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(final String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(final String end_time) {
            this.end_time = end_time;
        }

        public long getCounttime() {
            return counttime;
        }

        public void setCounttime(final long counttime) {
            this.counttime = counttime;
        }
    }

    /**
     * Element type of groupbuy_goods. Both prices are strings, so any arithmetic, such as
     * comparing groupbuy_price with goods_price, needs the caller to parse them first; a value
     * like "12.50" stays text here.
     */
    public static class GroupbuyGoodsBean {

        private String goods_id;
        private String groupbuy_price;
        private String goods_image;
        private String goods_price;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(final String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGroupbuy_price() {
            return groupbuy_price;
        }

        public void setGroupbuy_price(final String groupbuy_price) {
            this.groupbuy_price = groupbuy_price;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(final String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(final String goods_price) {
            this.goods_price = goods_price;
        }
    }

    /**
     * Element type of groupPurchaseBeans. group_purchase_member_limit is a String rather than a
     * number, so the class enforces no range on it; a value such as "3" must be parsed by the
     * caller before use as a count.
     */
    public static class GroupPurchaseBean {

        private String goods_id;
        private String goods_price;
        private String goods_image;
        private String group_purchase_price;
        private String group_purchase_member_limit;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(final String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(final String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(final String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGroup_purchase_price() {
            return group_purchase_price;
        }

        public void setGroup_purchase_price(final String group_purchase_price) {
            this.group_purchase_price = group_purchase_price;
        }

        public String getGroup_purchase_member_limit() {
            return group_purchase_member_limit;
        }

        public void setGroup_purchase_member_limit(final String group_purchase_member_limit) {
            this.group_purchase_member_limit = group_purchase_member_limit;
        }
    }

    /**
     * Element type of saleGoodsBeans. It is keyed by goods_commonid instead of the goods_id used
     * by GroupbuyGoodsBean and GroupPurchaseBean, and pairs goods_marketprice with goods_price,
     * both kept as strings.
     */
    public static class SaleGoodsBean {

        private String goods_commonid;
        private String goods_image;
        private String goods_marketprice;
        private String goods_price;

        public String getGoods_commonid() {
            return goods_commonid;
        }

        public void setGoods_commonid(final String goods_commonid) {
            this.goods_commonid = goods_commonid;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(final String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_marketprice() {
            return goods_marketprice;
        }

        public void setGoods_marketprice(final String goods_marketprice) {
            this.goods_marketprice = goods_marketprice;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(final String goods_price) {
            this.goods_price = goods_price;
        }
    }
}
