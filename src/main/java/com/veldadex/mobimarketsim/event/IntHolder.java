/*
 * Carries one int value; the constructor's parameter named type becomes the value.
 */
package com.veldadex.mobimarketsim.event;

public class IntHolder {
    private int value;

    public IntHolder(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
