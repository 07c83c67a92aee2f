package com.veldadex.mobimarketsim.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that the login state changed (0 = logged out).
 */
public class ListenerManager {

    private static final ListenerManager INSTANCE = new ListenerManager();
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(int state) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }
}
