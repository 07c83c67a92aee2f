package com.veldadex.mobimarketsim.common;

/**
 * API密钥配置类
 * 包含微信应用ID、密钥和公钥
 */
public class ApiKeys {

	/**
	 * 微信应用ID
	 */
	public static String appId = "YOUR_WECHAT_APP_ID";

	/**
	 * 微信应用密钥
	 */
	public static String appSecret = "YOUR_WECHAT_APP_SECRET";

	/**
	 * RSA公钥
	 */
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVLsMeoWj4IljBnSP/kKY/wMKMj1/LhLHpqbXyR0cX2V6HcE559gUPZMCjMOIlY5f8C7FCrLChP/2dkhyMiH5vxKJ/xbwsERCfkZgapACQ5fcooeudFkP8Gd4Y644A2yB4/oN6953WjTZ50yDwMp19tIRSuA5nYqNYcBLXYJRwGQIDAQAB";
}
