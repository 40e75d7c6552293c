// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.tblweb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyratra.android.listeners.TBLClassicListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a unit's items in its web view, each a link. A tap on an item goes to the listener's
 * onItemClick, and opens the item's page when that returns true.
 */
public class TBLWebViewManager {
    private final WebView mWebView;

    public TBLWebViewManager(Context context) {
        mWebView = new WebView(context);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void render(String placement, JSONArray items, TBLClassicListener listener) {
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            html.append("<a href=\"").append(TextUtils.htmlEncode(item.optString("url"))).append("\"><div>")
                    .append(TextUtils.htmlEncode(item.optString("name"))).append("</div><small>")
                    .append(TextUtils.htmlEncode(item.optString("branding"))).append("</small></a>");
        }
        html.append("</body></html>");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (url.equals(item.optString("url")) && listener != null
                            && listener.onItemClick(placement, item.optString("id"), url, "organic".equals(item.optString("origin")), item.optString("customData"))) {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                return true;
            }
        });
        mWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    public void clear() {
        mWebView.loadUrl("about:blank");
    }

    public void destroy() {
        mWebView.destroy();
    }
}
