/*
 * Maps home-feed section names to two independent values: a layout resource to inflate and an
 * integer index that tells section kinds apart. Matching is exact and case-sensitive, and a null
 * name throws NullPointerException from the String switch. Unknown names give 0 from getLayoutId
 * and -1 from getSectionIndex.
 */
package com.veldadex.mobimarketsim.home;

import com.veldadex.mobimarketsim.R;

/**
 * 首页 section type 与 layout / index 的映射
 */
public class HomeSectionMapper {

    /**
     * Several names share one layout: home1, home1_1 and home13_1 all inflate item_recommend_adv,
     * while getSectionIndex still gives them 3, 19 and 24, so callers can tell them apart.
     */
    static public int getLayoutId(String sectionName) {
        switch (sectionName) {
            case "adv_list": return R.layout.head_home;
            case "recommend": return R.layout.ui_home_recommend;
            case "home1":
            case "home1_1":
            case "home13_1": return R.layout.item_recommend_adv;
            case "home2":
            case "home2_1": return R.layout.item_recommend_left;
            case "home4":
            case "home4_1": return R.layout.item_recommend_right;
            case "home5": return R.layout.item_recommend_211;
            case "home6": return R.layout.item_recommend_23;
            case "home7": return R.layout.item_recommend_111;
            case "home8": return R.layout.item_recommend_2111;
            case "home9": return R.layout.item_recommend_11;
            case "home10": return R.layout.item_recommend_1111;
            case "home10_1": return R.layout.item_home_classification;
            case "home11": return R.layout.item_recommend_322;
            case "home12": return R.layout.item_recommend_more;
            case "home13_2": return R.layout.item_recommend_noborder_111;
            case "home14": return R.layout.item_recommend_new_11;
            case "home24": return R.layout.item_recommend_24;
            case "goods3": return R.layout.item_recommend_goods_new;
            case "goods": return R.layout.item_recommend_goods;
            case "groupbuy": return R.layout.item_recommend_shortbuy;
            case "video": return R.layout.item_recommend_video_2to1_template;
            case "sign_voucher": return R.layout.item_home_sign_roll_colar;
            case "special":
            case "goods4": return R.layout.item_home_horizontal;
            case "home_class": return R.layout.head_home_class;
            default:
                // 0 is never a valid resource id, so it marks a name with no layout; names such as
                // loadMore or scroll_to_bottom have an index but fall through to this.
                return 0;
        }
    }

    /**
     * Each name maps to a distinct index, but the values are neither contiguous nor ordered by
     * name: 6 and 27 are unused, and some run above 1000, up to 10086 for multi.
     */
    static public int getSectionIndex(String sectionName) {
        switch (sectionName) {
            case "adv_list": return 0;
            case "home_class": return 1;
            case "groupbuy": return 2;
            case "home1": return 3;
            case "home2": return 4;
            case "home2_1": return 5;
            case "home4": return 7;
            case "home4_1": return 8;
            case "home5": return 9;
            case "home6": return 10;
            case "home7": return 11;
            case "home8": return 12;
            case "home9": return 13;
            case "home10": return 14;
            case "home10_1": return 20;
            case "home11": return 15;
            case "home12": return 16;
            case "home14": return 26;
            case "goods": return 17;
            case "goods3": return 18;
            case "sign_voucher": return 28;
            case "video": return 29;
            case "special": return 21;
            case "goods4": return 22;
            // These bottom-row names, like scroll_to_bottom_no_padding at 999, have no layout in
            // getLayoutId.
            case "scroll_to_bottom": return 1000;
            case "scroll_to_bottom_white": return 1001;
            case "scroll_to_bottom_new": return 1002;
            case "selectBar": return 36;
            case "selectItem": return 37;
            case "categoryGoods": return 39;
            case "scroll_to_bottom_no_padding": return 999;

            case "recommend": return 23;
            case "home1_1": return 19;
            case "home13_1": return 24;
            case "home13_2": return 25;
            case "home24": return 42;
            case "discover": return 50;

            case "dateTitle": return 99;
            case "home16": return 30;
            case "home17": return 31;
            case "home18": return 32;
            case "home19": return 33;
            case "home20": return 34;
            case "home21": return 35;
            case "home25": return 1006;
            case "logistics": return 1019;
            case "home23": return 38;
            case "loadMore": return 40;
            case "home22": return 41;
            case "home22_1": return 43;
            case "home22_2": return 44;

            case "home26": return 1010;
            case "home28": return 1020;
            case "home29": return 1025;
            case "home30": return 1026;
            case "multi": return 10086;
            case "luckmoney": return 1022;
            case "home31": return 1028;
            case "Home_Discount": return 1032;
            case "Home_Good_Market": return 1029;
            case "Home_Top": return 1030;
            case "Home_Recent_Look": return 1031;
            case "Top_Carousel": return 1034;
            case "home32": return 1035;
            case "nav": return 1036;
            case "title": return 1037;
            case "home33": return 1038;

            // -1 rather than 0 marks an unknown name, because 0 is already the index of adv_list.
            default: return -1;
        }
    }
}
