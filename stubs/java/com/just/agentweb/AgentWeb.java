// Stand-in for AgentWeb (com.just.agentweb, not served here): written from this app's calls.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView put into a parent view group, with an optional top progress indicator:
 * <pre>
 * AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator()
 *         .setWebViewClient(client).setAgentWebWebSettings(settings).createAgentWeb().get();
 * </pre>
 * then {@link #getUrlLoader()} loads pages and {@link #getWebLifeCycle()} follows the host.
 */
public class AgentWeb {

    private final WebView webView;
    private final FrameLayout container;
    private final ProgressBar indicator;
    private final WebLifeCycle lifeCycle;
    private final IUrlLoader urlLoader;

    private AgentWeb(CommonBuilder builder) {
        Activity activity = builder.activity;
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (builder.useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            int height = Math.round(3 * activity.getResources().getDisplayMetrics().density);
            container.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        } else {
            indicator = null;
        }
        IAgentWebSettings settings = builder.settings;
        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        settings.toSetting(webView);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bind(this);
        }
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator == null) {
                    return;
                }
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        if (builder.parent != null) {
            if (builder.layoutParams != null) {
                builder.parent.addView(container, builder.layoutParams);
            } else {
                builder.parent.addView(container);
            }
        }
        urlLoader = new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        };
        lifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
                webView.stopLoading();
                webView.setWebChromeClient(null);
                container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        };
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new AgentBuilder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, lp));
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder common;

        IndicatorBuilder(CommonBuilder common) {
            this.common = common;
        }

        /** A thin progress bar over the top of the page while it loads. */
        public CommonBuilder useDefaultIndicator() {
            common.useIndicator = true;
            return common;
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private android.webkit.WebViewClient webViewClient;
        private IAgentWebSettings settings;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
