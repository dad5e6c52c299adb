// Stand-in for SaaSquatch/Impact's Android SDK client (com.saasquatch:squatch-android, a service
// not served here): only the members the app calls. No network: widgetUpsert shows a plain page
// naming the widget in the given WebView and completes.
package com.saasquatch.android;

import android.webkit.WebView;

import com.saasquatch.android.input.AndroidRenderWidgetOptions;
import com.saasquatch.sdk.RequestOptions;
import com.saasquatch.sdk.input.WidgetUpsertInput;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

public final class SquatchAndroid implements AutoCloseable {
    private final String tenantAlias;

    private SquatchAndroid(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public static SquatchAndroid createForTenant(String tenantAlias) {
        return new SquatchAndroid(tenantAlias);
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public Publisher<Object> widgetUpsert(WidgetUpsertInput input, RequestOptions requestOptions,
            AndroidRenderWidgetOptions renderOptions) {
        return Flowable.fromCallable(() -> {
            WebView webView = renderOptions.getWebView();
            String html = "<html><body><p>" + input.getWidgetType().getProgramId() + " / "
                    + input.getWidgetType().getWidgetKey() + "</p></body></html>";
            webView.post(() -> webView.loadData(html, "text/html", "UTF-8"));
            return (Object) input;
        });
    }

    @Override
    public void close() {
    }
}
