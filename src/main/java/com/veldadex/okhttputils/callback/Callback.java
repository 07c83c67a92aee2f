package com.veldadex.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调基类；parseResponse 在工作线程把响应转成结果，其余方法都在主线程调用。
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** 下载等进度，progress 为 0~1 */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
