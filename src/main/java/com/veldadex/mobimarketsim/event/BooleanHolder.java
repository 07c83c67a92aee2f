/*
 * Wraps a single Boolean flag; the only constructor overwrites the default true, so the value may
 * even be null.
 */
package com.veldadex.mobimarketsim.event;

public class BooleanHolder {

    private Boolean enabled=true;

    public BooleanHolder(Boolean enabled) {
        this.enabled=enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
