/*
 * Response bean extending BaseBean whose datas list holds one DatasBean per group-purchase entry,
 * each with host ids, member avatar and count, member limit, remaining vacancies, and start and
 * end times.
 */
package com.veldadex.mobimarketsim.model;

import com.veldadex.okhttputils.bean.BaseBean;

import java.util.List;

public class GroupListBean extends BaseBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so instances can be created without an outer GroupListBean.
     */
    public static class DatasBean {
        private String member_avatar;
        /**
         * getEnd_time returns this value times 1000 while setEnd_time stores its argument
         * unchanged, so passing a getter result back into the setter multiplies it again on each
         * round.
         */
        private long end_time;
        private String group_purchase_member_limit;
        private String host_member_id;
        private String host_order_id;
        private String member_num;
        /**
         * An int that starts at 0, unlike member_num and the member limit, which are strings that
         * stay null until set.
         */
        private int purchase_left_vacancy;
        /**
         * A string that gets no scaling, unlike end_time.
         */
        private String start_time;

        public long getEnd_time() {
            // Scales by 1000 in long arithmetic, so a stored 1600000000 returns 1600000000000.
            return end_time*1000;
        }

        public String getGroup_purchase_member_limit() {
            return group_purchase_member_limit;
        }

        public String getHost_member_id() {
            return host_member_id;
        }

        public String getHost_order_id() {
            return host_order_id;
        }

        public String getMember_avatar() {
            return member_avatar;
        }

        public String getMember_num() {
            return member_num;
        }

        public int getPurchase_left_vacancy() {
            return purchase_left_vacancy;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setGroup_purchase_member_limit(String group_purchase_member_limit) {
            this.group_purchase_member_limit = group_purchase_member_limit;
        }

        public void setHost_member_id(String host_member_id) {
            this.host_member_id = host_member_id;
        }

        public void setHost_order_id(String host_order_id) {
            this.host_order_id = host_order_id;
        }

        public void setMember_avatar(String member_avatar) {
            this.member_avatar = member_avatar;
        }

        public void setMember_num(String member_num) {
            this.member_num = member_num;
        }

        public void setPurchase_left_vacancy(int purchase_left_vacancy) {
            this.purchase_left_vacancy = purchase_left_vacancy;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
