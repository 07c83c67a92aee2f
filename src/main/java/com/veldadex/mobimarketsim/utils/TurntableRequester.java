package com.veldadex.mobimarketsim.utils;

import android.content.Context;

import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a turntable (lucky draw) hint is to be shown on a page. The callback
 * gets 1 and the result's datas when there is a hint ("toast" object: pic, content, url), 0 and
 * the datas (or an empty object) when there is none or the request failed.
 * Page types: "2" goods pages, "3" short videos, "4" pay result.
 */
public class TurntableRequester {

    private final Context context;

    private TurntableRequester(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TurntableRequester create(Context context) {
        return new TurntableRequester(context);
    }

    public static TurntableRequester getInstance(Context context) {
        return create(context);
    }

    public void fetchTurntableActivities(String pageType, final JsonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("type", pageType);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=turntable&bz_func=get_turntable_toast",
                params, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject datas = response == null ? null : response.optJSONObject("datas");
                        if (callback == null) {
                            return;
                        }
                        if (datas != null && datas.optJSONObject("toast") != null) {
                            callback.onResult(1, datas);
                        } else {
                            callback.onResult(0, datas != null ? datas : new JSONObject());
                        }
                    }

                    @Override
                    public void onErrors(okhttp3.Call call, Exception e) {
                        if (callback != null) {
                            callback.onResult(0, new JSONObject());
                        }
                    }
                });
    }

    public void request(String pageType, JsonCallback callback) {
        fetchTurntableActivities(pageType, callback);
    }
}
