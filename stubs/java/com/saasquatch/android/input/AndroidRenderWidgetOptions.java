// Stand-in for SaaSquatch's AndroidRenderWidgetOptions (not served): the WebView a widget renders into.
package com.saasquatch.android.input;

import android.webkit.WebView;

public final class AndroidRenderWidgetOptions {
    private final WebView webView;

    private AndroidRenderWidgetOptions(WebView webView) {
        this.webView = webView;
    }

    public static AndroidRenderWidgetOptions ofWebView(WebView webView) {
        return new AndroidRenderWidgetOptions(webView);
    }

    public WebView getWebView() {
        return webView;
    }
}
