/*
 * Holds one home-list entry: an int type code compared against the TYPE_ constants, an optional
 * JSONObject payload, an optional JSONArray payload, and a per-instance map of named timestamps.
 * Callers build it with either constructor and then read or write the public fields directly.
 */
package com.veldadex.mobimarketsim.ui.Home;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 首页列表项及其类型常量
public class HomeItem {
    /**
     * Public and mutable, and never checked against the constants below, so any int can be stored.
     */
    public int type;
    /**
     * Each constant's value equals the number in its name, and all the values are distinct. They
     * run from 0 to 44, then take scattered values such as 50, 70 to 76, 99, 101 to 104, 999, 1000
     * to 1039, and three above 10000.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22= 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_28 = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_30 = 30;
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    public static final int TYPE_33 = 33;
    public static final int TYPE_34 = 34;
    public static final int TYPE_35 = 35;
    public static final int TYPE_36 = 36;
    public static final int TYPE_37 = 37;
    public static final int TYPE_38 = 38;
    public static final int TYPE_39 = 39;
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;
    public static final int TYPE_42 = 42;
    public static final int TYPE_43 = 43;
    public static final int TYPE_44 = 44;
    public static final int TYPE_50 = 50;
    public static final int TYPE_70 = 70;
    public static final int TYPE_71 = 71;
    public static final int TYPE_72 = 72;
    /**
     * 999 sits just below the unbroken 1000 to 1039 run declared next.
     */
    public static final int TYPE_999 = 999;
    public static final int TYPE_1000 = 1000;
    public static final int TYPE_1001 = 1001;
    public static final int TYPE_1002 = 1002;
    public static final int TYPE_1003 = 1003;
    public static final int TYPE_1004 = 1004;
    public static final int TYPE_1005 = 1005;
    public static final int TYPE_1006 = 1006;
    public static final int TYPE_1007 = 1007;
    public static final int TYPE_1008 = 1008;
    public static final int TYPE_1009 = 1009;
    public static final int TYPE_1010 = 1010;
    public static final int TYPE_1011 = 1011;
    public static final int TYPE_1012 = 1012;
    public static final int TYPE_1013 = 1013;
    public static final int TYPE_1014 = 1014;
    public static final int TYPE_1015 = 1015;
    public static final int TYPE_1016 = 1016;
    public static final int TYPE_1017 = 1017;
    public static final int TYPE_1018 = 1018;
    public static final int TYPE_1019 = 1019;
    public static final int TYPE_1020 = 1020;
    public static final int TYPE_1021 = 1021;
    public static final int TYPE_1022 = 1022 ;
    public static final int TYPE_1023 = 1023;
    public static final int TYPE_1024 = 1024;
    public static final int TYPE_1025 = 1025;
    public static final int TYPE_1026 = 1026;
    public static final int TYPE_1027 = 1027;
    public static final int TYPE_1028 = 1028 ;
    public static final int TYPE_1029 = 1029 ;
    public static final int TYPE_1030 = 1030;
    public static final int TYPE_1031 = 1031;
    public static final int TYPE_1032 = 1032;
    public static final int TYPE_1033 = 1033;
    public static final int TYPE_1034 = 1034;
    public static final int TYPE_1035 = 1035;
    public static final int TYPE_1036 = 1036;
    public static final int TYPE_1037 = 1037;
    public static final int TYPE_1038 = 1038;
    public static final int TYPE_1039 = 1039;
    /**
     * Declared after the 1000 block, but numerically these four continue the 70 to 72 run above.
     */
    public static final int TYPE_73 = 73;
    public static final int TYPE_74 = 74;
    public static final int TYPE_75 = 75;
    public static final int TYPE_76 = 76;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;
    public static final int TYPE_103 = 103;
    public static final int TYPE_104 = 104;
    /**
     * Together with TYPE_10086 below, these are the only values above 10000.
     */
    public static final int TYPE_10123 = 10123;
    public static final int TYPE_10124 = 10124;
    public static final int TYPE_99 = 99 ;
    public static final int TYPE_10086 = 10086;
    /**
     * Null unless the three-argument constructor was given an array.
     */
    public JSONArray items;
    /**
     * Null after the one-argument constructor. Otherwise it is the very reference passed in, not a
     * copy.
     */
    public JSONObject data;
    /**
     * Created empty for each instance, so it is never null on a new item. Values are boxed Long,
     * so looking up an absent key gives null, not 0.
     */
    public Map<String, Long> timestamps = new HashMap<>();

    /** The same payload as data, for callers that read it as jsonObject. */
    public JSONObject getJsonObject() {
        // Returns the same reference as data, so a change made through either one is visible
        // through both.
        return data;
    }

    /**
     * Leaves data and items null; fits entries that carry only a type.
     */
    public HomeItem(int type) {
        this.type = type;
    }

    /**
     * Stores the given references as they are; any of them may be null.
     */
    public HomeItem(int type, JSONObject data, JSONArray items) {
        this.type = type;
        this.data = data;
        this.items = items;
    }
}
