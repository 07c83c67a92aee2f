/*
 * Page addresses built once, when this class initializes, by joining ServerConfig bases with
 * paths; later changes to ServerConfig fields do not update these strings. The sign-in page uses
 * the https wap base, and the other pages use the http bases.
 */
package com.veldadex.mobimarketsim.net.config;

public class UrlConfig {
    public static String signinUrl = ServerConfig.httpsWapUrl + "views/new_signin.html";
    public static  String feedbackUrl =  ServerConfig.wapUrl + "feedback/views/index.html";
    public static String logisticsUrl = ServerConfig.wapUrl + "logistics_query/views/index.html";
    public static  String articleListUrl = ServerConfig.wapUrl + "views/article_list.html";
    public static  String wapRoot = "" + ServerConfig.wapUrl;
    public static String rechargeUrl = ServerConfig.baseUrl + "wap_b12/RechargeCenter/index.html";
    /**
     * Callers append the id, so id 42 gives a string ending in article_id=42.
     */
    public static String articleDetailUrl =  ServerConfig.wapUrl + "tmpl/article_show.html?article_id=";
    public static  String memberInfoUrl = ServerConfig.baseUrl + "?act=member_index&op=member_info_v2";
}
