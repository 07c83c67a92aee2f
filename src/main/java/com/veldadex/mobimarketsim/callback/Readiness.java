/*
 * Query for whether the implementer is ready, as a boolean.
 */
package com.veldadex.mobimarketsim.callback;

public interface Readiness {
    boolean isReady();
}
