/*
 * Wraps an InterstitialVideoAdView behind a public load and show API and registers itself as that
 * view's listener. It passes each callback on to the app's listener with itself as the sender.
 * startInterstitialVideoAd loads with isLoadOnly false; loadInterstitialVideoAd only loads, and
 * showInterstitialVideoAd plays the ad once onReceivedAd has set hasInterstitial. SKIPPED, CLOSE
 * and failures stop loading before they are passed on.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;

public class InterstitialVideoAd implements AdListener {

    private final InterstitialVideoAdView adView;
    private AdListener listener;
    public boolean isLoadOnly = false;
    public boolean hasInterstitial = false;

    public InterstitialVideoAd(Context context) {
        this.adView = new InterstitialVideoAdView(context);
        // The wrapper listens to its own view, so every view event passes through here before
        // reaching the app listener.
        this.adView.setAdViewListener(this);
    }

    public void closeInterstitialVideoAd() {
        if (this.adView != null) {
            this.adView.closeInterstitialVideoAd();
        }
    }

    public void loadInterstitialVideoAd() {
        this.isLoadOnly = true;
        this.adView.startLoad(isLoadOnly);
    }

    public void onDestroy() {
        stopInterstitialVideoAd();
    }

    @Override
    public void onEventAd(Object sender, AdEvent event) {
        // The stop is done before the app listener is told, so a listener that starts a new load
        // does so after teardown.
        if (AdEvent.SKIPPED.equals(event)) {
            stopInterstitialVideoAd();
        }
        if (AdEvent.CLOSE.equals(event)) {
            stopInterstitialVideoAd();
        }

        if (this.listener != null) {
            this.listener.onEventAd(this, event);
        }
    }

    @Override
    public void onFailedToReceiveAd(Object sender, String mediationName, int errorCode, String errorMessage) {
        stopInterstitialVideoAd();

        if (this.listener != null) {
            this.listener.onFailedToReceiveAd(this, mediationName, errorCode, errorMessage);
        }
    }

    @Override
    public void onReceivedAd(String mediationName, Object sender) {
        // Set even when no app listener exists, so a later show still works.
        this.hasInterstitial = true;

        if (this.listener != null) {
            this.listener.onReceivedAd(mediationName, this);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adView.setAdInfo(adInfo);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void showInterstitialVideoAd() {
        // Has no effect unless in load-only mode with a received ad; clearing the flag allows one
        // show per receipt.
        if(isLoadOnly) {
            if(hasInterstitial) {
                hasInterstitial = false;
                this.adView.showInterstitialVideoAd();
            }
        }
    }

    public void startInterstitialVideoAd() {
        this.isLoadOnly = false;
        this.adView.startLoad(isLoadOnly);
    }

    public void stopInterstitialVideoAd() {
        this.adView.stopLoad();
    }
}
