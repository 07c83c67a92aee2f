package com.veldadex.mobimarketsim.jsbridge;

/**
 * A native function the web page can call by name through {@link BridgeWebView}: gets the page's
 * data (a string, often JSON) and answers through the given callback.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
