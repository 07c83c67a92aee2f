package com.veldadex.okhttputils.json;

/**
 * 与 JsonUtils.fromJson 相同的解析入口。
 */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }
}
