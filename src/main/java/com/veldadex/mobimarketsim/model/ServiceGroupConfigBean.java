/*
 * A response type that adds a datas object to the fields inherited from ActivityListEntity. The
 * nested DatasBean holds eight string ids, one per screen area named by its field, and each starts
 * with the same default value. The default stays in place unless a setter, or a mapper that writes
 * fields after construction, replaces it.
 */
package com.veldadex.mobimarketsim.model;

import com.veldadex.okhttputils.entity.ActivityListEntity;

public class ServiceGroupConfigBean extends ActivityListEntity{

    /**
     * datas : {"qiyu_group_goods_detail":"908606","qiyu_group_home_nav":"908606","qiyu_group_order_detail":"908606","qiyu_group_refund":"908606","qiyu_group_shop_cart_nav":"908606","qiyu_group_store":"908606","qiyu_group_user_center_content":"908606","qiyu_group_user_center_nav":"908606"}
     */

    private DatasBean datas;

    /**
     * Returns null when datas was never set, so callers must check before reading any group id
     * from it.
     */
    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Every field has an initializer, so a DatasBean made by its default constructor already holds
     * the default id for all eight areas. A missing key leaves that default, while an explicit
     * null passed to a setter replaces it.
     */
    public static class DatasBean {
        /**
         * qiyu_group_goods_detail : 908606
         * qiyu_group_home_nav : 908606
         * qiyu_group_order_detail : 908606
         * qiyu_group_refund : 908606
         * qiyu_group_shop_cart_nav : 908606
         * qiyu_group_store : 908606
         * qiyu_group_user_center_content : 908606
         * qiyu_group_user_center_nav : 908606
         */

        private String qiyu_group_goods_detail = "908606";

        private String qiyu_group_home_nav = "908606";

        private String qiyu_group_shop_cart_nav = "908606";

        private String qiyu_group_user_center_nav = "908606";

        private String qiyu_group_user_center_content = "908606";

        private String qiyu_group_order_detail = "908606";

        private String qiyu_group_refund = "908606";

        private String qiyu_group_store = "908606";

        /**
         * Each accessor pair reads or writes exactly one area's id. The setters do not validate,
         * so an empty string or null is stored as given.
         */
        public String getQiyu_group_goods_detail() {
            return qiyu_group_goods_detail;
        }

        public void setQiyu_group_goods_detail(String qiyu_group_goods_detail) {
            this.qiyu_group_goods_detail = qiyu_group_goods_detail;
        }

        public String getQiyu_group_home_nav() {
            return qiyu_group_home_nav;
        }

        public void setQiyu_group_home_nav(String qiyu_group_home_nav) {
            this.qiyu_group_home_nav = qiyu_group_home_nav;
        }

        public String getQiyu_group_order_detail() {
            return qiyu_group_order_detail;
        }

        public void setQiyu_group_order_detail(String qiyu_group_order_detail) {
            this.qiyu_group_order_detail = qiyu_group_order_detail;
        }

        public String getQiyu_group_refund() {
            return qiyu_group_refund;
        }

        public void setQiyu_group_refund(String qiyu_group_refund) {
            this.qiyu_group_refund = qiyu_group_refund;
        }

        public String getQiyu_group_shop_cart_nav() {
            return qiyu_group_shop_cart_nav;
        }

        public void setQiyu_group_shop_cart_nav(String qiyu_group_shop_cart_nav) {
            this.qiyu_group_shop_cart_nav = qiyu_group_shop_cart_nav;
        }

        public String getQiyu_group_store() {
            return qiyu_group_store;
        }

        public void setQiyu_group_store(String qiyu_group_store) {
            this.qiyu_group_store = qiyu_group_store;
        }

        public String getQiyu_group_user_center_content() {
            return qiyu_group_user_center_content;
        }

        public void setQiyu_group_user_center_content(String qiyu_group_user_center_content) {
            this.qiyu_group_user_center_content = qiyu_group_user_center_content;
        }

        public String getQiyu_group_user_center_nav() {
            return qiyu_group_user_center_nav;
        }

        public void setQiyu_group_user_center_nav(String qiyu_group_user_center_nav) {
            this.qiyu_group_user_center_nav = qiyu_group_user_center_nav;
        }
    }
}
