package com.veldadex.mobimarketsim.jsbridge;

/**
 * One key/value message for the page, sent as JSON, e.g. {"key":"viewStatus","value":"viewWillAppear"}.
 */
public class BridgeData {
    private String key;
    private String value;

    public BridgeData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
