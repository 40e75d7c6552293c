/*
 * Bridges one reward-ad request onto the Unity Ads SDK and reports each outcome back to the
 * BaseReward that asked for it. loadReward stores the request and takes the app id from the
 * entry's adcode and the placement id from its pubid. If the SDK is not yet initialized, it
 * initializes it and registers adsListener, and the placement check then waits for a ready event;
 * otherwise checkPlacementAndLoad runs at once. The shared initialized flag lets only the first
 * matching ready event, or the first error after init completes, act. Show sends the user id,
 * starts playback and turns the show callbacks into completed, skipped, opened and closed reports.
 */
package com.prilatec.adapter.fc.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class RewardUnityAds {

    /**
     * Callback target for every result, set by loadReward; Show does nothing while it is still
     * null.
     */
    BaseReward reward;

    private Activity activity;

    private String appId = null;
    String placementId = null;
    AdEntry adEntry = null;
    private ARPMEntry labelEntry = null;
    private AdOption adOption = null;
    /**
     * True only between SDK init completion and the first matching ready event or error, which
     * both clear it so they act at most once per init.
     */
    boolean initialized = false;

    /**
     * Registered only on the path where loadReward starts SDK init, so it drives the deferred
     * placement check.
     */
    private IUnityAdsListener adsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Reward onUnityAdsReady - " + s + "(" + placementId.equals(s) + ")" );
            // Ready events can name other placements; only our placement, and only after init
            // completed, triggers the check.
            if (placementId.equals(s) && initialized) {
                checkPlacementAndLoad();
                // Cleared after the check so later ready events for the same placement do not load
                // or show again.
                initialized = false;
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Reward onUnityAdsStart :" + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Reward onUnityAdsFinish and Close");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Reward onUnityAdsError error["+unityAdsError+"]:" + s);
            // Errors are reported only while init is complete and no ready event has acted yet, so
            // one request yields at most one failure here.
            if (initialized) {
                reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                initialized = false;
            }
        }
    };

    /**
     * Returns the same fixed string whatever happens; success or failure reaches the caller only
     * through the reward callbacks, directly or later from SDK listeners.
     */
    public String loadReward(BaseReward reward, AdEntry entry, AdOption option, ARPMEntry mLabelEntry) {
        try {
            this.reward         = reward;
            adOption            = option;
            adEntry             = entry;
            labelEntry          = mLabelEntry;
            activity        = reward.getCurrentActivity();

            appId               = entry.getAdcode();
            placementId         = entry.getPubid();
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "APP_ID : " + appId);
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "ZONE_ID : " + placementId);
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "mActivity : " + activity);

            // Consent is applied before initializing or checking the placement, so the SDK sees it
            // for this request.
            ConsentUtil.setUnityAdsGdpr(reward.getContext());

            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds.isInitialized() : " + UnityAds.isInitialized());

            if (!UnityAds.isInitialized()) {
                // Init completion only sets the flag; the actual load waits for adsListener's
                // ready event for this placement.
                UnityAds.initialize(activity.getApplicationContext(), appId, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onInitializationComplete");
                        initialized = true;
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onInitializationFailed : " + s);
                        // Init failure is reported straight away; the flag stays false, so
                        // adsListener's error branch cannot report it a second time.
                        RewardUnityAds.this.reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });

                UnityAds.addListener(adsListener);
            } else {
                // SDK already running, so no listener is added and the placement state is read
                // immediately.
                checkPlacementAndLoad();
            }

        } catch (Exception e) {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Exception loadReward : " + e.getMessage());
            // Any exception while storing the request or starting init becomes a generic failure
            // for this entry.
            this.reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return "2e88609b-d916-11e9-9e1d-02c31b446301";
    }


    /**
     * The three lifecycle hooks only log; they hold no SDK resources to release.
     */
    public void onDestroy() {
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onDestroy");
    }

    public void onPause() {
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onPause");
    }

    public void onResume() {
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onResume");
    }


    public void Show() {
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Reward Show");

        if(this.reward != null){

            // A null or empty user id skips the player metadata, so no server id reaches the SDK
            // for this show.
            if (!TextUtils.isEmpty(adOption.getUserId()))
            {
                // Pass the user id to Unity Ads as the player's server id
                PlayerMetaData playerMetaData = new PlayerMetaData(activity.getApplicationContext());
                playerMetaData.setServerId(adOption.getUserId());
                playerMetaData.commit();
            }
            else {
                LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Set User disabled !!! ");
                LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Don't Use Callback-To-Callback ");
            }

            // The show listener maps SDK playback events onto the reward callbacks for the stored
            // entry.
            UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowClick(String s) {
                    LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowClick");
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowComplete");
                    // COMPLETED reports loadCompleted and SKIPPED reports loadSkipped; any other
                    // completion state only reaches loadClosed below.
                    if(UnityAds.UnityAdsShowCompletionState.COMPLETED == unityAdsShowCompletionState ) {
                        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowComplete COMPLETED ");
                        reward.loadCompleted(adEntry);
                    }
                    else if(UnityAds.UnityAdsShowCompletionState.SKIPPED == unityAdsShowCompletionState ) {
                        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowComplete SKIPPED ");
                        reward.loadSkipped(adEntry);
                    }

                    // Closed is reported after every completion state, after the completed or
                    // skipped report.
                    reward.loadClosed(adEntry);
                }

                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowFailure : "+s1);
                    // A show failure is reported only as a close, not as a load failure.
                    reward.loadClosed(adEntry);
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onUnityAdsShowStart");
                    reward.loadOpened(adEntry);
                }

            });

            // These run right after show is requested, before any of the show listener callbacks
            // arrive.
            reward.showAd(adEntry);
            reward.mArpmLabel.labelInReward(labelEntry, reward, "2e88609b-d916-11e9-9e1d-02c31b446301");
        }
    }

    /**
     * Reads the placement state once and turns it into a single report: ready leads to show or
     * load, anything else to failure.
     */
    final void checkPlacementAndLoad() {
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "loadUnityAdsAd");

        UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
        LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds PlacementState ["+placementState+"]:");
        if(UnityAds.PlacementState.READY == placementState){
            reward.nSuccesCode = "2e88609b-d916-11e9-9e1d-02c31b446301";
            // With the direct option the ad is shown at once through reward.show; otherwise loadAd
            // tells the reward it is ready to show later.
            if (adOption.isDirect())
                reward.show();
            else
                reward.loadAd(adEntry);

        } else {
            LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds.onUnityAdsReady Not Ready["+placementState+"]:");
            // NO_FILL is reported as a no-fill; any other non-ready state is reported as a generic
            // failure.
            if(UnityAds.PlacementState.NO_FILL == placementState) {
                reward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    }

}
