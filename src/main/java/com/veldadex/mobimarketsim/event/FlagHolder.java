/*
 * Carries one primitive boolean flag, never null; the field is package-private, so classes in this
 * package can also write it directly.
 */
package com.veldadex.mobimarketsim.event;

public class FlagHolder {
    boolean enabled = true;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
