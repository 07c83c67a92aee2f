package com.veldadex.mobimarketsim.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way bridge between page scripts and native code.
 *
 * Page side (set up after each page load, announced by the document event
 * "WebViewJavascriptBridgeReady"):
 * window.WebViewJavascriptBridge.callHandler(name, data, callback) runs the native handler
 * registered under name; registerHandler(name, function (data, respond) {...}) lets native code
 * call the page through {@link #callHandler}. Calls made before the page's bridge is ready wait
 * and go out once it is. Handlers run on the main thread.
 */
public class BridgeWebView extends WebView {

    /**
     * Told when the main page fails to load (no network, host not found, ...).
     */
    public interface OnUrlLoadErrorListener {
        void onUrlLoadError();
    }

    private static final String NATIVE_NAME = "__BridgeNative";

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "function callHandler(name,data,cb){if(typeof data==='function'){cb=data;data=null;}"
            + "var id='';if(cb){id='js_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + NATIVE_NAME + ".send(name,str(data),id);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function fromNative(name,data,id){var h=handlers[name];"
            + "if(!h){if(id){" + NATIVE_NAME + ".respond(id,'');}return;}"
            + "h(data,function(r){if(id){" + NATIVE_NAME + ".respond(id,str(r));}});}"
            + "function response(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,"
            + "init:function(){},_fromNative:fromNative,_response:response};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /** Native-to-page calls waiting for the page's bridge. */
    private final List<String> pendingScripts = new ArrayList<>();
    private boolean bridgeReady;
    private long callbackSeq;

    private OnUrlLoadErrorListener onUrlLoadError;

    private boolean canPullDown;
    private float downY = -1f;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * Makes {@code handler} callable from the page under {@code name}; a later registration under
     * the same name replaces it.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    /**
     * Calls the page handler {@code name} with {@code data}; {@code callback} (may be null) gets
     * its answer, or "" when the page has no such handler.
     */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            synchronized (responseCallbacks) {
                id = "native_" + (++callbackSeq) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, callback);
            }
        }
        runInPage("window.WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ");");
    }

    /**
     * With true, pulling the page down while it is at its top reloads it.
     */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setOnUrlLoadError(OnUrlLoadErrorListener listener) {
        this.onUrlLoadError = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? event.getY() : -1f;
                break;
            case MotionEvent.ACTION_UP:
                float pullThreshold = 80 * getResources().getDisplayMetrics().density;
                if (canPullDown && downY >= 0 && getScrollY() == 0 && event.getY() - downY > pullThreshold) {
                    reload();
                }
                downY = -1f;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1f;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void runInPage(String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> runInPage(script));
            return;
        }
        if (bridgeReady) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    private void onBridgeInjected() {
        bridgeReady = true;
        List<String> scripts = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    /** Entry points for the page's script; they arrive on a WebView thread (public for the WebView's reflection). */
    public class NativeSide {

        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(name);
                CallBackFunction answer = response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        runInPage("window.WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(response == null ? "" : response) + ");");
                    }
                };
                if (handler != null) {
                    handler.handler(data, answer);
                } else {
                    answer.onCallBack("");
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callback;
                synchronized (responseCallbacks) {
                    callback = responseCallbacks.remove(callbackId);
                }
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            bridgeReady = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_SCRIPT, value -> onBridgeInjected());
        }

        /** Since API 23 WebView sends only main-frame errors here. */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (onUrlLoadError != null) {
                onUrlLoadError.onUrlLoadError();
            }
        }
    }
}
