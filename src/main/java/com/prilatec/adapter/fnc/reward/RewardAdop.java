/*
 * Loads a rewarded video through RewardedVideoAdop for a BaseReward, limited to the entry's target
 * region. loadReward checks the device country, creates the wrapper, attaches a listener that maps
 * each wrapper event to the matching BaseReward call, and starts loading. Show, onResume and
 * onPause then act on that same wrapper, so they rely on loadReward having created it.
 */
package com.prilatec.adapter.fnc.reward;

import android.content.Context;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.reward.atom.RewardAdopListener;
import com.prilatec.adapter.fnc.reward.atom.RewardedVideoAdop;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.DeviceInfo;

public class RewardAdop {

    private RewardedVideoAdop     mAdopReward;

    private AdEntry adEntry = null;
    private AdOption adOpt = null;

    private Context         mContext;

    private BaseReward      mReward;
    private ARPMEntry mLabelEntry;

    /**
     * Returns the adapter identifier immediately; results come later through the listener or, on
     * any exception, as a general failure.
     */
    public String loadReward(BaseReward dataInfo, AdEntry _adEntry, AdOption _adOpt, ARPMEntry entry) {
        try {
            mLabelEntry = entry;

            mReward = dataInfo;
            adOpt = _adOpt;
            adEntry = _adEntry;
            mContext = mReward.getContext();
            // An empty region accepts any country; otherwise the upper-cased device country must
            // equal the region exactly. For example, device "kr" passes for region "KR" but not
            // for "kr", since the region itself is not upper-cased. Any mismatch throws and ends
            // in the catch below as a general failure.
            String countryS = new DeviceInfo(mContext).getCountry().toUpperCase();
            if(!_adEntry.getRegion().isEmpty() && !countryS.equals(_adEntry.getRegion())) {
                throw new Exception("It isn't a target region");
            }

            mAdopReward = new RewardedVideoAdop(dataInfo.getContext(), _adEntry);
            mAdopReward.setRewardAdopListener(new RewardAdopListener() {
                @Override
                public void onLoadAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onLoadAd");
                    mReward.nSuccesCode = "143e7311-4538-11e9-9e1d-02c31b446301";
                    // With the direct option the ad is shown as soon as it loads; otherwise the
                    // load is handed to mReward.loadAd.
                    if (adOpt.isDirect()) {
                        mReward.show();
                    } else {
                        mReward.loadAd(adEntry);
                    }
                }
                @Override
                public void onFailedAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onFailedAd");
                    // Only an entry whose ad code is "noads" is reported as no-fill; every other
                    // failure is reported as a general failure.
                    if("noads".equals(adEntry.getAdcode())) {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    }else {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }

                }
                @Override
                public void onCompleteAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onCompleteAd");
                    mReward.loadCompleted(adEntry);
                }
                @Override
                public void onOpenAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onOpenAd");
                    mReward.loadOpened(adEntry);
                }
                @Override
                public void onCloseAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onCloseAd");
                    mReward.loadClosed(adEntry);
                }
                @Override
                public void onClickAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onClickAd");
                    mReward.loadClicked(adEntry);
                }
                @Override
                public void onShowAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onShowAd");
                    mReward.showAd(adEntry);
                }
                @Override
                public void onSkippedAd() {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "onSkippedAd");
                    mReward.loadSkipped(adEntry);
                }
            });
            mAdopReward.loadAd();
        } catch (Exception e) {
            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "Exception loadReward : " + e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            e.printStackTrace();
        }

        return "143e7311-4538-11e9-9e1d-02c31b446301";
    }

    public void onResume() {
        mAdopReward.onResume();
    }
    public void onPause() {
        mAdopReward.onPause();
    }

    /**
     * Shows through the wrapper, then records the label entry with this adapter's identifier.
     */
    public void Show() {
        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "reward AD loaded.");
        mAdopReward.show();
        mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "143e7311-4538-11e9-9e1d-02c31b446301");
    }
}
