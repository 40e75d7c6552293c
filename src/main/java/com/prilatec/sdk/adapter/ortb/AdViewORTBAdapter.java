/*
 * Loads a banner from an OpenRTB-style bid endpoint and renders its markup in a WebView driven by
 * a JavaScript bridge. loadAd subscribes to ORTBRequest. On success it stores the winning bid's
 * markup, price and network fields, then builds either the video or the script WebView, depending
 * on the response's video type. Failures are reported to the host ad view as a failure or as no
 * fill. Each WebView loads a bundled HTML page and hands the stored markup to the bridge once the
 * page finishes; link taps go to external apps and count as clicks through the bridge.
 */
package com.prilatec.sdk.adapter.ortb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;

public class AdViewORTBAdapter extends AdViewBidmad {

    /**
     * These fields are filled in the success handler before a view is built, then read by the log
     * manager and the page-finished callback.
     */
    private WebView webview = null;
    private String adm = null;
    private String domain = null;
    private String price = null;
    private String netIdx = null;
    private String netName = null;

    private ORTBWebAppInterface webBridge = null;

    public AdViewORTBAdapter(AdViewModule adview, AdEntry adinfo, ARPMEntry arpmEntry) {
        super(adview, adinfo, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            new ORTBRequest().requestAd(adEntry).subscribe(jsonObject -> {
                // Only the first bid of the first seatbid is used; a missing or empty array throws
                // a JSONException, which RxJava's lambda observer passes to the error handler
                // below as a plain failure.
                JSONObject seatBidObject = jsonObject.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
                domain = jsonObject.getString("domain");
                netIdx = jsonObject.getString("netIdx");
                netName = jsonObject.getString("netName");
                price = seatBidObject.getString("price");
                adm = seatBidObject.getString("adm");

                // The key is read exactly as spelled here; only "VAST" selects the video view, and
                // any other value selects the script view.
                if (ORTBAdType.TYPE_VAST.getName().equals(jsonObject.getString("vidoeType"))) {
                    initORTBVideoAdView();
                } else {
                    initORTBScriptAdView();
                }
            }, error -> {
                // A NullPointerException counts as a failure (301); otherwise ORTBRequest's
                // exception carries the status code as its message, so "204" is reported as no
                // fill (111) and every other error as a failure (301).
                if (error instanceof NullPointerException) {
                    LogUtil.write_Log(ORTBAdapter.TAG, "server error ::: " + error.getMessage());
                    new BMAdError(301).printMsg(ORTBAdapter.TAG, error.getMessage());
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                } else {
                    LogUtil.write_Log(ORTBAdapter.TAG, "load error ::: " + error.getMessage());
                    // 204 광고 없음
                    if ("204".equals(error.getMessage())) {
                        new BMAdError(111).printMsg(ORTBAdapter.TAG, error.getMessage());
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    } else {
                        new BMAdError(301).printMsg(ORTBAdapter.TAG, error.getMessage());
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }
            });
        } catch (Exception e) {
            // Only errors thrown while setting up the subscription itself land here, with code
            // 300.
            new BMAdError(300).printMsg(ORTBAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initORTBScriptAdView() {
        webview = new WebView(mAdview.getContext());

        // Sizes arrive as dp strings and are scaled by screen density, e.g. width "320" at density
        // 2.75 gives 880 pixels; a non-numeric size throws NumberFormatException inside the
        // success callback and so reaches the error handler.
        int width = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getContext().getResources().getDisplayMetrics().density);
        int height = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getContext().getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        webview.setLayoutParams(layoutParams);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (landingAction(request.getUrl().toString())) {
                    webBridge.onClick();
                }
                // Returning true keeps every navigation out of this WebView; the URL goes to
                // landingAction, and a click is reported only if an activity was started.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The markup is passed only after the bundled page finishes loading; webBridge is
                // assigned before loadUrl, so it is set by the time this runs.
                webBridge.init(adm);
            }
        });

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // javascript활성화
        webview.getSettings().setJavaScriptEnabled(true);
        // javascript가 window.open()을 사용할 수 있게된다.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded from file URLs get no access to other file or cross-origin content.
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        ORTBLogManager ortbLogManager = new ORTBLogManager(adEntry, domain, price, netIdx, netName);
        webBridge = new ORTBWebScriptInterface(webview, mAdview, adEntry, ortbLogManager);
        // The bridge is exposed to the page's JavaScript under the name "Android".
        webview.addJavascriptInterface(webBridge, "Android");
        webview.loadUrl("file:///android_asset/ortb_script_banner_view.html");
    }

    /**
     * Identical to initORTBScriptAdView except for the bridge class and the HTML page it loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initORTBVideoAdView() {
        webview = new WebView(mAdview.getContext());

        int width = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getContext().getResources().getDisplayMetrics().density);
        int height = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getContext().getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        webview.setLayoutParams(layoutParams);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (landingAction(request.getUrl().toString())) {
                    webBridge.onClick();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webBridge.init(adm);
            }
        });

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // javascript활성화
        webview.getSettings().setJavaScriptEnabled(true);
        // javascript가 window.open()을 사용할 수 있게된다.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        ORTBLogManager ortbLogManager = new ORTBLogManager(adEntry, domain, price, netIdx, netName);
        webBridge = new ORTBWebVastVideoInterface(webview, mAdview, adEntry, ortbLogManager);
        webview.addJavascriptInterface(webBridge, "Android");
        webview.loadUrl("file:///android_asset/ortb_video_banner_view.html");
    }

    /**
     * Turns a tapped URL into an external activity launch and returns whether one started; any
     * exception, including no app for the URL, yields false.
     */
    private boolean landingAction(String url) {
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                // The browsable category plus the cleared component and selector make the parsed
                // intent resolve only through ordinary action and data matching against browsable
                // activities.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Fall back to the store page when no installed app can handle the intent
                if (mAdview.getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                    String packageName = intent.getPackage();
                    // When nothing resolves and no package is named, the unresolvable intent is
                    // still started, startActivity throws, and false is returned.
                    if (packageName != null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    }
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAdview.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        // webBridge stays null until the bid response has been handled, so lifecycle calls before
        // then do nothing.
        if (null != webBridge) {
            webBridge.resume();
        }
    }

    @Override
    public void onPause() {
        if (null != webBridge) {
            webBridge.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (null != webBridge) {
            webBridge.destroy();
        }
    }
}
