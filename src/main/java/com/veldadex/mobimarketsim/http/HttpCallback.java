package com.veldadex.mobimarketsim.http;

/**
 * net.Callback2 under the name some screens import: onSuccess(response, status_code) or onError().
 */
public interface HttpCallback extends com.veldadex.mobimarketsim.net.Callback2 {
}
