package com.veldadex.okhttputils.request;

import com.veldadex.okhttputils.OkHttpManager;
import com.veldadex.okhttputils.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个建好的请求；execute 异步发出，回调在主线程：onBefore → onResponse 或 onError → onAfter。
 */
public class RequestCall {

    private final Request request;
    /** url 等有误时建不出请求，execute 直接走 onError */
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public Request getRequest() {
        return request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpManager manager = OkHttpManager.getInstance();
        final int id = 0;
        if (request == null) {
            manager.runOnMain(() -> {
                if (callback != null) {
                    callback.onError(null, buildError, id);
                    callback.onAfter(id);
                }
            });
            return;
        }
        manager.runOnMain(() -> {
            if (callback != null) callback.onBefore(request, id);
        });
        manager.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                manager.runOnMain(() -> {
                    if (callback != null) {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                Exception failure = null;
                try {
                    if (call.isCanceled()) {
                        failure = new IOException("Canceled");
                    } else if (!response.isSuccessful()) {
                        failure = new IOException("request failed, code " + response.code());
                    } else if (callback != null) {
                        result = callback.parseResponse(response, id);
                    }
                } catch (Exception e) {
                    failure = e;
                } finally {
                    if (response.body() != null) response.body().close();
                }
                final T value = result;
                final Exception error = failure;
                manager.runOnMain(() -> {
                    if (callback == null) return;
                    if (error != null) {
                        callback.onError(call, error, id);
                    } else {
                        callback.onResponse(value, id);
                    }
                    callback.onAfter(id);
                });
            }
        });
    }
}
