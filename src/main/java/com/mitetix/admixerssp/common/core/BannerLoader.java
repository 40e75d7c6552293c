/*
 * Fetches one HTML banner, renders it in AdWebView pages and reports progress to its listener as
 * coded events. start() builds the request URL from the AdConfig2 and the view size and runs a
 * CommandTask, whose callback stores the response body and calls processResponse to load the adm
 * markup into a page. Each page's WebViewClient moves it from Init through Loading to Loaded, and
 * when no page is still Loading, finishLoad sends the load-complete event; a WebView error sends a
 * failure instead. Touched link navigations are reported as click events and not followed, and
 * stop() cancels the request and tears down every page.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class BannerLoader extends AdEventSource {
    final private Context context;
    AdConfig2 adConfig;
    ArrayList<PageSlot> pages;
    Rect adBounds;
    Rect parentBounds;
    private JSONObject responseJson;
    private CommandTask task;
    private boolean started = false;
    /**
     * Set once the first load result, success or WebView error, has been sent, so later page
     * finishes do not report again.
     */
    private boolean allPagesLoaded;

    public BannerLoader(Context context, AdConfig2 adConfig) {
        this.task = null;
        this.pages = new ArrayList();
        this.allPagesLoaded = false;
        this.adConfig = adConfig;
        this.context = context;
    }

    /**
     * Runs after responseJson is stored. Status 0 creates a page with the impression and click
     * URLs and loads adm into it, and any other status sends code 1, reason 1 with the server's
     * error message. A missing adm only prints a trace, so no event is sent for it.
     */
    private void processResponse() {

        if (((AdResponse) this.task.getData()).getStatus() == 0) {

            try {
                String adm = this.getResponseJson().getString("adm");
                PageSlot page = this.createPage(this.getResponseJson().optString("imp_url"), this.getResponseJson().optString("click_url"));
                AdMixerLog.d("Initial HTML Loading");
                this.loadHtml(page, adm);


            } catch (Throwable e) {
                e.printStackTrace();
            }


        } else {
            this.dispatchEvent(1, 1, 0, ((AdResponse) this.task.getData()).getErrorMessage());
        }
    }

    public void setParentBounds(Rect parent) {
        if (parent == null) {
            this.parentBounds = null;
        } else {
            this.parentBounds = new Rect(parent);
        }
    }

    /**
     * Fits the ad inside parentBounds while keeping its aspect ratio, and the relatively longer
     * side decides. For a 320x50 ad in a 1080x1920 parent, 6.4 > 0.5625, so scale = 1080/320 =
     * 3.375, and Popup display multiplies that by 0.85 to about 2.87. Both adBounds and
     * parentBounds must be set.
     */
    public float getScale() {
        int width = this.adBounds.width();
        int height = this.adBounds.height();
        float scale;
        if (1.0F * (float) width / (float) height > 1.0F * (float) this.parentBounds.width() / (float) this.parentBounds.height()) {
            scale = 1.0F * (float) this.parentBounds.width() / (float) width;
        } else {
            scale = 1.0F * (float) this.parentBounds.height() / (float) height;
        }

        return this.adConfig.getDisplayType().equals(AdConfig2.AdDisplayType.Popup) ? (float) ((double) scale * 0.85D) : scale;
    }

    /**
     * Runs at most once until stop(). A non-empty adaptor name other than AdMixer returns here
     * unless a data string is set, and AdManager always returns. An empty name sends event 1002
     * but still goes on to the request. A data string selects the house-ad URL.
     */
    public void start() {
        if (!this.started) {
            String adaptorNames = AdMixer.getInstance().getAdaptorNames();
            if (!TextUtils.isEmpty(adaptorNames)) {
                if (!adaptorNames.equals("AdMixer") && TextUtils.isEmpty(this.adConfig.getDataString()))
                    return;
                if (adaptorNames.equals("AdManager"))
                    return;
            } else {
                this.dispatchEvent(1002, 1, 0, "Not found Adaptor");
            }

            this.started = true;
            AdRequestUrl.AdRequestUrlBuilder requestBuilder;
            if (!TextUtils.isEmpty(this.adConfig.getDataString()))
                requestBuilder = new AdRequestUrl.AdRequestUrlBuilder(Constants.hadsUrl, this.adConfig.getMediaKey(), this.adConfig.getAdUnitId());
            else
                requestBuilder = new AdRequestUrl.AdRequestUrlBuilder(Constants.adUrl, this.adConfig.getMediaKey(), this.adConfig.getAdUnitId());

            requestBuilder.setAdFormat(this.adConfig.getAdType())
                    .setFullscreen(this.adConfig.getOption())
                    .setNetwork(DeviceIdUtils.getNetwork(this.context));

            if (this.adConfig.getOption() == 1) {
                requestBuilder.setFullscreenType(this.adConfig.getDisplayType());
            }

            // The size is sent in dp and taken from adBounds after setAdBounds may have enlarged
            // it.
            if (this.adBounds != null)
                requestBuilder.setWidth((int) DensityUtils.pxToDp(this.context, this.adBounds.width()))
                        .setHeight((int) DensityUtils.pxToDp(this.context, this.adBounds.height()));


            requestBuilder.setCarrier(AdIdStore.getCarrier(this.context));
            requestBuilder.setBundle(AdIdStore.getBundle(this.context));
            // Only a completion with tag 4, the tag set below, is treated as the ad response.
            this.task = new CommandTask(this.context, (command) -> {

                if (command.getTag() == 4) {
                    this.responseJson = ((AdResponse) command.getData()).getBody();
                    this.processResponse();
                }

            });
            this.task.setUrl(requestBuilder.build().toUrl());
            this.task.setTag(4);
            this.task.execute();
        }
    }

    /**
     * Each page is blanked, halted and detached from its WebViewClient so that no callback reaches
     * this loader afterwards, then dropped. The listener is cleared so no later event is sent.
     */
    public void stop() {
        if (this.started) {
            AdMixerLog.d("AdMixer Stop Request");
            this.started = false;
            if (this.task != null) {
                this.task.cancel();
                this.task = null;
            }

            while (this.pages.size() > 0) {
                PageSlot page = this.pages.get(0);
                this.pages.remove(0);
                page.webView.loadUrl("about:blank");
                page.webView.stopLoading();
                page.webView.setWebViewClient(null);
                page.webView = null;
            }

            AdMixerLog.d("Request Stopped");
            this.listener = null;
        }
    }

    /**
     * Copies the caller's Rect. For option 0 the copy only grows toward the configured size
     * converted from dp: if that gives 640x100 px and the bounds are 600x80, the right edge moves
     * to left+640 and the bottom to top+100.
     */
    public void setAdBounds(Rect bounds) {
        if (bounds == null) {
            this.adBounds = null;
        } else {
            this.adBounds = new Rect(bounds);
            if (this.adConfig.getOption() == 0) {

                int ms_width = DensityUtils.dpToPx(this.context, (float) this.adConfig.getWidth());
                int ms_height = DensityUtils.dpToPx(this.context, (float) this.adConfig.getHeight());

                if (this.adBounds.width() < ms_width) {
                    this.adBounds.set(this.adBounds.left, this.adBounds.top, this.adBounds.left + ms_width, this.adBounds.bottom);
                }

                if (this.adBounds.height() < ms_height) {
                    this.adBounds.set(this.adBounds.left, this.adBounds.top, this.adBounds.right, this.adBounds.top + ms_height);
                }
            }
        }
    }

    public JSONObject getResponseJson() {
        return this.responseJson;
    }

    /**
     * Runs a script in the page by loading a javascript: URL.
     */
    protected void injectBeacon(WebView webView) { webView.loadUrl("javascript:Nas.setSendBeacon()"); }

    /**
     * With loadLater true, a page still in Init has adm loaded into it now. A page that is Loading
     * or Loaded is returned as it is.
     */
    public WebView getPageView(int index, boolean loadLater) {
        PageSlot page = this.pages.get(index);
        if (loadLater && page.state == BannerLoader.PageState.Init) {

            try {
                String html = this.getResponseJson().getString("adm");
                this.loadHtml(page, html);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return page.webView;
    }

    /**
     * Adds a page in Init state and requests cont, the impression URL from processResponse, at
     * once, before any HTML loads. wclk is the URL fetched when a touched link is clicked.
     */
    private PageSlot createPage(String cont, String wclk) {
        final PageSlot page = new PageSlot();
        this.pages.add(page);
        page.state = BannerLoader.PageState.Init;
        final AdWebView cont_ = page.webView = new AdWebView(this.context);
        fetchUrl(cont);
        cont_.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PageSlot page2 = BannerLoader.this.findPage(view);
                // Only the first finish of a page counts, and a finish that follows an error is
                // skipped because the error already marked the page Loaded.
                if (page2.state != BannerLoader.PageState.Loaded) {
                    page2.state = BannerLoader.PageState.Loaded;
                    page2.webView.installTouchListener();
                    if (!BannerLoader.this.allPagesLoaded) {
                        BannerLoader.this.finishLoad();
                    } else {
                        // Finishes that come after the first result inject the beacon script, and
                        // only for option 0.
                        if (BannerLoader.this.adConfig.getOption() == 0) {
                            injectBeacon(view);
                        }
                    }

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PageSlot page = BannerLoader.this.findPage(view);
                // Marks the page Loaded so a following onPageFinished is ignored. It also sets
                // allPagesLoaded so the error is the only result sent.
                if (page.state != BannerLoader.PageState.Loaded) {
                    page.state = BannerLoader.PageState.Loaded;
                    if (!BannerLoader.this.allPagesLoaded) {
                        BannerLoader.this.allPagesLoaded = true;
                        BannerLoader.this.dispatchEvent(1, 2, 0, "WebView Error");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {// 웹뷰에서 링크를 클릭할 시에 호출.
                AdWebView tview = (AdWebView) view;
                // Only navigations after a user touch count as clicks. Clearing the flag lets
                // later redirects from script load normally, and returning true keeps the WebView
                // from navigating itself.
                if (tview.isTouched()) {

                    BannerLoader.this.dispatchEvent(2, 0, 0, request.getUrl().toString());
                    tview.clearTouched();
                    BannerLoader.this.fetchUrl(wclk);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // The older callback form reports the click the same way but does not fetch the click
            // URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdWebView tview = (AdWebView) view;
                if (tview.isTouched()) {

                    BannerLoader.this.dispatchEvent(2, 0, 0, url);
                    tview.clearTouched();
                    return true;
                } else {

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        return page;
    }

    /**
     * Sends a request to url with an empty completion callback at thread priority 5 and stores it
     * in task, which replaces the task held before.
     */
    private void fetchUrl(String url) {
        this.task = new CommandTask(this.context, (task) -> { });

        this.task.setUrl(url);
        this.task.setThreadPriority(5);
        this.task.execute();
    }

    /**
     * For option 1, a script that defines Device.width and Device.height as the scaled ad size in
     * dp is prepended, followed by a centred body with zero margin. The page is set to Loading
     * before it loads, which makes finishLoad wait for it.
     */
    private void loadHtml(PageSlot page, String html) {
        AdMixerLog.d(html);
        if (this.adConfig.getOption() == 1) {
            int adWidth = this.adBounds.width();
            int adHeight = this.adBounds.height();
            float scale = this.getScale();
            html = "<script type=\"text/javascript\">Device = {}; Device.width = " + DensityUtils.pxToDp(this.context, (int) ((float) adWidth * scale)) + ";Device.height = " + DensityUtils.pxToDp(this.context, (int) ((float) adHeight * scale)) + ";</script>" + "<BODY style='margin:0; padding:0; text-align:center;'>" + html;
        }

        page.state = PageState.Loading;
        page.webView.loadDataWithBaseURL((String) null, html, "text/html; charset=utf-8", "UTF-8", (String) null);
    }

    private PageSlot findPage(WebView webView) {
        for (int i = 0; i < this.pages.size(); ++i) {
            PageSlot page = this.pages.get(i);
            if (page.webView == webView) {
                return page;
            }
        }

        return null;
    }

    /**
     * Returns while any page is Loading; pages in Init do not block. Once none is Loading, it sets
     * allPagesLoaded and sends code 1, reason 0, which AXAdView handles as a successful load.
     */
    private void finishLoad() {
        int sz = this.pages.size();

        for (int i = 0; i < sz; ++i) {
            PageSlot page = this.pages.get(i);
            if (page.state == BannerLoader.PageState.Loading) {
                return;
            }
        }

        this.allPagesLoaded = true;
        this.dispatchSimpleEvent(1, 0);
    }

    enum PageState {
        Init,
        Loading,
        Loaded;

        PageState() {
        }
    }

    static class PageSlot {
        PageState state;
        AdWebView webView;

        PageSlot() {
        }
    }
}
