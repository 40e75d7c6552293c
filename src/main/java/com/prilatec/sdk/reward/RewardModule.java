package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class RewardModule extends BaseAdLayout{

    protected List<AdEntry> mAdList;
    protected AdEntry mAdinfo;
    protected ARPMEntry labelInfo;

    private RewardBidmad AdNetworkAdapter  = null;
    private int nFailCount = 0;
    public String nSuccesCode = "-1";
    private RewardListener mRewardListener = null;
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    private boolean isLoading = false;
    private Activity mActivity;
    private static boolean isShowing = false;
    private Context mContext;
    private DeviceInfo info;

    public RewardModule(Activity activity) {
        super(activity);
        this.mContext = activity;
        mActivity = activity;
        initUI();
    }

    /**
     * AdInfo 객체에 id 값을 셋팅합니다.
     * 
     * @param adorixId : 광고 id
     */
    public void setAdInfo(String adorixId) {
        mAdinfo = new AdEntry(adorixId);
    }

    protected void initUI() {
        try {
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            new ARPMLabel.AdidTask(this).execute();
        } catch (Exception e) {
            LogUtil.write_Log("", "initUI error : " + e.getMessage());
        }
    }

    /**
     * Reward 광고를 load합니다.
     * loading되고 있는 광고가 없을 경우 송출을 위한 네트워크 연동을 진행하고,
     * loading된 이후 실행된 경우 바로 화면에 광고를 출력할 수 있도록 onLoadAd 콜백을 호출합니다.
     * @param adEntry 광고 정보 객체
     * @param ads 네트워크 정보 List
     */
    public void load(AdEntry adEntry, List<AdEntry> ads){
        // Only an idle module starts a new waterfall; a module that already holds a loaded ad just
        // replays onLoadAd, and a load already in progress is ignored.
        if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName()) && !isLoading) {
            setAdInfo(adEntry.getZoneid());
            mAdinfo.setAdid(adEntry.getAdid());
            mAdinfo.setSsid(adEntry.getSsid());
            mAdinfo.setObhversion(adEntry.getObhversion());
            try {
                isLoading = true;
                mAdList = ads;
                // nFailCount is the waterfall position; it is 0 here unless a previous chain was
                // left unfinished.
                this.mAdinfo = mAdList.get(nFailCount);

                LogUtil.write_Log(mAdinfo.getAdtype(), "Adcode : " + (mAdinfo != null ? mAdinfo.getAdcode() : mAdinfo));
                callAdNetwork(mAdinfo.getAdtype());
            } catch (Exception e) {
                LogUtil.write_Log("", "RewardTask onPostExecute Error");
                e.printStackTrace();
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
            }
        } else if (isLoaded()) {
            loadAd(null);
        }
    }

    /**
     * loading된 광고를 show 합니다.
     * 현재 광고가 노출된 상태인 경우 콜백을 호출해주어 현재 다른 광고가 이미 표시된 상태임을 알려줍니다.
     */
    public void show(){
        try {
            if(isShowing){
                showFailed("You have already showing the ad. Please wait until close the ad", mAdinfo);
                return;
            }
            if (null != AdNetworkAdapter)
                AdNetworkAdapter.showAd();
        } catch (Throwable e) {
            e.printStackTrace();
            showFailed(e.getMessage(), mAdinfo);
        }
    }

    /**
     * 네트워크 연동을 진행합니다.
     * @param adTypeName 네트워크 명
     */
    private void callAdNetwork(String adTypeName) {
        try {
            LogUtil.write_Log("", "callAdNetwork");

            // Only the first attempt applies weighting; later attempts come from loadFailed
            // stepping through the list and log a request instead.
            if (nFailCount < 1) {
                AdWeight aw = new AdWeight(mActivity, this.mAdList, ADS.ADTYPE.TYPE_REWARD.getName());
                AdEntry weightEntry = aw.applyWeight(mAdinfo, 0);
                LogUtil.write_Log("AdWeight", "getOrder : " + mAdinfo.getOrder());
                if (weightEntry == null) {
                    // With no weighted entry, the index jumps to the last item so the loadFailed
                    // call below increments past the end and reports failure right away.
                    nFailCount = mAdList.size() - 1;
                    mAdinfo = mAdList.get(nFailCount);
                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
                    return;
                } else {
                    LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + weightEntry.getOrder());
                    // Continuing from the weighted entry's order means a later failure resumes the
                    // waterfall after that entry rather than at index 0.
                    nFailCount = weightEntry.getWeightorder();
                    this.mAdinfo = weightEntry;
                    adTypeName = weightEntry.getAdtype();
                }
            } else {
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);
            }

            String adClassPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.REWARD.VALUE, adTypeName);

            // The adapter class is resolved by name and must have a (RewardModule, AdEntry,
            // ARPMEntry) constructor.
            AdNetworkAdapter = (RewardBidmad) new Reflection<>().createInstance(Reflection.getConstructor(adClassPath, RewardModule.class, AdEntry.class, ARPMEntry.class), this, this.mAdinfo, this.labelInfo);
            if (AdNetworkAdapter != null) {
                AdNetworkAdapter.loadAd();
            } else {
                throw new Exception(adClassPath + " is not supported!!");
            }
        } catch (Exception e) {
            // Any creation or load error counts as a failure of this entry, so the waterfall moves
            // on to the next network.
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
        }
    }

    private String getZoneId() {
        String tmpId = null;
        if (mAdinfo != null) {
            tmpId = mAdinfo.getZoneid();
        }
        return tmpId;
    }

    public boolean isLoaded() {
        boolean isRtn = false;

        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            isRtn = true;
        }
        return isRtn;
    }

    /**
     * Listener 객체를 set합니다.
     * @param rewardListener reward listener 객체
     */
    public void setRewardListener(RewardListener rewardListener) {
        mRewardListener = rewardListener;
    }

    public RewardListener getRewardListener() {
        return mRewardListener;
    }

    /*******************************************************
     * Listener 명령을 실제 listener에 전달하기 위한 interface Method
     *******************************************************/

    /**
     * 클라이언트에게 reward load 성공을 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadAd(AdEntry adInfo) {
        // Status and the load log are set only once; a repeated call, as from load() when already
        // loaded, only fires the listener again.
        isLoading = false;
        if (!isLoaded()) {
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            nFailCount = 0;
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adInfo);
        }
        if (null != mRewardListener)
            mRewardListener.onLoadAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 reward show 성공 이벤트를 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void showAd(AdEntry adInfo) {
        // Showing consumes the loaded ad, so the module returns to idle and can load again.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        // isShowing is static, so while one reward ad is on screen, show() on every RewardModule
        // instance fails.
        isShowing = true;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adInfo);
        if (null != mRewardListener)
            mRewardListener.onShowAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 reward 시청 완료 이벤트를 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadCompleted(AdEntry adInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), adInfo);
        if (null != mRewardListener)
            mRewardListener.onCompleteAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 광고 닫힘 이벤트를 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadClosed(AdEntry adInfo) {
        // Clearing the static flag here lets any instance show again; if close is never reported,
        // later shows keep failing.
        isShowing = false;
        if (null != mRewardListener)
            mRewardListener.onCloseAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 광고 클릭 이벤트를 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadClicked(AdEntry adInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adInfo);
        if (null != mRewardListener)
            mRewardListener.onClickAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 광고 건너뛰기 이벤트를 알려줍니다.
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadSkipped(AdEntry adInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), adInfo);
        if (null != mRewardListener)
            mRewardListener.onSkipAd(createBMAdInfo(adInfo));
    }

    /**
     * 클라이언트에게 광고 load 실패를 알려줍니다.
     * @param logType 서버 로깅시 저장할 명
     * @param adInfo 노출 광고 정보 클래스
     */
    public void loadFailed(String logType, AdEntry adInfo) {
        // A null entry means there is no waterfall to continue, so the failure is reported to the
        // client at once without server logging.
        if (adInfo == null) {
            isLoading = false;
            loadStatus = ADS.LOADSTATUS.IDLE.getName();
            if (mRewardListener != null) {
                if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(logType)) {
                    mRewardListener.onLoadFailAd(new BMAdError(111).printMsg());
                } else {
                    mRewardListener.onLoadFailAd(new BMAdError(301).printMsg());
                }
            }
        } else {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), logType, adInfo);
            LogUtil.write_Log("", "loadFailed adEntryInfo : " + adInfo.toString());
            // Each failure moves on to the next network in mAdList; reaching the end resets the
            // index to 0 for the next load.
            nFailCount++;
            if (nFailCount < this.mAdList.size()) {
                mAdinfo = mAdList.get(nFailCount);
                callAdNetwork(mAdinfo.getAdtype());
            } else {
                nFailCount = 0;
                isLoading = false;
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adInfo);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (mRewardListener != null) {
                    if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(logType)) {
                        mRewardListener.onLoadFailAd(new BMAdError(111).printMsg());
                    } else {
                        // Unlike the other branches, this error is passed on without printMsg().
                        mRewardListener.onLoadFailAd(new BMAdError(301));
                    }
                }
            }
        }
    }

    /**
     * 클라이언트에게 광고 Show 실패를 알려줍니다.
     * @param errorMsg 에러 메세지
     * @param adEntryInfo 노출 광고 상세 정보
     */
    public void showFailed(final String errorMsg, final AdEntry adEntryInfo) {
        if (adEntryInfo != null) {
            ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), adEntryInfo);
        }
        // A failed show drops the loaded state, so the client must call load again.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        // The listener is always called on the UI thread, whatever thread reported the failure.
        mActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    BMAdInfo adInfo = createBMAdInfo(adEntryInfo);
                    try{
                        if (null != mRewardListener)
                            mRewardListener.onShowFailAd(new BMAdError(302).printMsg(adEntryInfo != null ? adEntryInfo.getAdtype() : "", errorMsg), adInfo);
                    }catch (AbstractMethodError error){
                        error.printStackTrace();
                        if (null != mRewardListener)
                            mRewardListener.onShowAd(adInfo);
                    }
                }
            }
        );
    }

    public void onPause() {
        if(null != mActivity && null != AdNetworkAdapter){
            AdNetworkAdapter.onPause();
            // Pausing also destroys the adapter, so its ad is no longer loaded: the next load
            // starts a new one.
            AdNetworkAdapter.onDestroy();
            loadStatus = ADS.LOADSTATUS.IDLE.getName();
        }
    }

    public void onResume() {
        if(null != mActivity && null != AdNetworkAdapter){
            AdNetworkAdapter.onResume();
        }
    }

    /**
     * 현재 activity를 지정합니다.
     * @param activity 액티비티 객체
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * 현재 activity를 반환합니다.
     * return 액티비티 객체
     */
    public Activity getCurrentActivity(){
        return mActivity;
    }

    /**
     * 콜백에 던져줄 정보를 생성합니다.
     * @param adInfo 현재 노출 중인 네트워크의 광고 정보
     * return 콜백에 넣을 데이터 클래스
     */
    private BMAdInfo createBMAdInfo(AdEntry adInfo) {
        BMAdInfo bmAdInfo;
        try {
            bmAdInfo = new BMAdInfo(ADS.getNetworkName(adInfo.getAdtype()), ADS.ADTYPE.TYPE_REWARD.getName(), null, adInfo.getRealzoneid());
        } catch (Exception e) {
            bmAdInfo = new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_REWARD.getName(), null, null);
            LogUtil.write_Log("", "createBMAdInfo Exception: " + e.getMessage());
        }
        return bmAdInfo;
    }
}
