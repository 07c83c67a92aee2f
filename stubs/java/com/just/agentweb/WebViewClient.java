// Stand-in for AgentWeb (com.just.agentweb, not served here): written from this app's calls.
package com.just.agentweb;

/** The WebViewClient AgentWeb takes: a plain android.webkit.WebViewClient to subclass. */
public class WebViewClient extends android.webkit.WebViewClient {
}
