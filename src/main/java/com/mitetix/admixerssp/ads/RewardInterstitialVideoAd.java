/*
 * Wraps an InterstitialRewardVideoAdView and registers itself as that view's listener, so each
 * callback passes through here before it reaches the client's AdListener with this object as
 * sender. A skip, a close or a load failure stops the view's loading first. A caller either calls
 * loadRewardVideoAd and later showRewardVideoAd, or calls startRewardVideoAd, which loads with the
 * load-only flag off.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;

public class RewardInterstitialVideoAd implements AdListener {
    public boolean isLoadOnly = false;
    private final InterstitialRewardVideoAdView adView;
    public boolean hasInterstitial = false;
    private AdListener adListener;

    public RewardInterstitialVideoAd(Context context) {
        adView = new InterstitialRewardVideoAdView(context);
        // Routing the view's callbacks here lets skip, close and failure stop loading before the
        // client hears of them.
        adView.setAdViewListener(this);
    }

    public void closeRewardVideoAd() {
        if (adView != null) {
            adView.closeInterstitialVideoAd();
        }
    }

    /**
     * request rewardVideo Ad.
     */
    public void loadRewardVideoAd() {
        // showRewardVideoAd acts only while this is true, and startRewardVideoAd clears it.
        isLoadOnly = true;
        adView.startLoad(true);
    }

    public void onDestroy() {
        stopRewardVideoAd();
    }

    @Override
    public void onEventAd(Object sender, AdEvent adEvent) {
        if (AdEvent.SKIPPED.equals(adEvent)) {
            stopRewardVideoAd();
        }
        if (AdEvent.CLOSE.equals(adEvent)) {
            stopRewardVideoAd();
        }

        if (adListener != null) {
            adListener.onEventAd(this, adEvent);
        }
    }

    @Override
    public void onFailedToReceiveAd(Object sender, String adUnitId, int errorCode, String message) {
        stopRewardVideoAd();

        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, adUnitId, errorCode, message);
        }
    }

    @Override
    public void onReceivedAd(String adUnitId, Object sender) {
        // Marks a loaded ad as ready, which showRewardVideoAd requires.
        hasInterstitial = true;

        if (adListener != null) {
            adListener.onReceivedAd(adUnitId, this);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        adView.setAdInfo(adInfo);
    }

    /**
     * set rewardVideo Ad listener.
     *
     * @param listener AdListener
     */
    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * show loaded rewardVideo Ad.
     */
    public void showRewardVideoAd() {
        // Both guards must pass, so a show call with no ad loaded in load-only mode does nothing.
        if (!isLoadOnly) {
            return;
        }
        if (!hasInterstitial) {
            return;
        }
        // Cleared before showing, so a second call does nothing until onReceivedAd sets it again.
        hasInterstitial = false;
        adView.showInterstitialVideoAd();
    }

    /**
     * start rewardVideo Ad.
     */
    public void startRewardVideoAd() {
        isLoadOnly = false;
        adView.startLoad(false);
    }

    /**
     * stop rewardVideo Ad.
     */
    public void stopRewardVideoAd() {
        if (adView != null) {
            adView.stopLoad();
        }
    }
}
