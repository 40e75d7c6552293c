/*
 * Runs one rewarded-ad request cycle and tracks its state as a load-status string. load sends the
 * zone's entry through DataParsingTask; on success callBidmadAd creates an inner reward module
 * from the returned list and loads it. Events from that inner module first update loadStatus and
 * the cached ad info, then go to the listener set through setRewardListener. A load status of IDLE
 * allows a new request, LOADING blocks new requests, and LOADED makes load replay the cached
 * onLoadAd.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class RewardModule extends BaseAdLayout {
    /**
     * Called from the constructor; if collecting device info throws, the error is logged and
     * swallowed.
     */
    protected void initUI() {
        try{
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            OBHLog.write("AdmobOpenBiddingHeler", "OpenBiddingHelper Reward");
        }catch (Exception e){
            OBHLog.write("AdmobOpenBiddingHeler", "initUI error : "+e.getMessage());
        }
    }

    protected AdEntry mAdinfo;
    protected String nSuccesCode = "-1";
    /**
     * Typical cycle: IDLE, then LOADING when a request starts, then LOADED on the inner onLoadAd,
     * then IDLE again after a show or any failure.
     */
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    /**
     * Kept so that a later load() call can report the same ad again without a new request.
     */
    private BMAdInfo loadedAdInfo;
    private RewardListener mRewardListener = null;

    private DeviceInfo info;
    private com.prilatec.sdk.reward.RewardModule mBidmadReward;
    private Context mContext;
    private Activity mActivity;

    /**
     * The application context is stored, while the activity itself is kept for creating the inner
     * module and sending logs.
     */
    public RewardModule(Activity activity) { super(activity);
        mContext = activity.getApplicationContext();
        this.mActivity = activity;
        initUI();
    }

    public void setAdInfo(String zoneId){
        mAdinfo = new AdEntry(zoneId);
    }

    /**
     * Needs setAdInfo to have run first, since it writes into mAdinfo.
     */
    public void setObhVersion(String version){
        mAdinfo.setObhversion(version);
    }

    /**
     * Only the idle state starts a request. In the loaded state it replays onLoadAd with the
     * cached info. While loading it does nothing, so a second call sends no callback.
     */
    public void load(){
        try {
            OBHLog.write("AdmobOpenBiddingHeler", "loadStatus : " + loadStatus);
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();

                reqServingData(getContext());
            } else if (isLoaded()) {
                if (mRewardListener != null) {
                    mRewardListener.onLoadAd(loadedAdInfo);
                }
            }
        }catch (Exception e){
            // Any exception thrown while starting the request is only logged; no failure callback
            // is sent from here.
            OBHLog.write("AdmobOpenBiddingHeler", "BaseReward load error : "+e.toString());
        }
    }

    /**
     * Does nothing unless the inner module exists and reports itself loaded; the state change
     * comes later through the inner onShowAd.
     */
    public void show() {
        if(mBidmadReward != null && mBidmadReward.isLoaded()){
            mBidmadReward.show();
        }
    }

    private String getZoneId(){
        if(mAdinfo != null){
            return mAdinfo.getZoneid();
        }
        return null;
    }

    /**
     * Based only on loadStatus, not on the inner module.
     */
    public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        } else {
            return false;
        }
    }

    public void setRewardListener(RewardListener listener){
        mRewardListener = listener;
    }

    public RewardListener getRewardListener(){
        return mRewardListener;
    }

    /**
     * With an entry it sends two logs, one of the given type and one no-show log. It then resets
     * to idle so load can retry, and reports error 111.
     */
    protected void loadFailed(String logtype, AdEntry adinfo) {
        if (null != adinfo) {
            ConnectionUtil.send_Log(
                    getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), logtype, adinfo);
            ConnectionUtil.send_Log(
                    mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);
        }

        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        if (mRewardListener != null) {
            BMAdError bmAdError = new BMAdError(111).printMsg();
            mRewardListener.onLoadFailAd(bmAdError);
        }
    }

    /**
     * A new inner module is created for each successful response, using the current activity. Each
     * event reads the outer listener at that moment, so a listener set after the load started
     * still receives it.
     */
    private void callBidmadAd(final RewardModule baseOBReward, final List<AdEntry> adInfoList){
        mBidmadReward = new com.prilatec.sdk.reward.RewardModule(getCurrentActivity());
        mBidmadReward.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                loadedAdInfo = bmAdInfo;

                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onLoadAd(bmAdInfo);
                }
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                // Dropping the inner module and resetting to idle means the next load asks for a
                // new ad instead of replaying this one.
                mBidmadReward = null;
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                loadedAdInfo = null;

                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onShowAd(bmAdInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onLoadFailAd(bmAdError);
                }
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                // The inner module is kept here, but with the status back to idle the next load
                // starts a fresh request and replaces it.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onShowFailAd(bmAdError, bmAdInfo);
                }
            }

            @Override
            public void onCompleteAd(BMAdInfo bmAdInfo) {
                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onCompleteAd(bmAdInfo);
                }
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onCloseAd(bmAdInfo);
                }
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onClickAd(bmAdInfo);
                }
            }

            @Override
            public void onSkipAd(BMAdInfo bmAdInfo) {
                RewardListener rewardListener = baseOBReward.getRewardListener();
                if(rewardListener != null){
                    rewardListener.onSkipAd(bmAdInfo);
                }
            }
        });

        // The version is written again so the entry passed to the inner load carries the current
        // SDK version.
        mAdinfo.setObhversion(Constant.getSDKVersion());

        mBidmadReward.load(mAdinfo, adInfoList);
    }

    private void reqServingData(final Context context) {
        // set Country
        mAdinfo.setCountry(info.getCountry().toUpperCase());

        // nSuccesCode 초기값 세팅
        nSuccesCode = "-1";

        DataParsingTask dp = new DataParsingTask(ADS.ADTYPE.TYPE_REWARD.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            // The ad list from the response goes straight to the inner module's load together with
            // this zone's entry.
            @Override public void complete(List<AdEntry> data) {
                callBidmadAd(RewardModule.this, data);
            }
            @Override public void fail(String msg) {
                // A request failure becomes error 113 carrying the task's message, and the status
                // is reset to idle so a retry is possible.
                BMAdError bmAdError = new BMAdError(113).printMsg(null, msg);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if(mRewardListener != null){
                    mRewardListener.onLoadFailAd(bmAdError);
                }
            }
        });
        dp.start();
    }

    /**
     * Changes only the activity used for later inner modules and no-show logs; the context given
     * to the superclass stays the same.
     */
    public void setActivity(Activity activity) { mActivity = activity; }
    public Activity getCurrentActivity() {
        return mActivity;
    }
}
