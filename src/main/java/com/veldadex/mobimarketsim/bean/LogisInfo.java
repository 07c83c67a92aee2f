/*
 * Holds the logistics status of one order: its id, order number, state text, update time and the
 * goods it contains, each described by a nested GoodsBean. Every scalar is kept as a String,
 * including prices, rates and quantities, so any parsing or arithmetic happens in the callers.
 * Both classes are plain getter/setter holders with no validation and no defaults beyond Java's
 * null. Nothing keeps a GoodsBean's order_id and order_sn equal to those of the LogisInfo that
 * holds it.
 */
package com.veldadex.mobimarketsim.bean;

import java.util.List;

public class LogisInfo {
    /**
     * Null until setGoods is called, so code reading it must handle that case.
     */
    private List<GoodsBean> goods; // 订单里的商品信息
    /**
     * Kept separately from order_sn; both are opaque strings here.
     */
    private String order_id;
    private String order_sn;  // 订单号
    private String state; // 物流状态
    private String update_time; // 更新时间

    /**
     * Returns the stored list itself, so changes made through it change this object's goods.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getState() {
        return state;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * Changing the order id does not update the order_id of goods already in the list.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Static nested class, so instances need no enclosing LogisInfo and can be built on their own.
     */
    public static class GoodsBean {
        private String buyer_id; // 买家ID
        private String goods_id; // 商品ID
        /**
         * The rate is kept as text; no format such as percent or fraction is enforced here.
         */
        private String commis_rate; // 佣金比例
        private String gc_id; //  分类ID
        private String goods_commonid; // 商品公共ID
        /**
         * Cost, paid and standard prices are all text, so comparing them as strings gives lexical
         * rather than numeric order; for example "9.00" sorts after "10.00".
         */
        private String goods_costprice; // 成本价
        private String goods_image;  // 商品图片
        private String goods_name; // 商品名称
        /**
         * Stored next to goods_name with no link between them; each has its own getter and setter.
         */
        private String goods_name_han;
        /**
         * The quantity is a String too; converting it with Integer.parseInt fails on null or
         * non-digit text.
         */
        private String goods_num;  // 购买数量
        private String goods_pay_price; // 实际支付价格
        private String goods_price; // 商品标准价格
        private String goods_type; // 商品类型
        /**
         * Duplicates the parent order fields; setting one level leaves the other unchanged.
         */
        private String order_id; // 订单ID
        private String order_sn; // 订单号
        private String promotions_id; // 促销活动ID
        private String rec_id;
        private String storage_position; // 存放位置
        private String store_id; // 店铺ID
        private String supplier; // 供应商
        /**
         * These three fields are set and read independently; none is derived from another.
         */
        private String seat_id; // 页面位置
        private String page_id; // 页面ID
        private String page_value; // 页面值
        /**
         * May be null or empty; the list is stored and returned by reference.
         */
        private List<String> goods_spec; // 商品属性名称

        public String getBuyer_id() {
            return buyer_id;
        }

        public String getCommis_rate() {
            return commis_rate;
        }

        public String getGc_id() {
            return gc_id;
        }

        public String getGoods_commonid() {
            return goods_commonid;
        }

        public String getGoods_costprice() {
            return goods_costprice;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_name_han() {
            return goods_name_han;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_pay_price() {
            return goods_pay_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public List<String> getGoods_spec() {
            return goods_spec;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPage_id() {
            return page_id;
        }

        public String getPage_value() {
            return page_value;
        }

        public String getPromotions_id() {
            return promotions_id;
        }

        public String getRec_id() {
            return rec_id;
        }

        public String getSeat_id() {
            return seat_id;
        }

        public String getStorage_position() {
            return storage_position;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getSupplier() {
            return supplier;
        }

        /**
         * Setters accept any value, including null or empty text, without checking it.
         */
        public void setBuyer_id(String buyer_id) {
            this.buyer_id = buyer_id;
        }

        public void setCommis_rate(String commis_rate) {
            this.commis_rate = commis_rate;
        }

        public void setGc_id(String gc_id) {
            this.gc_id = gc_id;
        }

        public void setGoods_commonid(String goods_commonid) {
            this.goods_commonid = goods_commonid;
        }

        public void setGoods_costprice(String goods_costprice) {
            this.goods_costprice = goods_costprice;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_name_han(String goods_name_han) {
            this.goods_name_han = goods_name_han;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public void setGoods_pay_price(String goods_pay_price) {
            this.goods_pay_price = goods_pay_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_spec(List<String> goods_spec) {
            this.goods_spec = goods_spec;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public void setPage_value(String page_value) {
            this.page_value = page_value;
        }

        public void setPromotions_id(String promotions_id) {
            this.promotions_id = promotions_id;
        }

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public void setStorage_position(String storage_position) {
            this.storage_position = storage_position;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }
    }
}
