package com.veldadex.okhttputils.callback;

import okhttp3.Response;

/**
 * 结果为响应体文本。
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
