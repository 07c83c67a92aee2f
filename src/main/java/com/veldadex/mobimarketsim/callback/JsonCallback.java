/*
 * Callback receiving a request's int validity flag and JSON result.
 */
package com.veldadex.mobimarketsim.callback;

import org.json.JSONObject;

public interface JsonCallback {

    /**
     * isSuccess:是否有效
     * result: 请求结果
     */
    void onResult(int isSuccess, JSONObject result);
}
