package com.veldadex.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.veldadex.okhttputils.builder.GetBuilder;
import com.veldadex.okhttputils.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口：一个共享的 OkHttpClient；get()/post() 建请求，请求可按 tag 取消，回调都在主线程。
 */
public class OkHttpManager {

    private static volatile OkHttpManager instance;

    private final OkHttpClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /** GET 请求，参数拼到 url 上 */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST 表单请求，带文件时为 multipart */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** 回调统一切回主线程 */
    public void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 取消 tag 相同的全部请求（排队中和进行中）。
     */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
