/*
 * Contract for registering, removing and clearing BooleanCallback receivers and for sending one
 * Boolean event to all of them.
 */
package com.veldadex.mobimarketsim.fragment;

import com.veldadex.mobimarketsim.callback2.BooleanCallback;

public interface FragmentNotifier {
    void removeFragment(BooleanCallback item);

    void clearFragments();

    void addFragment(BooleanCallback item);

    void notifyFragments(Boolean event);
}
