/*
 * Keeps a list of BooleanCallback receivers and broadcasts a Boolean to them, alongside an
 * optional VisibilityListener, a title, a position and a BaseFragment reference. Callers register
 * with addFragment, which skips duplicates. notifyFragments informs the listener first and then
 * every registered callback in registration order.
 */
package com.veldadex.mobimarketsim.fragment;

import android.text.TextUtils;

import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.callback2.BooleanCallback;
import com.veldadex.mobimarketsim.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FragmentDispatcher implements FragmentNotifier {
    private String title="";
    /**
     * Created empty and never reassigned; contains and remove compare items with equals.
     */
    private List<BooleanCallback> fragments = new ArrayList<>(0);
    private VisibilityListener listener;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position=-1;
    private BaseFragment fragment;

    @Override
    public void removeFragment(BooleanCallback item) {
        if (fragments != null) {
            fragments.remove(item);
        }
    }

    @Override
    public void addFragment(BooleanCallback item) {
        // Adding the same callback twice leaves one entry, so it is notified once per event.
        if (!fragments.contains(item)) {
            fragments.add(item);
        }
        Logger2.log("fragment", "size=" + fragments.size());
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void notifyFragments(Boolean event) {
        Logger2.log("fragment", "sendSize=" + fragments.size());
        if (listener != null) {
            listener.onVisibilityChanged(event);
        }
        if (fragments != null) {
            // Size is read once before the loop, so callbacks that a receiver adds during this
            // pass are first notified on the next event.
            for (int i = 0, size = fragments.size(); i < size; i++) {
                fragments.get(i).onResult(event);
            }
        }
        if (event) {

        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        // Null or empty input becomes an empty string, so getTitle never returns null.
        if(TextUtils.isEmpty(title)){
            this.title="";
        }else {
            this.title=title;
        }
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }
}
