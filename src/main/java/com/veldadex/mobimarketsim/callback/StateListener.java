/*
 * Serializable listener for start, stop, login success and login failure events.
 */
package com.veldadex.mobimarketsim.callback;

import java.io.Serializable;

public interface StateListener extends Serializable {
    void onStart();

    void onStop();

    void onLoginSuccess();

    void onLoginFailed();
}
