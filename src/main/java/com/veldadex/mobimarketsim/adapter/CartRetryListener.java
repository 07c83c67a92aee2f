/*
 * Retry click after a failed cart load: shows the refresh view again if there is one, hides the
 * error view, and repeats refreshCart with the same refresh view.
 */
package com.veldadex.mobimarketsim.adapter;

import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;

class CartRetryListener implements android.view.View.OnClickListener {

    final CartRefreshCallback callback;

CartRetryListener(CartRefreshCallback callback) {
        this.callback = callback;
        }

@Override
public void onClick(android.view.View view) {
    XRefreshView xRefreshView = callback.refreshView;
    if (xRefreshView != null) {
        xRefreshView.setVisibility(android.view.View.VISIBLE);
    }

    callback.adapter.errorView.setVisibility(android.view.View.GONE);
    callback.adapter.refreshCart(callback.refreshView);
}
}
