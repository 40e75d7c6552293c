/*
 * Adapts the remote product ad to the reward ad flow. loadAd fetches the ad list and only checks
 * that it is filled; showAd hands the raw list to RewardCoupangActivity, which renders it. The
 * internal listener is registered with that activity under the ad entry's ssid, so show, click,
 * complete, skip and close events come back here and are passed to mReward. The fourth adcode
 * field, read in showAd, sets how many minutes AdFrequency blocks ads after a close that followed
 * a click.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;

import org.json.JSONArray;

// 보상형 전면 광고 Coupang Adapter
public class RewardCoupangAdapter extends RewardBidmad{
    private String[] adcode;
    /**
     * This is the block time in minutes, parsed in showAd; it keeps its previous value, 0 at
     * first, if parsing fails.
     */
    private int serverTimeData;
    private RewardCoupangListener mAdopCoupangRewardListener;
    private JSONArray coupangAdData;
    /**
     * It is set by a click and read when the ad closes.
     */
    private boolean isClicked = false;


    public RewardCoupangAdapter(RewardModule rewardModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(rewardModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            // The split runs inside the try, so a failing adcode read is reported as TYPE_FAIL
            // instead of escaping loadAd.
            adcode = adEntry.getAdcode().split("\\|");
            LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "loadReward");
            setListener();
            loadCoupang();
        } catch (Exception e){
            new BMAdError(300).printMsg("d34710de-0e82-11ee-bb90-026864a21938", e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
        }
    }

    // Coupang 보상형 광고 데이터 요청
    private void loadCoupang(){
        CoupangConfig.requestAd(adEntry)
                .subscribe(
                        coupangApiResponseData -> {
                            if (coupangApiResponseData == null) {
                                mAdopCoupangRewardListener.onFailedAd();
                                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupangApiResponseData null : " );
                            } else {
                                String message = coupangApiResponseData.getString("Message");
                                coupangAdData = coupangApiResponseData.getJSONArray("data");
                                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupangApiResponseData : " + coupangApiResponseData.toString());
                                // The list is only checked here, not parsed; RewardCoupangActivity
                                // receives it as a JSON string in showAd.
                                if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                                    mAdopCoupangRewardListener.onLoadAd();
                                } else {
                                    mAdopCoupangRewardListener.onFailedAd();
                                    LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupangAdData.length() 0 : " );
                                }
                            }
                        }, throwable -> {
                            LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "AdopCoupang Data Pasing Error : " + throwable.toString());
                            mAdopCoupangRewardListener.onFailedAd();
                        }
                );
    }

    // Coupang 보상형 광고 Listener 설정
    private void setListener(){
        mAdopCoupangRewardListener = new RewardCoupangListener(){
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onLoadAd");
                // The success code is set before mReward.loadAd is called with this entry.
                mReward.nSuccesCode = "d34710de-0e82-11ee-bb90-026864a21938";
                mReward.loadAd(adEntry);
            }

            @Override
            public void onFailedAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onFailedAd");
                new BMAdError(301).printMsg("d34710de-0e82-11ee-bb90-026864a21938", "Coupang Ad Data Empty");
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(),adEntry);
            }

            @Override
            public void onCloseAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onCloseAd");
                // Blocking starts only if the user clicked during the ad; a serverTimeData of 5
                // gives 300000 ms.
                if (isClicked) {
                    AdFrequency adFrequency = AdFrequency.getInstance(mContext);
                    adFrequency.setAdBlockTime(serverTimeData * 60 * 1000);
                    adFrequency.start();
                }
                mReward.loadClosed(adEntry);
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onClickAd");
                isClicked= true;
                mReward.loadClicked(adEntry);
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onShowAd");
                mReward.showAd(adEntry);
            }

            @Override
            public void onCompleteAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onCompleteAd");
                mReward.loadCompleted(adEntry);
            }

            @Override
            public void onSkipAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onSkippedAd");
                mReward.loadSkipped(adEntry);
            }
        };
    }

    // Coupang 보상형 광고 표출
    @Override
    public void showAd() {
        if(mActivity!= null) {
            // The listener is registered before the activity starts, so the activity can find it
            // by the ssid it receives as listener_key.
            RewardCoupangActivity.setRewardAdopCoupangListener(adEntry.getSsid(),mAdopCoupangRewardListener);
            try{
                // A short adcode or a non-numeric field leaves serverTimeData unchanged, and the
                // activity still starts.
                serverTimeData = Integer.parseInt(adcode[3]);
            }catch (Exception e){
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "OutOfBound Default : " + serverTimeData);
            }
            Intent intent = new Intent(mContext, RewardCoupangActivity.class);
            intent.putExtra("coupangAdData", coupangAdData.toString());
            intent.putExtra("serverTimeData", serverTimeData);
            intent.putExtra("listener_key", adEntry.getSsid());
            mActivity.startActivity(intent);
            // onShowAd is reported as soon as the activity start is requested, not when the
            // activity becomes visible.
            mAdopCoupangRewardListener.onShowAd();
        }
    }

    // 보상형 로드 값 확인
    @Override
    public boolean isLoaded() {
        // The loaded state is decided by the reward module, not by whether coupangAdData is set.
        return mReward.isLoaded();
    }
}
