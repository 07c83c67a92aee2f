/*
 * Carries one int index in a public field, read and written directly.
 */
package com.veldadex.mobimarketsim.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index=index;
    }

}
