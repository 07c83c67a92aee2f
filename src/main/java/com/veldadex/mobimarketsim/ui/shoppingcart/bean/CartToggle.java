/*
 * Plain mutable holder that pairs a string key with an enabled flag.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.bean;

public class CartToggle {

    private String key;
    private boolean enabled;

    public CartToggle(String key, boolean enable) {
        this.key = key;
        this.enabled = enable;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
