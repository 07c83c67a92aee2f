/*
 * Wraps one JSONObject; the constructor and setJson store the reference as passed, so the holder
 * shares the object with the caller.
 */
package com.veldadex.mobimarketsim.event;

import org.json.JSONObject;

public class JsonHolder {
    JSONObject json;

    public JsonHolder(JSONObject json) {
        this.json=json;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
