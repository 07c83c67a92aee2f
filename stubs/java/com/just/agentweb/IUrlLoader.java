// Stand-in for AgentWeb (com.just.agentweb, not served here): written from this app's calls.
package com.just.agentweb;

/** Loads pages into the AgentWeb's WebView. */
public interface IUrlLoader {

    void loadUrl(String url);
}
