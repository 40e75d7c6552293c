/*
 * Shows, in a full-screen portrait window, the HTML passed in the "adopAdCode" intent extra,
 * inside a JavaScript-enabled WebView centred on a black background. The page can close the
 * activity only through the "adop" bridge, whose closeBtnClick calls finish. Any exception during
 * setup is logged, and the content view is then never set.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.view.CustomWebView;

import java.nio.charset.Charset;

public class InterstitialAdopActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so these steps come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        try{
            // If the extra is missing, getBytes below throws; the catch logs it and the screen
            // stays without content.
            String AdCode = getIntent().getStringExtra("adopAdCode");

            RelativeLayout rel = new RelativeLayout(this);
            rel.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            webView = new CustomWebView(this);
            webView.setInitialScale(1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // SINGLE_COLUMN layout is used from API 19 up, and NORMAL below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            webView.setScrollbarFadingEnabled(false);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            // The HTML is base64-encoded and loaded with the "base64" encoding, so loadData does
            // not read characters such as '#' or '%' in the markup as URL syntax.
            String interstitialAdCode = Base64.encodeToString(AdCode.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
            webView.loadData(interstitialAdCode, "text/html; charset=utf-8", "base64");

            int width = outMetrics.widthPixels;
            // Full width and content height, centred in the black layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,  RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,  RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,  RelativeLayout.TRUE);
            layoutParams.setMargins(0,0,0,0);

            webView.setLayoutParams(layoutParams);
            rel.addView(webView);
            webView.addJavascriptInterface(new WebAppInterface(), "adop");
            setContentView(rel, rlpp);

        } catch (Exception e){
            FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception Adop Interstitial onCreate : " + e.getMessage());
        }
    }

    /**
     * closeBtnClick is the only method exposed to page script; no native close control is created
     * here.
     */
    private class WebAppInterface{
        @JavascriptInterface
        public void closeBtnClick() {
            finish();
        }
    }
}
