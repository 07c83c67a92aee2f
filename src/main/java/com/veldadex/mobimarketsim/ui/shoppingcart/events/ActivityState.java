/*
 * Mutable pair of an enabled flag and an Activity reference. The no-argument constructor leaves
 * enabled false and activity null until the setters are called.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

import android.app.Activity;

public class ActivityState {

    private boolean enabled;
    private Activity activity;

    public ActivityState(boolean enabled,Activity activity){
        this.enabled=enabled;
        this.activity=activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ActivityState() {
    }
}
