/*
 * Fetches the customer-service group configuration once and keeps it in a static cache, so later
 * loads answer without a request. Only a parsed response with non-null data is cached. Network or
 * parse failures go to onFailed, and the next call tries again.
 */
package com.veldadex.mobimarketsim.utils;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.net.HttpClient;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.okhttputils.json.JsonUtils;

public class CustomerServiceLoader {

    private static ServiceGroupConfigBean.DatasBean cachedConfig;

    /**
     * The callback may be null; on a cache hit, onLoaded runs synchronously on the caller's
     * thread.
     */
    public static void loadServiceGroup(LoadCallback callback) {

        if (cachedConfig != null) {
            if (callback != null) callback.onLoaded(cachedConfig);
            return;
        }
        String url = MyApplication.apiUrl
                + "bz_ctr=kefu&bz_func=getCustomerServiceGroup";

        HttpClient.getInstance().post(url, new Callback2() {
            @Override
            public void onError() {
                if (callback != null) callback.onFailed("Network Error");
            }

            @Override
            public void onSuccess(String s, String baseUrl) {
                ServiceGroupConfigBean bean = JsonUtils.fromJson(s, ServiceGroupConfigBean.class);
                if (bean == null || bean.getDatas() == null) {
                    if (callback != null) callback.onFailed("Config Error");
                    return;
                }
                cachedConfig = bean.getDatas();
                if (callback != null) callback.onLoaded(cachedConfig);
            }
        });
    }

    public static abstract class LoadCallback {
        protected abstract void onLoaded(ServiceGroupConfigBean.DatasBean config);
        /**
         * Empty by default, so callers that only override onLoaded ignore failures.
         */
        protected void onFailed(String error) {}
    }
}
