package com.veldadex.mobimarketsim.http;

/**
 * The shared tagged client of net.HttpClient under the name some screens import; getInstance,
 * get, post, setTag and cancel are net.HttpClient's.
 */
public class HttpClient extends com.veldadex.mobimarketsim.net.HttpClient {
}
