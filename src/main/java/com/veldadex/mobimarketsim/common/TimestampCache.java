package com.veldadex.mobimarketsim.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 时间戳缓存类
 */
public class TimestampCache {

	/**
	 * 以字符串为键的时间戳映射表
	 */
	public static Map<String, Long> timestamps = new HashMap<>();
}
