package com.veldadex.mobimarketsim.model;

import java.util.ArrayList;

/**
 * The member's own profile (bz_ctr=member_index&bz_func=get_member_info), parsed with Gson; the
 * field names are the JSON keys. Sex is "0" unknown, "1" man, "2" woman; wechat_bind "1" bound.
 */
public class UserInfoBean {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private MemberInfoBean member_info;

        public MemberInfoBean getMember_info() {
            return member_info;
        }

        public static class MemberInfoBean {
            private String member_avatar;
            private String member_nickname;
            private String member_sex;
            private String member_birthday;
            private String member_qq;
            private String member_mobile;
            private String member_wechat_bind;
            private String member_bind_wechat_name;
            /** The age-group tags offered for choosing (e.g. "00后"). */
            private ArrayList<String> years_tag;

            public String getMember_avatar() {
                return member_avatar;
            }

            public String getMember_nickname() {
                return member_nickname;
            }

            public String getMember_sex() {
                return member_sex;
            }

            public String getMember_birthday() {
                return member_birthday;
            }

            public String getMember_qq() {
                return member_qq;
            }

            public String getMember_mobile() {
                return member_mobile;
            }

            public String getMember_wechat_bind() {
                return member_wechat_bind;
            }

            public String getMember_bind_wechat_name() {
                return member_bind_wechat_name;
            }

            public ArrayList<String> getYears_tag() {
                return years_tag;
            }
        }
    }
}
