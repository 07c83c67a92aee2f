/*
 * Wraps one JSONObject payload; the constructor parameter content and setPayload both store the
 * reference as given, and getPayload returns it.
 */
package com.veldadex.mobimarketsim.event;

import org.json.JSONObject;

public class PayloadHolder {
    private JSONObject payload;

    public PayloadHolder(JSONObject content) {
        this.payload = content;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }
}
