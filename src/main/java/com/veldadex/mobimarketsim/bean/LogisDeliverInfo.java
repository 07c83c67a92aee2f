package com.veldadex.mobimarketsim.bean;

import java.util.List;

/**
 * One step of a parcel's delivery track (parsed with Gson; the field names are the JSON keys):
 * what happened, when, the stage of the delivery it belongs to and the phone numbers named in
 * the text.
 */
public class LogisDeliverInfo {

    private String context;
    private String time;
    private int stage;
    private List<String> phone;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    /** The delivery stage of the step; 1 to 5 are the stages drawn with a status icon. */
    public int getStage() {
        return stage;
    }

    public List<String> getPhone() {
        return phone;
    }
}
