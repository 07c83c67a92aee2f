package com.veldadex.mobimarketsim.model;

/**
 * Posted when the messages changed (a push arrived, messages were read), naming what to refresh:
 * "message_r" for the unread message count.
 */
public class MessageEvent {

    private final String type;

    public MessageEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
