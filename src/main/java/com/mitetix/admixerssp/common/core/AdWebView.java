/*
 * WebView for ad content. It enables JavaScript, DOM storage and autoplay without a user gesture,
 * disables caching, and tracks whether it was touched recently. installTouchListener sets touched
 * on a finger lift and starts one delayed command. When that command completes, onComplete clears
 * the flag, so touched stays true only for the delay window. stopLoading cancels the pending
 * command and removes the touch listener.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.DelayedCommand;

public class AdWebView extends WebView implements Command.OnCommandCompletedListener {

    private boolean touched = false;

    DelayedCommand touchCommand;

    public AdWebView(Context context) {
        super(context);
        // ServiceWorkerController is a process-wide instance, so this client and the no-cache mode
        // apply to service workers of every WebView in the app, not only this one. Returning null
        // lets each request load normally.
        ServiceWorkerController sw = ServiceWorkerController.getInstance();
        sw.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                return null;
            }
        });

        ServiceWorkerWebSettings swSettings = sw.getServiceWorkerWebSettings();
        swSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.setBackgroundColor(0x00000000);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setInitialScale(100);
        this.setHorizontalScrollbarOverlay(false);
        this.setVerticalScrollbarOverlay(false);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    private void markTouched() {
        touched = true;
    }

    public void installTouchListener() {

        this.setOnTouchListener((v, event) -> {

            // Only ACTION_UP marks a touch. A lift while the command is still pending does not
            // restart it, so the window counts from the first lift. Returning false leaves the
            // event to the WebView's own handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                markTouched();
                if (touchCommand == null) {
                    touchCommand = new DelayedCommand(2000, this);
                    touchCommand.setTag(1);
                    touchCommand.execute();
                }
            }
            return false;
        });
    }

    public void clearTouched() {
        touched = false;
    }

    public boolean isTouched() {
        return touched;
    }


    @Override
    public void onComplete(Command command) {
        if (command.getTag() == 1) {
            clearTouched();
            touchCommand = null;
        }
    }

    /**
     * Cancels the pending command without clearing touched, and removes the listener.
     * installTouchListener must be called again to track touches after this.
     */
    @Override
    public void stopLoading() {
        super.stopLoading();

        if (this.touchCommand != null){
            this.touchCommand.cancel();
            this.touchCommand = null;
        }

        this.setOnTouchListener(null);
    }
}
