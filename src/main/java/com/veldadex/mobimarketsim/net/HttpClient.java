/*
 * Shared entry point that sends form POSTs through OkHttpManager. getInstance lazily creates one
 * instance whose tag, set by setTag, goes on every later request until changed; cancel drops
 * requests by tag. Each request strips blank parameters, then handleResponse maps the string reply
 * to Callback2: a JSON body gives onSuccess with the raw text and its status_code field, while a
 * transport failure or a non-JSON body gives onError.
 */
package com.veldadex.mobimarketsim.net;

import android.text.TextUtils;

import com.veldadex.okhttputils.OkHttpManager;
import com.veldadex.okhttputils.builder.PostFormBuilder;
import com.veldadex.okhttputils.callback.StringCallback;
import com.veldadex.okhttputils.request.RequestCall;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {

    private static HttpClient instance;

    private Object tag;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance, so getInstance().setTag(page).post(...) chains; the tag stays
     * set for every caller afterwards.
     */
    public HttpClient setTag(Object tag) {
        this.tag = tag;
        return instance;
    }

    public void get(String url,Callback2 callback) {
        get(url,null,callback);
    }

    /**
     * When params are given, the caller's map is changed: entries with empty keys or values are
     * removed before the request is sent. It sends a form POST: its callers' member routes take
     * POST (ApiService posts get_member_info and member_info_v2 too).
     */
    public void get(String url, Map<String, String> params,Callback2 callback) {
        PostFormBuilder getBuilder = OkHttpManager.post().tag(tag).url(url);
        if(params!=null) {
            removeEmptyParams(params);
            getBuilder = getBuilder.params(params);
        }
        handleResponse(getBuilder.build(),callback);
    }

    /**
     * Cancels pending OkHttpManager requests that carry this tag, whatever tag is currently stored
     * here.
     */
    public void cancel(Object tag) {
        OkHttpManager.getInstance().cancelTag(tag);
    }

    public void post(String url,Callback2 callback) {
        post(url,null,callback);
    }

    /**
     * Builds the same form POST as the three-argument get; a null map sends no form fields.
     */
    public void post(String url, Map<String, String> params, Callback2 callback) {
        PostFormBuilder postBuilder = OkHttpManager.post().tag(tag).url(url);
        if(params!=null) {
            removeEmptyParams(params);
            postBuilder = postBuilder.params(params);
        }
        handleResponse(postBuilder.build(),callback);
    }

    private void handleResponse(RequestCall requestCall,Callback2 callback) {
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                callback.onError();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A JSON body without status_code still reaches onSuccess, with the code
                    // argument empty; a body that fails to parse goes to onError instead.
                    callback.onSuccess(response, json.optString("status_code", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
    }

    private void removeEmptyParams(Map<String, String> params) {
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Keeps an entry only when both key and value are non-empty, and TextUtils.isEmpty
            // counts null as empty. For example, {a=1, b=, c=3} drops b, restarts, rechecks a and
            // c, and ends as {a=1, c=3}.
            if (!TextUtils.isEmpty(params.get(key)) && !TextUtils.isEmpty(key)) {
                continue;
            }
            params.remove(key);
            // the map changed, so iteration restarts with a fresh iterator
            iterator = params.keySet().iterator();
        }
    }

}
