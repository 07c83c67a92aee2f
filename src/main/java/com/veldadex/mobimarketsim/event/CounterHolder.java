/*
 * Carries one int count; the constructor always overwrites the zero default with its argument.
 */
package com.veldadex.mobimarketsim.event;

public class CounterHolder {

    private int count = 0;

    public CounterHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
