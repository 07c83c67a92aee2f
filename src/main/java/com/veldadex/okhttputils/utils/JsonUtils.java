package com.veldadex.okhttputils.utils;

/**
 * 与 json.JsonUtils.fromJson 相同的解析入口。
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return com.veldadex.okhttputils.json.JsonUtils.fromJson(json, clazz);
    }
}
