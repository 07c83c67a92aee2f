package com.veldadex.mobimarketsim.model;

import java.util.List;

/**
 * The members of a purchase group (bz_ctr=group_purchase&bz_func=join_in_purchase), parsed with
 * Gson; the field names are the JSON keys.
 */
public class GroupBean {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String member_id;
        private String member_avatar;

        public String getMember_id() {
            return member_id;
        }

        public String getMember_avatar() {
            return member_avatar;
        }
    }
}
