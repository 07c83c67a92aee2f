/*
 * Runs popups one after another. Each enqueued Popup is attached to the queue before it is stored,
 * and start pops the first one. The dialogs in this code call dispatchNext when they finish or
 * skip, so the next popup runs. Once the queue is empty, the optional fallback runs instead.
 */
package com.veldadex.mobimarketsim.callback.popup;

import com.veldadex.mobimarketsim.callback.Action;

import java.util.LinkedList;
import java.util.Queue;

public class PopupQueue implements PopupChain {

    private Queue<Popup> queue = new LinkedList<>();
    private Action fallback;

    public PopupQueue() { }


    public PopupQueue(Action fallback) {
        this.fallback = fallback;
    }

    public void start() {
        dispatchNext();
    }

    @Override
    public void enqueue(Popup item) {
        addToQueue(item);
    }

    public void addToQueue(Popup item) {
        item.attach(this);
        queue.offer(item);
    }


    @Override
    public void dispatchNext() {
        if (queue.isEmpty()) {
            if (fallback != null) {
                fallback.run();
            }
        } else {
            Popup task = queue.poll();
            if (task != null) {
                task.execute();
            }
        }
    }
}
