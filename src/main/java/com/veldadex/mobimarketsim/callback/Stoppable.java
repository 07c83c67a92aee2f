/*
 * Contract for something that can be stopped or cancelled.
 */
package com.veldadex.mobimarketsim.callback;

public interface Stoppable {

    void stop();

    void cancel();

}
