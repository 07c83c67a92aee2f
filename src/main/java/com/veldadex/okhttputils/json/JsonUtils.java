package com.veldadex.okhttputils.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson 封装：一个共享的 Gson 实例。
 */
public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * json 为空或格式不对时返回 null。
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return INSTANCE.gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
