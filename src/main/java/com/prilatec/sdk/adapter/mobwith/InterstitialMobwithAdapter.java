/*
 * Loads an interstitial ad and shows it in InterstitialMobwithActivity. loadAd first creates the
 * listener and then requests the ad. A success response is stored in mAdData and reported through
 * the listener; errors are also passed to the listener, which maps them to no-fill or fail. showAd
 * registers that same listener with the activity under the entry's ssid, starts the activity with
 * the ad data and that key, and reports the show. showAd needs a prior successful loadAd for
 * mAdData to be set.
 */
package com.prilatec.sdk.adapter.mobwith;

import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.mobwith.data.MobwithAdData;
import com.prilatec.sdk.adapter.mobwith.data.MobwithResponse;
import com.prilatec.sdk.adapter.mobwith.view.InterstitialMobwithActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;

public class InterstitialMobwithAdapter extends InterstitialBidmad {

    /**
     * Set only when the response code is SUCCESS, and passed to the activity as the "adData"
     * extra.
     */
    private MobwithAdData mAdData;
    /**
     * Created anew on each loadAd, and the same instance is handed to the activity in showAd, so
     * load results and activity events use one path.
     */
    private InterstitialMobwithListener mInterstitialMobwithListener;

    public InterstitialMobwithAdapter(InterstitialModule interstitial, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(interstitial, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {

        // Must come before the request, because both subscription branches call the listener.
        setListener();

        MobwithRequestManager.requestAd(mContext, adEntry)
                .subscribe(
                        response -> processResponseData(response),
                        error -> {
                            new BMAdError(300).printMsg("5becd78a-55f7-11ef-8e98-026864a21938", error.getMessage());
                            // The subscription error's message becomes the error code, so
                            // onFailedAd reports fail unless it equals the NOAD code.
                            mInterstitialMobwithListener.onFailedAd(error.getMessage());
                        }
                );
    }

    private void processResponseData(MobwithResponse response) {
        try {
            if (!MobwithStateCode.SUCCESS.getCode().equals(response.getCode())) {
                // A non-success code is thrown as NOAD, and onFailedAd turns it into a no-fill
                // report.
                throw new Exception(MobwithStateCode.NOAD.getCode());
            }

            mAdData = response.getMobwithAdData();
            mInterstitialMobwithListener.onLoadAd();
        } catch (Exception e) {
            e.printStackTrace();

            String errorCode = e.getMessage();
            new BMAdError(301).printMsg("5becd78a-55f7-11ef-8e98-026864a21938", "errorCode " + errorCode);
            mInterstitialMobwithListener.onFailedAd(errorCode);
        }
    }

    private void setListener() {
        mInterstitialMobwithListener = new InterstitialMobwithListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "onLoadAd");
                // The success code is set before mInterstitial.loadAd so the module sees it when
                // it handles the load.
                mInterstitial.nSuccesCode = "5becd78a-55f7-11ef-8e98-026864a21938";
                mInterstitial.loadAd();
            }

            @Override
            public void onFailedAd(String errorCode) {
                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "onFailedAd");
                // Only the NOAD code maps to no-fill; any other code, null included, maps to fail.
                if (MobwithStateCode.NOAD.getCode().equals(errorCode)) {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "onClickAd");
                try {
                    mInterstitial.loadClicked();
                } catch (NoSuchMethodError e) {

                }
            }


            @Override
            public void onCloseAd() {
                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "onCloseAd");
                if (mInterstitial != null) {
                    mInterstitial.loadClose();
                }
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "onShowAd");
                mInterstitial.showAd();
            }
        };
    }

    @Override
    public void showAd() {
        if (mActivity != null) {
            // The listener is stored under the ssid, and the same ssid goes into the
            // "listener_key" extra so the activity can look it up.
            InterstitialMobwithActivity.setInterstitialMobwithListener(adEntry.getSsid(), mInterstitialMobwithListener);

            final Intent mobWithIntent = new Intent(mContext, InterstitialMobwithActivity.class);

            mobWithIntent.putExtra("adData", mAdData);
            mobWithIntent.putExtra("listener_key", adEntry.getSsid());

            mActivity.startActivity(mobWithIntent);
            // The show is reported right after startActivity returns, without waiting for the
            // activity to appear.
            mInterstitialMobwithListener.onShowAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded state is kept by the module, which is set through onLoadAd.
        return mInterstitial.isLoaded();
    }
}
