package com.veldadex.mobimarketsim.callback;

/**
 * Told how a login flow that went through extra screens (binding a phone, filling in the profile)
 * ended. Each method does nothing unless overridden.
 */
public interface LoginCallback {

    /** The user is logged in. */
    default void onLoginSuccess() {
    }

    /** The profile screens were finished or skipped after the login. */
    default void onLoginFinished() {
    }

    /** Binding the phone number failed. */
    default void onBindError() {
    }
}
