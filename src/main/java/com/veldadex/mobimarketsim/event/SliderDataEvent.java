package com.veldadex.mobimarketsim.event;

import org.json.JSONObject;

/**
 * Posted when a store's information has loaded, so the store page can fill its picture slider.
 */
public class SliderDataEvent {

    private final JSONObject data;

    public SliderDataEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
