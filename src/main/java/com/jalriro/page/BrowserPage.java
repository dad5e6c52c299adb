/*
 * Hosts a WebView page whose fragment receives the WebView callbacks through BrowserInterface and
 * reports user actions to the page as named trigger events such as "exit", "bookmark" and
 * "request-intercepted". The public setters post to the UI thread and store values on the
 * fragment. BrowserClient reads those values each time a page finishes loading and injects them
 * into the page as script. Page scripts reach back by navigating to "jalriro-price" or
 * "jalriro-refine" URLs, and registered interceptors consume matching navigations. WebView history
 * is saved into a Bundle when the fragment's view is destroyed and restored when the view is
 * created again.
 */
package com.jalriro.page;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnHighlightSpan;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BrowserPage extends BasePage {

    private static String TAG = "BrowserPage";

    BrowserPageFragment fragment;

    /**
     * The fragment is created once here and keeps a back link, so every fragment event goes out
     * through this page's trigger.
     */
    public BrowserPage() {
        fragment = new BrowserPageFragment();
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        // Opaque white below the content and opaque black above it, as ARGB values.
        return 0xFFFFFFFF;
    }

    @Override
    public Integer getTopInsetColor() {
        return 0xFF000000;
    }

    /**
     * Posted to the UI thread because the WebView and title bar may only be touched there. A null
     * search hides all the title-bar search views (see TitleBar.setSearch).
     */
    public void loadUrl(String url, String search) {
        EventLoop.runOnUiThread(() -> {
            this.fragment.webview_holder.withView(wv -> wv.loadUrl(url));
            this.fragment.titlebar.withHandle(tbh -> tbh.setSearch(search));
        });
    }

    /**
     * These setters take effect only when the next page finishes loading, because
     * BrowserClient.onPageFinished reads them then; a page that is already loaded is not updated.
     */
    public void setInterceptInputSelector(String selector) {
        EventLoop.runOnUiThread(() -> this.fragment.intercept_input_selector = selector);
    }

    public void setScanPagesWithCurrency(String currency) {
        EventLoop.runOnUiThread(() -> this.fragment.currency = currency);
    }

    public void injectExtractorScript() {
        EventLoop.runOnUiThread(() -> this.fragment.injectExtractor = true);
    }

    /**
     * The JSON headers are copied into a plain array before posting. If reading them throws, the
     * error is logged and no interceptor is registered. Re-registering an existing regex has no
     * effect, because RequestInterceptor equality uses only the regex and HashSet.add keeps the
     * first entry.
     */
    public void interceptRequest(String urlRegex, JSONArray headers) {
        try {
            String[] hdrs = new String[headers.length()];
            for (int i = 0; i < headers.length(); ++i)
                hdrs[i] = headers.getString(i);
            EventLoop.runOnUiThread(() -> this.fragment.interceptRequest(urlRegex, hdrs));
        } catch (JSONException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
        }
    }

    /**
     * Groups the title-bar views. infotext is kept only inside search_views, so it is shown and
     * hidden together with the others and has no field of its own.
     */
    static class TitleBar {
        final EnTextView search;
        final View separator;
        final EnTextView helptext;
        final EnButton change_retailer;

        final View[] search_views;

        TitleBar(EnTextView search, View separator, EnTextView helptext, EnButton change_retailer, View infotext) {
            this.search = search;
            this.separator = separator;
            this.helptext = helptext;
            this.change_retailer = change_retailer;

            this.search_views = new View[] { search, separator, helptext, change_retailer, infotext };
        }

        /**
         * Non-null text sets the search label and shows all five views. Null hides them with GONE,
         * so they take no space, and leaves the old text in place.
         */
        void setSearch(String text) {
            if (text != null) {
                this.search.setText(text);
                for (View view : search_views)
                    view.setVisibility(View.VISIBLE);
            } else {
                for (View view: search_views)
                    view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Equality and hash use only urlRegex, so the interceptor set holds at most one entry per
     * regex, whatever headers it lists.
     */
    private static class RequestInterceptor {
        final String urlRegex;
        final String[] headers;

        public RequestInterceptor(String urlRegex, String[] headers) {
            this.urlRegex = urlRegex;
            this.headers = headers;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RequestInterceptor that = (RequestInterceptor) o;
            return urlRegex.equals(that.urlRegex);
        }

        @Override
        public int hashCode() {
            return urlRegex.hashCode();
        }
    }

    /**
     * Implements BrowserInterface so the WebView clients can call back into it. Its currency,
     * selector, extractor flag and interceptors are kept on the fragment, not on the view, so they
     * survive view recreation and apply to every later page load.
     */
    public static class BrowserPageFragment extends BaseFragment implements BrowserInterface {
        BrowserPage parent;
        /**
         * Stays null until the first onDestroyView, so a first onCreateView restores nothing.
         */
        Bundle savestate = null;
        ProgressBar loading = null;
        ViewHolder<WebView> webview_holder = new ViewHolder<>();
        HandleHolder<TitleBar> titlebar = new HandleHolder<>();

        String currency = null;
        String intercept_input_selector = null;
        boolean injectExtractor = false;

        public BrowserPageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_browser, container, false);

            loading = root.findViewById(R.id.page_browser_loading);

            WebView webview = root.findViewById(R.id.page_browser_webview);

            webview.setWebChromeClient(new BrowserChrome(this));
            webview.setWebViewClient(new BrowserClient(this));

            WebSettings settings = webview.getSettings();
            // JavaScript must be enabled for the evaluateJavascript injections in BrowserClient to
            // run. Wide viewport with overview mode lays pages out at their declared width and
            // zooms them out to fit the screen.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            TextView helperText = root.findViewById(R.id.helper_text);
            // The string must contain one {…} pair with "{" before "}". For "Tap {prices} here",
            // "{" is at 4 and "}" at 11; the end index becomes 10 because deleting "{" first
            // shifts "}" left by one. After both deletions the text reads "Tap prices here", and
            // the span covers 4 to 10, which is "prices".
            final String fullText = getResources().getString(R.string.tap_highlighted_prices_to_add_replacements);
            StringBuilder fullTextModifier = new StringBuilder(fullText);
            final int startHighlightIndex = fullTextModifier.indexOf("{");
            final int endHighlightIndex = fullTextModifier.indexOf("}") - 1;
            fullTextModifier.deleteCharAt(startHighlightIndex);
            fullTextModifier.deleteCharAt(endHighlightIndex);
            final SpannableString text = new SpannableString(fullTextModifier.toString());
            text.setSpan(new EnHighlightSpan(getContext()), startHighlightIndex, endHighlightIndex, 0);
            helperText.setText(text);

            // Restores the back/forward history saved by onDestroyView before the view is handed
            // to the holder.
            if (savestate != null)
                webview.restoreState(savestate);

            webview_holder.setView(webview);

            root.findViewById(R.id.page_browser_back).setOnClickListener((v) -> onBack());

            EnTextView search = root.findViewById(R.id.page_browser_search);
            View separator = root.findViewById(R.id.page_browser_separator);
            EnTextView helptext = root.findViewById(R.id.page_browser_helptext);
            EnButton change_retailer = root.findViewById(R.id.page_browser_change_retailer);
            View infotext = root.findViewById(R.id.page_browser_infotext);

            // change_retailer raises "change-retailer". The search label, separator and help text
            // all raise "refine-search". infotext gets no click listener.
            change_retailer.setOnClickListener(change_onclick);

            search.setOnClickListener(refine_onclick);
            separator.setOnClickListener(refine_onclick);
            helptext.setOnClickListener(refine_onclick);

            // The handle lets loadUrl set the search text on whichever TitleBar belongs to the
            // current view.
            titlebar.setHandle(new TitleBar(search, separator, helptext, change_retailer, infotext));

            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The WebView state must be saved before the holder is destroyed, while the view is
            // still reachable. A fresh Bundle each time means only the latest history is restored.
            this.savestate = new Bundle();
            this.webview_holder.getView().saveState(this.savestate);
            this.webview_holder.destroy();
            this.loading = null;
            this.titlebar.destroy();
        }

        /**
         * Hides the WebView and shows an indeterminate bar until the first progress report
         * arrives. The null checks cover callbacks that arrive after onDestroyView has cleared the
         * views.
         */
        @Override
        public void onPageStarted(String url) {
            if (this.webview_holder.getView() != null)
                this.webview_holder.getView().setVisibility(View.GONE);
            if (this.loading != null) {
                this.loading.setIndeterminate(true);
                this.loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (this.loading != null) {
                // Switches to a determinate bar using the 0–100 value from WebChromeClient.
                this.loading.setIndeterminate(false);
                this.loading.setProgress(progress);
            }
        }

        @Override
        public void onPageFinished(String url, String title) {
            if (this.webview_holder.getView() != null)
                 this.webview_holder.getView().setVisibility(View.VISIBLE);
            if (this.loading != null)
                this.loading.setVisibility(View.GONE);
        }

        @Override
        public String getCurrency() {
            return this.currency;
        }

        @Override
        public String getSelector() {
            return this.intercept_input_selector;
        }

        @Override
        public boolean shouldInjectExtractor() {
            return this.injectExtractor;
        }

        @Override
        public void onRefineSearch() {
            parent.trigger("refine-search");
        }

        @Override
        public void onBookmark(String url, String title, Double price) {
            parent.trigger("bookmark", url, title, price);
        }

        /**
         * Only the first interceptor whose regex matches the whole URL (String.matches) fires.
         * HashSet order is unspecified, so if several regexes match, which one wins is undefined.
         * The event copies only the listed headers that the request actually carries. For example,
         * the headers ["Cookie"] on a request with a Cookie header give {"Cookie": value}. Null
         * request headers give an empty object. Returning true cancels the navigation.
         */
        @Override
        public boolean shouldInterceptRequest(String url, Map<String, String> headers) {
            for (RequestInterceptor interceptor: interceptors)
                if (url.matches(interceptor.urlRegex)) {
                    JSONObject hdrs = new JSONObject();
                    if (headers != null) {
                        for (String hdr: interceptor.headers)
                            if (headers.containsKey(hdr)) {
                                try {
                                    hdrs.put(hdr, headers.get(hdr));
                                } catch (JSONException e) {
                                    JalriroApp.getSingleton().getTelemetry().logError(BrowserPage.TAG, e);
                                }
                            }
                    }
                    parent.trigger("request-intercepted", interceptor.urlRegex, url, hdrs);
                    return true;
                }
            return false;
        }

        /**
         * Walks back through WebView history first and raises "exit" only when there is no history
         * or no view. It always reports the back press as handled.
         */
        @Override
        public boolean onBack() {
            WebView view = this.webview_holder.getView();
            if (view != null && view.canGoBack())
                view.goBack();
            else
                onExit();
            return true;
        }

        void onExit() {
            parent.trigger("exit");
        }

        /**
         * A connection failure on the main page leaves the page through the same "exit" event as
         * the back button.
         */
        @Override
        public void onNoInternetError() {
            onExit();
        }

        View.OnClickListener change_onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.trigger("change-retailer");
            }
        };

        View.OnClickListener refine_onclick = (v) -> onRefineSearch();

        /**
         * Filled only through interceptRequest on the UI thread. Entries are never removed here,
         * so an interceptor stays active for the life of the fragment.
         */
        private final Set<BrowserPage.RequestInterceptor> interceptors = new HashSet<>();

        public void interceptRequest(String urlRegex, String[] headers) {
            interceptors.add(new BrowserPage.RequestInterceptor(urlRegex, headers));
        }
    }

    /**
     * The callbacks the WebView clients need, so BrowserClient and BrowserChrome depend only on
     * this interface and not on the fragment type.
     */
    interface BrowserInterface {
        void onNoInternetError();

        void onPageStarted(String url);

        void onPageFinished(String url, String title);

        void onProgressChanged(int progress);

        void onBookmark(String url, String title, Double afterPriceMaybe);

        boolean shouldInterceptRequest(String url, Map<String, String> headers);

        void onRefineSearch();

        String getCurrency();

        String getSelector();

        boolean shouldInjectExtractor();
    }

    static class BrowserClient extends WebViewClient {
        private static final String TAG = "BrowserClient";
        final BrowserInterface iface;

        BrowserClient(BrowserInterface i) {
            this.iface = i;
        }

        /**
         * Notify hosting Activity of a navigation error on the main WebView page's resource.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Reacts only to host-lookup and connect failures, and only when the failed request's
            // URL equals the WebView's current URL, so failing subresources are ignored. The base
            // handler runs in every case.
            final int errorCode = error.getErrorCode();
            if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) &&
                    Objects.equals(view.getUrl(), request.getUrl().toString())) {
                // Stop loading.
                view.loadUrl("");
                this.iface.onNoInternetError();
                new AlertDialog.Builder(view.getContext())
                        .setTitle(view.getContext().getString(R.string.page_recovery_message_no_internet))
                        .setMessage(view.getContext().getString(R.string.please_connect_to_the_internet_to_continue))
                        .setPositiveButton(view.getContext().getString(R.string.action_okay), null)
                        .show();
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            this.iface.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.iface.onPageFinished(url, view.getTitle());

            // Resets window.jalriro on every finished load. It must run before the assignments
            // below, which write into it.
            this.injectScript(view, "window.jalriro = {};");

            // Each value is injected only when set. The selector goes through JSONObject.quote, so
            // it arrives as a quoted, escaped JavaScript string. For example, input[name="q"]
            // becomes "input[name=\"q\"]".
            String currency = this.iface.getCurrency();
            if (currency != null) {
                this.injectScript(view, String.format(Locale.US, "window.jalriro.currency='%1$s';", currency));
            }
            String selector = this.iface.getSelector();
            if (selector != null) {
                this.injectScript(view, String.format(Locale.US, "window.jalriro.intercept_input = %1$s;", JSONObject.quote(selector)));
            }

            // Once injectExtractorScript has set the flag, it stays set, so the extractor runs on
            // every later finished page.
            if (this.iface.shouldInjectExtractor())
                this.injectScript(view, EventLoop.PRICE_EXTRACTOR_JS);
        }

        /**
         * A null callback discards the script's result.
         */
        private void injectScript(WebView view, String script) {
            view.evaluateJavascript(script, null);
        }

        /**
         * Checks run in a fixed order: price link, refine link, then the registered interceptors.
         * Returning true cancels the navigation. WebView calls this for navigations only, so
         * interceptors never see subresource requests.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            if (url.startsWith("jalriro-price")) {
                // The price is the path without its leading slash: "jalriro-price:/19.99" gives
                // 19.99. A price that does not parse is logged, and the link is still consumed.
                String ps = Uri.parse(url).getPath().substring(1);
                try {
                    double p = Double.parseDouble(ps);
                    this.iface.onBookmark(view.getUrl(), view.getTitle(), p);
                } catch (NumberFormatException e) {
                    Log.e("BrowserClient", "Could not parse price: " + ps, e);
                }
                return true;
            } else if (url.startsWith("jalriro-refine")) {
                // A "jalriro-refine" link raises the same "refine-search" event as tapping the
                // title bar.
                this.iface.onRefineSearch();
                return true;
            } else if (this.iface.shouldInterceptRequest(url, request.getRequestHeaders()))
                return true;
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Forwards load progress to the fragment, which drives the progress bar between onPageStarted
     * and onPageFinished.
     */
    static class BrowserChrome extends WebChromeClient {
        final BrowserInterface iface;

        BrowserChrome(BrowserInterface i) {
            this.iface = i;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            this.iface.onProgressChanged(newProgress);
        }

    }
}
