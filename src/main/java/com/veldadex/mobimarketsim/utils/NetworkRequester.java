package com.veldadex.mobimarketsim.utils;

import android.content.Context;

/**
 * The same request helper as HttpClient under the name older screens use; every request method
 * and the ResponseCallback/DownloadCallback types are HttpClient's.
 */
public class NetworkRequester extends HttpClient {

    private static final NetworkRequester INSTANCE = new NetworkRequester();

    public static NetworkRequester getInstance(Context context) {
        HttpClient.getInstance(context);
        return INSTANCE;
    }
}
