// Stand-in for AgentWeb (com.just.agentweb, not served here): written from this app's calls.
package com.just.agentweb;

/** Forwards the host's lifecycle to the WebView. */
public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
