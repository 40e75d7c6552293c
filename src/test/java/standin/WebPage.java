/*
 * Stand-in for the web engine of android.webkit.WebView (Robolectric's WebView runs no pages),
 * written for this project's tests and example; registered in robolectric.properties. A page of
 * the app's assets loads (onPageFinished) when the asset exists. A script call
 * initialize("markup", width, height), its markup a quoted string literal, does what the SDK's
 * asset pages do: it reports onLoad to the page's "Android" interface, or onFail when the markup
 * is empty. A click on the view follows the markup's link (href, or a VAST ClickThrough) through
 * the WebViewClient. Markup loaded as data with a base URL loads (onPageFinished) at once, and a
 * click on it follows its link too.
 */
package standin;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebPage extends ShadowWebView {
    private static final String ASSET = "file:///android_asset/";
    private static final Pattern INITIALIZE = Pattern.compile("(?s)javascript:initialize\\((\".*\"), .*\\)");
    private static final Pattern LINK = Pattern.compile("href=\"([^\"]+)\"|<ClickThrough>\\s*([^<\\s]+)");

    @RealObject
    private WebView web;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith(ASSET)) {
            try (InputStream page = web.getContext().getAssets().open(url.substring(ASSET.length()))) {
                performSuccessfulPageLoadClientCallbacks();
            } catch (IOException e) {
                performNoPageLoadClientCallbacks();
            }
        }
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        performNoPageLoadClientCallbacks();
        followLinkOnClick(data);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Matcher call = INITIALIZE.matcher(script);
        if (!call.matches()) {
            return;
        }
        String markup;
        try {
            markup = (String) new JSONTokener(call.group(1)).nextValue();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Object page = getJavascriptInterface("Android");
        followLinkOnClick(markup);
        // The page's calls come on the engine's own thread, as a WebView's do.
        new Thread(() -> {
            try {
                if (markup.isEmpty()) {
                    page.getClass().getMethod("onFail", String.class).invoke(page, "empty ad markup");
                } else {
                    page.getClass().getMethod("onLoad").invoke(page);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private void followLinkOnClick(String markup) {
        Matcher link = LINK.matcher(markup);
        if (link.find()) {
            String target = link.group(1) != null ? link.group(1) : link.group(2);
            web.setOnClickListener(v -> getWebViewClient().shouldOverrideUrlLoading(web, request(target)));
        }
    }
}
