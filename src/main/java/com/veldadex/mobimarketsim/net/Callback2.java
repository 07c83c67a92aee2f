/*
 * Result callback for HttpClient requests: onError on failure, onSuccess with the body and its
 * status code.
 */
package com.veldadex.mobimarketsim.net;

public interface Callback2 {
    void onError();

    void onSuccess(String response, String code);
}
