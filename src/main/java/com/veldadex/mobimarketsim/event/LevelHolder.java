/*
 * Carries an int level in a public field; the constructor always replaces the default 1.
 */
package com.veldadex.mobimarketsim.event;

public class LevelHolder {
    public int level = 1;

    public LevelHolder(int level) {
        this.level = level;
    }

}
