/*
 * Shows a banner whose markup comes as HTML in the entry's adcode, rendered in a WebView inside
 * the host BaseAdView. loadAdview throws away any earlier WebView, builds a new one and, only when
 * the markup holds the doctype marker, configures and loads it, keeps it hidden until the page
 * finishes, adds it centred and reports success with the label. Markup without the marker is
 * reported as no-fill, and exceptions as a generic failure. Navigations never happen inside the
 * WebView; http and https links open in an external viewer.
 */
package com.prilatec.adapter.fnc.adview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

public class AdViewAdopEx{

    private AdEntry adEntry         = null;
    private BaseAdView mAdview = null;
    private WebView webView;
    private ARPMEntry mLabelEntry;

    public AdViewAdopEx() {
    }

    /**
     * Always returns the host view, whether the load succeeded, found no fill or failed.
     */
    public View loadAdview(BaseAdView adview, AdEntry entry, ARPMEntry labelEntry){
        this.mAdview         = adview;
        this.mLabelEntry    = labelEntry;
        this.adEntry         = entry;

        try {

            // Each call replaces the WebView, so the previous one is destroyed to free its
            // resources before the reference is lost.
            if(null != webView){
                webView.destroy();
            }

            webView = new WebView(mAdview.getContext());

            String strHTML = entry.getAdcode();
            // The marker check is an exact, case-sensitive substring test: markup starting with a
            // lowercase doctype line is reported as no-fill.
            if(null != strHTML && strHTML.contains("<!DOCTYPE html>")) {

                // Remote WebView debugging is switched on only when the host app is built
                // debuggable.
                if ((mAdview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webView.setNetworkAvailable(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // The HTML is loaded as data with no base URL, so relative links in it have
                // nothing to resolve against.
                webView.loadDataWithBaseURL(null, strHTML, "text/html;", "UTF-8", null);

                webView.bringToFront();
                // Hidden at first; onPageFinished makes it visible, so a half-rendered page is not
                // shown.
                webView.setVisibility(View.GONE);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            uri = request.getUrl();
                        }
                        // Open web links in an external viewer
                        if (uri.toString().contains("http://") || uri.toString().contains("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mAdview.getCurrentActivity().startActivity(intent);
                        }

                        // Returning true cancels every navigation in the WebView, including
                        // non-http links, which are just dropped.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        webView.setVisibility(View.VISIBLE);
                    }
                });

                // Success is reported as soon as the view is attached, before the page has
                // finished loading.
                mAdview.addView(mAdview.setPlaceCenter(webView, adEntry));
                mAdview.loadSuccess(adEntry);
                mAdview.mArpmLabel.labelInBanner(mLabelEntry, mAdview, "2d4833cf-330b-11e8-bbc3-02c31b446301");
            }else{
                FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

        } catch (Exception e) {
            FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop loadAdview : " + e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return mAdview;
    }
}
