/*
 * Static, non-final server settings: a timeout in seconds and four base addresses that UrlConfig
 * joins with page paths.
 */
package com.veldadex.mobimarketsim.net.config;

public class ServerConfig {

    public static int timeoutSeconds = 15;
    public static String baseUrl ="http://www.shop.example/";
    public static String testUrl = "http://test.shop.example/mobile_app/";
    public static String wapUrl ="http://www.shop.example/wap_app/";
    public static String httpsWapUrl = "https://www.shop.example/wap_app/";
}
