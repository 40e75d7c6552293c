/*
 * Loads a product ad for an interstitial slot, shows it in InterstitialCoupangActivity, and relays
 * the results to the InterstitialModule. loadAd creates the listener and requests the ad data; on
 * success the JSON array is kept and the module is told the ad is ready. showAd registers the
 * listener statically under the slot's ssid, passes the data and that key to the activity as
 * extras, and reports the show. A click sets a flag, so that closing the ad starts a frequency
 * block whose length comes from adcode.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.view.InterstitialCoupangActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;

import org.json.JSONArray;

public class InterstitialCoupangAdapter extends InterstitialBidmad {
    private String[] adcode;
    private InterstitialCoupangListener mAdopCoupangInterstitialListener;
    /**
     * Kept between load and show; showAd sends it to the activity as a JSON string.
     */
    private JSONArray coupangAdData;
    /**
     * Set by a click and read when the ad closes, to decide whether a block time applies.
     */
    private boolean isClicked = false;

    public InterstitialCoupangAdapter(InterstitialModule interstitialModule, AdEntry item, ARPMEntry data) {
        super(interstitialModule,item,data);
    }

    @Override
    public void loadAd() {
        try {
            // The regex-escaped pipe split yields the parts whose index 3 gives the block minutes.
            adcode = adEntry.getAdcode().split("\\|");
            LogUtil.write_Log(CoupangAdapter.TAG, "loadReward");
            setListener();
            loadCoupang();
        } catch (Exception e) {
            // Errors during setup are reported with code 300 and the FAIL type, unlike the NOFILL
            // type used when the data is empty.
            new BMAdError(300).printMsg(CoupangAdapter.TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /***
     * load Coupang ad data
     */
    private void loadCoupang() {
        // API 호출
        CoupangConfig.requestAd(adEntry)
                .subscribe(
                        // 성공 시 호출되는 코드
                        response -> {
                            if (response == null) {
                                mAdopCoupangInterstitialListener.onFailedAd();
                                LogUtil.write_Log("", "coupangApiResponseData null");
                            } else {
                                String message = response.getString("Message");
                                coupangAdData = response.getJSONArray("data");
                                // The data counts only when Message is exactly "success" and the
                                // array is non-empty; the whole array is kept for showAd.
                                if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0)
                                    mAdopCoupangInterstitialListener.onLoadAd();
                                else {
                                    LogUtil.write_Log(CoupangAdapter.TAG, "coupangAdData.length() 0 : ");
                                    mAdopCoupangInterstitialListener.onFailedAd();
                                }
                            }
                        },
                        // 실패 시 호출되는 코드
                        error -> {
                            LogUtil.write_Log("", "AdopCoupang Data Pasing Error : " + error.toString());
                            mAdopCoupangInterstitialListener.onFailedAd();
                        }
                );
    }

    /**
     * Set Coupang listener
     */
    private void setListener() {
        mAdopCoupangInterstitialListener = new InterstitialCoupangListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onLoadAd");
                // This adapter's TAG is recorded as the success code before the module's loadAd is
                // called.
                mInterstitial.nSuccesCode = CoupangAdapter.TAG;
                mInterstitial.loadAd();
            }

            @Override
            public void onFailedAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onFailedAd");
                new BMAdError(301).printMsg(CoupangAdapter.TAG, "Coupang Ad Data Empty");
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onClickAd");
                // The flag is set before loadClicked, so a close still applies the block even when
                // that call throws NoSuchMethodError.
                isClicked = true;
                try {
                    mInterstitial.loadClicked();
                } catch (NoSuchMethodError e) {
                    // 구버전 sdk대응
                }
            }

            @Override
            public void onCloseAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onCloseAd");
                if (isClicked) {
                    try {
                        AdFrequency adFrequency = AdFrequency.getInstance(mContext);
                        // Minutes from adcode part 3 are converted to milliseconds, for example
                        // "10" gives 600000; a missing or non-numeric part is caught and only
                        // logged.
                        adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60000);
                        adFrequency.start();
                    } catch (Exception e) {
                        LogUtil.write_Log(CoupangAdapter.TAG, "OutOfBound Default");
                    }
                }
                // Closing is still reported even when the block setup failed.
                if (mInterstitial != null)
                    mInterstitial.loadClose();
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onShowAd");
                // Relays the show to the module after showAd has started the activity.
                mInterstitial.showAd();
            }
        };
    }

    /**
     * Coupang interstitial show
     */
    @Override
    public void showAd() {
        // Without an activity, nothing is started and onShowAd is not sent.
        if (mActivity != null) {

            // The same ssid also goes into the listener_key extra, which ties the started activity
            // to this listener.
            InterstitialCoupangActivity.setInterstitialAdopCoupangListener(adEntry.getSsid(), mAdopCoupangInterstitialListener);

            Intent intent = new Intent(mContext, InterstitialCoupangActivity.class);
            // showAd needs a prior successful load, because coupangAdData is set only by the load
            // callback.
            intent.putExtra("coupangAdData", coupangAdData.toString());
            intent.putExtra("listener_key", adEntry.getSsid());

            mActivity.startActivity(intent);
            mAdopCoupangInterstitialListener.onShowAd();
        }
    }

    /**
     * Coupang loaded
     */
    @Override
    public boolean isLoaded() {
        // Readiness is taken from the module rather than tracked by this adapter.
        return mInterstitial.isLoaded();
    }
}
