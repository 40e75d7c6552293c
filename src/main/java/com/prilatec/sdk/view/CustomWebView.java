package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
	
	public void init(){
		// A transparent background lets the parent view show through any empty areas of the page.
		setBackgroundColor(0x00000000);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setDefaultTextEncodingName("euc-kr");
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
	}
	
	public void goURL(String url){
		// Null, empty and whitespace-only input is ignored; otherwise the trimmed string is
		// loaded.
		if(!isEmpty(url)){
			loadUrl(url.trim());
		}
	}
	public void goHTML(String html){
		if(!isEmpty(html)){
			loadData(html.trim(), "text/html", "UTF-8");
		}
	}

	/**
	 * mCallback is never assigned here, so this client needs a callback set before it is
	 * installed.
	 */
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView p_webView, int p_newProgress){
			mCallback.webviewProgressChanged(p_newProgress);
		}
	}
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView p_webView, String p_url){
			// Every navigation is loaded inside this WebView, so links never open in an outside
			// app.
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

			mCallback.webviewUrlLoading(url);
		}

		@Override
		public void onPageFinished (WebView view, String url) {
			super.onPageFinished(view, url);
			mCallback.webviewUrlLoadComplete();
		}
	}
	
	@Override
    protected void finalize() throws Throwable{
    	super.finalize();
    }
    
    public boolean isEmpty(String s){
		return (s == null || s.trim().length() <= 0);
	}
}
