package com.veldadex.mobimarketsim.event;

/**
 * Posted by the goods page when its data request ends: 1 loaded, 0 failed.
 */
public class NetworkClient {

    private final int state;

    public NetworkClient(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
