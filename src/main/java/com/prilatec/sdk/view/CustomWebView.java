/*
 * A WebView preset for showing ad content from a URL or an HTML string, with JavaScript and DOM
 * storage on, caching off, no scrollbars or zoom, and a transparent background. Inner
 * WebViewClient and WebChromeClient subclasses forward page start, page finish and progress to an
 * optional WebViewCallback. Every link navigation is loaded inside the same view.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.Charset;

public class CustomWebView extends WebView {

	public interface WebViewCallback{
		void webviewProgressChanged(int newProgress);

		void webviewUrlLoading(String url);

		void webviewUrlLoadComplete();
	}

	private WebViewCallback mCallback;

	public CustomWebView(Context p_context){
		super(p_context);
		init();
	}

	public CustomWebView(Context p_context, AttributeSet p_attrs){
		super(p_context, p_attrs);
		init();
	}
	
	/**
	 * Called from both constructors; being public, a later call re-applies the settings and
	 * replaces both clients.
	 */
	public void init(){
		setBackgroundColor(0x00000000);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		// Applies only to content with no declared charset; goHTML declares UTF-8, so its markup
		// is not read with this encoding.
		getSettings().setDefaultTextEncodingName("euc-kr");
		// Together with clearCache below, pages are fetched fresh on each load.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowContentAccess(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setDrawingCacheEnabled(false);
		clearCache(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setFocusableInTouchMode(false);
		requestFocus();
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient());
	}

	public void setWebViewCallback(WebViewCallback callback){
		mCallback = callback;
	}
	
	public void goURL(String url){
		// Null, empty or whitespace-only URLs are ignored; others are trimmed before loading.
		if(!isEmpty(url)){
			loadUrl(url.trim());
		}
	}
	public void goHTML(String html){
		if(!isEmpty(html)){
			// Base64, so that '#' and '%' in the markup are not read as URL syntax by loadData.
			loadData(Base64.encodeToString(html.trim().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		}
	}

	/** The clients tell the callback set with setWebViewCallback, if any. */
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView p_webView, int p_newProgress){
			if(mCallback != null) mCallback.webviewProgressChanged(p_newProgress);
		}
	}
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView p_webView, String p_url){
			// Each navigation is loaded in this view and true is returned, so the link is never
			// handed to another app.
			p_webView.loadUrl(p_url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent (WebView view, KeyEvent event){
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon){
			super.onPageStarted(view, url, favicon);

			if(mCallback != null) mCallback.webviewUrlLoading(url);
		}

		@Override
		public void onPageFinished (WebView view, String url) {
			super.onPageFinished(view, url);
			if(mCallback != null) mCallback.webviewUrlLoadComplete();
		}
	}
	
	@Override
    protected void finalize() throws Throwable{
    	super.finalize();
    }
    
    /**
     * Whitespace-only strings count as empty, so goURL and goHTML skip them.
     */
    public boolean isEmpty(String s){
		return (s == null || s.trim().length() <= 0);
	}
}
