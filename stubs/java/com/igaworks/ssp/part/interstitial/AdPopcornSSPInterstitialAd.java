// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp.part.interstitial), in stubs/, written for
// this project from its callers. loadAd answers on the main looper: no ad (5002) when the
// placement id contains "nofill", otherwise loaded. showAd puts up the placeholder of
// standin.FullScreenAd over the current activity and reports opened, clicked and closed.
package com.igaworks.ssp.part.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.StandInFill;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import standin.FullScreenAd;

public class AdPopcornSSPInterstitialAd {
    private final Context context;
    private Activity activity;
    private String placementId;
    private IInterstitialEventCallbackListener listener;
    private boolean loaded;

    public AdPopcornSSPInterstitialAd(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            SSPErrorCode noFill = StandInFill.noFillFor(placementId);
            loaded = noFill == null;
            if (loaded) {
                listener.OnInterstitialLoaded();
            } else {
                listener.OnInterstitialReceiveFailed(noFill);
            }
        });
    }

    public void showAd() {
        boolean shown = loaded && FullScreenAd.show(activity != null ? activity : context,
                "Test interstitial, " + placementId, false, new FullScreenAd.Events() {
                    @Override
                    public void shown() {
                        listener.OnInterstitialOpened();
                    }

                    @Override
                    public void clicked() {
                        listener.OnInterstitialClicked();
                    }

                    @Override
                    public void closed(boolean watchedToEnd) {
                        listener.OnInterstitialClosed(0);
                    }
                });
        if (!shown) {
            SSPErrorCode error = new SSPErrorCode(SSPErrorCode.NOT_LOADED, "No ad to show");
            new Handler(Looper.getMainLooper()).post(() -> listener.OnInterstitialOpenFailed(error));
        }
        loaded = false;
    }
}
