/*
 * Runs a reward-ad waterfall for one BaseReward. load() starts WarTerFallTask, which parses the
 * "ads" object of the server JSON on an io thread into AdEntry objects. It keeps only entries
 * whose adapter module is present, or whose adtype needs no module, then sorts them. On the main
 * thread it stores the list in adList and calls callAdNetwork for the first entry. Adapter events
 * come back through WaterfallRewardListener: each loadFailed moves nFailCount to the next entry
 * until the list runs out, and the other events are forwarded to the app's RewardListener. show()
 * picks the adapter to display from mReward.nSuccesCode.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.adapter.fc.Constant;
import com.prilatec.adapter.fc.reward.RewardAdColony;
import com.prilatec.adapter.fc.reward.RewardApplovin;
import com.prilatec.adapter.fc.reward.RewardUnityAds;
import com.prilatec.adapter.fnc.reward.RewardAdop;
import com.prilatec.adapter.fnc.reward.RewardMopub;
import com.prilatec.adapter.fnc.reward.RewardPangle;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.defined.ADS;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class WaterFallReward {

    /**
     * One adapter per network, each held in its own field. callAdNetwork creates one when its
     * adtype is tried. onPause and onResume skip any that are still null.
     */
    private RewardGoogleAdMob AdnetworkGoogleAdMob = null;
    private RewardGoogleAdManager AdNetworkGoogleAdManager = null;
    private RewardAdop AdNetworkAdop = null;
    private RewardMopub AdNetworkMoPub = null;
    private RewardPangle AdNetworkPangle = null;
    private RewardAdColony AdNetworkAdColony = null;
    private RewardUnityAds AdNetworkUnityAds = null;
    private RewardApplovin AdNetworkApplovin = null;
    /**
     * The owning reward object. Each adapter's loadReward receives it, show reads its nSuccesCode,
     * and the bridge listener writes its loadStatus.
     */
    private BaseReward mReward = null;
    /**
     * Position in adList of the entry being tried. loadFailed advances it, and it goes back to 0
     * once the list is used up.
     */
    private int nFailCount = 0;

    private Context mContext;
    private Activity mActivity;

    protected ARPMLabel mArpmLabel;
    /**
     * Server response whose "ads" object becomes the waterfall. It is read only when load() runs.
     */
    private JSONObject jObj;

    private RewardListener listener;

    /**
     * Sorted waterfall from the latest pass that produced entries. An empty result leaves the
     * previous list in place.
     */
    protected List<AdEntry> adList;



    /**
     * Entry currently being tried. It starts as the BaseReward's entry, whose zone id, ad id and
     * cuid are copied into every parsed entry. Each waterfall step then replaces it, and all
     * listener callbacks report its zone id.
     */
    protected AdEntry adinfo;

    /**
     * Copies context, activity, entry and listener from baseReward, then installs a
     * WaterfallRewardListener as baseReward.mBridgemRewardListener. This constructor leaves
     * _obhobj null.
     */
    public WaterFallReward(BaseReward baseReward, JSONObject object) {
        mReward = baseReward;
        jObj = object;

        mContext = baseReward.getContext();
        mActivity = baseReward.getCurrentActivity();
        adinfo = baseReward.adinfo;
        listener = baseReward.getRewardListener();
        baseReward.mBridgemRewardListener = new WaterfallRewardListener();
    }

    /**
     * When true, show() clears it and calls ib.show() in its default branch.
     */
    private boolean passInterstitial = false;
    private InterstitialBridge ib;
    /**
     * Handler for the adtype that callAdNetwork sends to callOBHAd. If it is null, that adtype is
     * reported as failed immediately.
     */
    private ad.helper.openbidding.reward.BaseReward _obhobj = null;

    /**
     * Same setup as the two-argument constructor, plus the handler for the adtype that is served
     * through _obhobj.
     */
    public WaterFallReward(BaseReward baseReward, JSONObject object, ad.helper.openbidding.reward.BaseReward _object) {
        mReward = baseReward;
        jObj = object;
        _obhobj = _object;

        mContext = baseReward.getContext();
        mActivity = baseReward.getCurrentActivity();
        adinfo = baseReward.adinfo;
        listener = baseReward.getRewardListener();
        baseReward.mBridgemRewardListener = new WaterfallRewardListener();
    }

    /**
     * Starts one waterfall pass. Parsing and the first network call happen later, inside the task.
     * An exception while creating or starting the task is only logged, so the RewardListener hears
     * nothing in that case.
     */
    public void load() {
        try {
            WarTerFallTask warTerFallTask = new WarTerFallTask(jObj, adinfo);
            warTerFallTask.execute();
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad WaterFallReward load error : " + e.toString());
        }
    }

    /**
     * Displays the ad from the adapter field that callAdNetwork filled for the adtype in
     * mReward.nSuccesCode. Any value without its own case reaches the default branch, which shows
     * ib only when passInterstitial is set.
     */
    public void show() {
        switch (mReward.nSuccesCode) {
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony.Show();
                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob.Show();
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop.Show();
                break;
            case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                AdNetworkMoPub.Show();
                break;
            case "2e88609b-d916-11e9-9e1d-02c31b446301":
                AdNetworkUnityAds.Show();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager.Show();
                break;
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                _obhobj.show();
                break;
            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                AdNetworkPangle.Show();
                break;
            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                AdNetworkApplovin.Show();
                // falls through to the pass-interstitial check
            default: {
                if (passInterstitial) {
                    passInterstitial = false;
                    ib.show();
                }
                break;
            }
        }
    }

    /**
     * Starts loading the current adinfo on the adapter for sAdCode. Every adtype that can reach
     * adList has a case here. The Applovin and Unity Ads adapters are reused once created; every
     * other case builds a new adapter on each call. Each adapter gets mReward together with its
     * adOpt and labelInfo.
     */
    private void callAdNetwork(String sAdCode) {
        // A request log goes out for every adtype except the one served by _obhobj.
        if(!sAdCode.equals("e2678be7-2fbf-11ec-8e02-021baddf8c08")) ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);
        switch (sAdCode) {
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony = new RewardAdColony();
                AdNetworkAdColony.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                if (AdNetworkApplovin == null) {
                    AdNetworkApplovin = new RewardApplovin();
                }
                AdNetworkApplovin.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob = new RewardGoogleAdMob();
                AdnetworkGoogleAdMob.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop = new RewardAdop();
                AdNetworkAdop.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                AdNetworkMoPub = new RewardMopub();
                AdNetworkMoPub.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "2e88609b-d916-11e9-9e1d-02c31b446301":
                if (AdNetworkUnityAds == null) {
                    AdNetworkUnityAds = new RewardUnityAds();
                }
                AdNetworkUnityAds.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager = new RewardGoogleAdManager();
                AdNetworkGoogleAdManager.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                AdNetworkPangle = new RewardPangle();
                AdNetworkPangle.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                // With no handler, this entry is reported as failed to mReward straight away.
                if(_obhobj == null) mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                else{
                    _obhobj.callOBHAd(adinfo);
                }
                break;
        }
    }

    /**
     * Appends adInfo to adList only when its adtype belongs to an adapter module that can be
     * loaded. The fc and fnc modules are probed in separate try blocks, so a missing one drops
     * only its own three adtypes. Constructing a Constant from a module that is not in the app
     * throws NoClassDefFoundError. That error is caught and logged, so the entry is skipped rather
     * than crashing the io-thread parse. Adtypes outside both switches are left for the caller to
     * handle.
     */
    private void checkAdapter(String sAdCode, AdEntry adInfo,List<AdEntry> adList) {
        try {
            // Serves only as a probe: the instance is discarded, and reaching the next line means
            // the fc module's classes load.
            new Constant();

            LogUtil.write_Log("", "Attach : " + "FCNetworkConnect");

            switch (sAdCode) {
                case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                case "2e88609b-d916-11e9-9e1d-02c31b446301":
                case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                    adList.add(adInfo);
                    LogUtil.write_Log("", "FcAdapter add List");
                default:
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FcAdapter");
        } catch (NoClassDefFoundError e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FcAdapter NoClassDefFoundError!");
        }

        try {
            // Same probe for the fnc module, independent of whether the fc probe succeeded.
            new com.prilatec.adapter.fnc.Constant();

            LogUtil.write_Log("", "Attach : " + "FNCNetworkConnect");

            switch (sAdCode) {
                case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                case "143e7311-4538-11e9-9e1d-02c31b446301":
                    LogUtil.write_Log("", "FncAdapter add List");
                    adList.add(adInfo);
                default:
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter");
        } catch (NoClassDefFoundError e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter NoClassDefFoundError");
        }
    }

    /**
     * Only runs while an activity is attached. The adapters are paused here, not destroyed.
     */
    public void onPause() {
        if (mActivity != null) {
            // Only these three adapters receive lifecycle calls.
            if (AdNetworkGoogleAdManager != null) {
                AdNetworkGoogleAdManager.onPause();
            }

            if (AdNetworkAdop != null) {
                AdNetworkAdop.onPause();
            }

            if (AdNetworkAdColony != null) {
                AdNetworkAdColony.onPause();
            }
        }

    }

    /**
     * Mirrors onPause, for the same three adapters and under the same mActivity check.
     */
    public void onResume() {
        if (mActivity != null) {
            if (AdNetworkGoogleAdManager != null) {
                AdNetworkGoogleAdManager.onResume();
            }

            if (AdNetworkAdop != null) {
                AdNetworkAdop.onResume();
            }

            if (AdNetworkAdColony != null) {
                AdNetworkAdColony.onResume();
            }
        }
    }

    /**
     * One-shot parse-and-start job. The callable runs on the io thread and builds, filters and
     * sorts the list. The subscriber runs on the main thread, stores the list and calls the first
     * network. Any failure sets isCancelled and isHouseAd together, so cancel() reports it.
     */
    private class WarTerFallTask {
        /**
         * JSON keys read from each object inside "ads".
         */
        static final String ADCODE = "adcode";
        static final String ADUNITID = "ad_unit_id";
        static final String PUBID = "pubid";
        static final String ADTYPE = "adtype";
        static final String ADVIDX = "advidx";
        static final String AREAIDX = "areaidx";
        static final String PASSBACK = "passback";
        static final String ADWEIGHT = "adweight";
        static final String ORDER = "order";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String PRICE = "adv_price";
        static final String REGION = "region";

        private boolean isHouseAd = false;
        private boolean isCancelled = false;
        /**
         * Ids copied from the starting entry into every parsed entry.
         */
        private String _zoneid = "";
        private String _adid = "";
        private String _cuid = "";
        /**
         * areaidx of the entry whose order is 1. It is stored on every parsed entry as realzoneid.
         */
        private String _realzoneid = "";
        /**
         * areaidx of the _obhobj adtype's entry. When it is non-empty, the list is price-sorted
         * instead of order-sorted.
         */
        private String _obareaidx = "";
        private JSONObject _jsonObj;

        public WarTerFallTask(JSONObject jsonObj, AdEntry adinfo) {
            _jsonObj = jsonObj;
            _zoneid = adinfo.getZoneid();
            _adid = adinfo.getAdid();
            _cuid = adinfo.getCuid();
        }

        Disposable backgroundTask;
        protected void execute() {
            backgroundTask = Observable.fromCallable( ()-> {
                List<AdEntry> adList = new ArrayList<>();
                try {
                    JSONObject adsObject = _jsonObj.getJSONObject("ads");

                    // The same UUID is set on every entry built in this pass.
                    String uuid = UUID.randomUUID().toString();

                    // The first pass only gathers values that every entry needs before any entry
                    // is built. When several entries match, the last one visited wins.
                    Iterator iterator = adsObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONObject dataObject = adsObject.getJSONObject(key);

                        if (dataObject.has(AREAIDX)) {
                            if (dataObject.has(ORDER)) {
                                int nOrder = dataObject.getInt(ORDER);
                                if (nOrder == 1) {
                                    _realzoneid = dataObject.getString(AREAIDX);
                                }
                            }
                        }

                        // get throws when adtype is absent, which sends the whole parse into the
                        // failure path.
                        if ("e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(dataObject.get(ADTYPE))){
                            _obareaidx = dataObject.getString(AREAIDX);
                        }
                    }

                    iterator = adsObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONObject dataObject = adsObject.getJSONObject(key);

                        // Data Parsing
                        String adCode = "";
                        if (dataObject.has(ADCODE)) {
                            adCode = dataObject.getString(ADCODE);
                        }

                        String pubId = "";
                        if (dataObject.has(PUBID)) {
                            pubId = dataObject.getString(PUBID);
                        }

                        String passBack = "";
                        if (dataObject.has(PASSBACK)) {
                            passBack = dataObject.getString(PASSBACK);
                        }

                        String adType = "";
                        if (dataObject.has(ADTYPE)) {
                            adType = dataObject.getString(ADTYPE);
                        }

                        String advIdx = "";
                        if (dataObject.has(ADVIDX)) {
                            advIdx = dataObject.getString(ADVIDX);
                        }

                        String areaIdx = "";
                        if (dataObject.has(AREAIDX)) {
                            areaIdx = dataObject.getString(AREAIDX);
                        }

                        if (dataObject.has(ADWEIGHT)) {
                            dataObject.getString(ADWEIGHT);
                        }

                        int nOrder = 0;
                        if (dataObject.has(ORDER)) {
                            nOrder = dataObject.getInt(ORDER);
                        }

                        String width = "";
                        if (dataObject.has(WIDTH)) {
                            width = dataObject.getString(WIDTH);
                        }

                        String height = "";
                        if (dataObject.has(HEIGHT)) {
                            height = dataObject.getString(HEIGHT);
                        }

                        String h_bidPrice = "";
                        if (dataObject.has(PRICE)) {
                            h_bidPrice = dataObject.getString(PRICE);
                        }

                        String region = "";
                        if (dataObject.has(REGION)) {
                            region = dataObject.getString(REGION);
                        }

                        // Ids come from the starting entry, placement fields from this JSON
                        // object, and crossCall is set on every parsed entry.
                        AdEntry newAdEntry = new AdEntry("");
                        newAdEntry.setAdid(_adid);
                        newAdEntry.setUuid(uuid);
                        newAdEntry.setZoneid(_zoneid);
                        newAdEntry.setCuid(_cuid);
                        newAdEntry.setWidth(width);
                        newAdEntry.setHeight(height);
                        newAdEntry.setAdcode(adCode);
                        newAdEntry.setPubid(pubId);
                        newAdEntry.setAdtype(adType);
                        newAdEntry.setAdvidx(advIdx);
                        newAdEntry.setAreaidx(areaIdx);
                        newAdEntry.setOrder(nOrder);
                        newAdEntry.setPrice(h_bidPrice);
                        newAdEntry.setRegion(region);
                        newAdEntry.setRealzoneid(_realzoneid);
                        newAdEntry.setPassback(passBack);
                        newAdEntry.setCrossCall(true);

                        // checkAdapter adds entries whose adtype depends on an adapter module. The
                        // switch below adds the three adtypes that need no module check, and any
                        // other adtype is dropped.
                        checkAdapter(adType,newAdEntry,adList);

                        switch (adType) {
                            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                                adList.add(newAdEntry);
                                LogUtil.write_Log("", "Basic add List");
                                break;
                        }
                    }

                    // An empty list is thrown as an exception so it takes the same failure path as
                    // a parse error.
                    if (adList.size() < 1) {
                        LogUtil.write_Log("", "adList null");
                        throw new Exception("WaterFallReward size 0");
                    }

                } catch (Exception e) {
                    // isCancelled makes the list be cleared below, and isHouseAd makes cancel()
                    // report the failure on the main thread.
                    isHouseAd = true;
                    isCancelled = true;
                    e.printStackTrace();
                }

                //Sort (order)
                if (isCancelled) {
                    // Entries added before the exception are discarded, so a partially parsed list
                    // never runs.
                    adList.clear();
                }

                if(!adList.isEmpty()) {
                    // With an entry of the _obhobj adtype present, the list is sorted with
                    // CompareFPDesc and then reshaped by AdEntry.processNewAdList, whose result
                    // may differ in size. Otherwise it is sorted with CompareOrderAsc only.
                    if (!_obareaidx.isEmpty()) {
                        Collections.sort(adList, new AdEntry.CompareFPDesc());
                        adList = AdEntry.processNewAdList(adList);
                        LogUtil.write_Log("", "WaterFallRewardTask processNewAdList : " + adList.size());
                    } else {
                        Collections.sort(adList, new AdEntry.CompareOrderAsc());
                    }

                    for(AdEntry obj : adList){
                        LogUtil.write_Log("", "BaseReward log : " + obj.toString());
                    }
                }

                // May be empty. The subscriber then starts nothing and relies on cancel() when
                // isCancelled is set.
                return adList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adList -> {
                        // On a failed parse, cancel() reports the failure here on the main thread;
                        // the empty list then skips the start below.
                        if (isCancelled) {
                            cancel();
                        }
                        if(!adList.isEmpty()) {
                            try {
                                // Publishing the list here gives loadFailed the entries it steps
                                // through.
                                WaterFallReward.this.adList = adList;

                                LogUtil.write_Log("", "onPostExecute adList size : " + WaterFallReward.this.adList.size());
                                // nFailCount is an index into adList, not a count of this load's
                                // failures. Every load starts again from the first entry.
                                nFailCount = 0;
                                // The first sorted entry becomes adinfo, which callAdNetwork and
                                // every listener callback read.
                                adinfo = WaterFallReward.this.adList.get(nFailCount);
                                String sAdCode = adinfo.getAdtype();
                                LogUtil.write_Log(sAdCode, "Adcode : " + (adinfo != null ? adinfo.getAdcode() : adinfo));
                                callAdNetwork(sAdCode);
                            } catch (Exception e) {
                                LogUtil.write_Log("", "WaterFallRewardTask onPostExecute Error");
                                e.printStackTrace();
                            }
                        }
                        // The pass is finished once the first network is called or nothing was
                        // found.
                        backgroundTask.dispose();
                    }, e ->{
                        // Reached when the io-thread work or the subscriber throws, since the
                        // callable catches its own parse errors. The load is then reported as
                        // failed through cancel().
                        LogUtil.write_Log("", "WaterFallRewardTask subscribe onError : " + e.toString());
                        isCancelled = true;
                        isHouseAd = true;
                        cancel();
                    });
        }

        /**
         * Reports the failure to mReward with a null entry. It does so only when isHouseAd is set.
         */
        protected void cancel() {
            if (isHouseAd == true) {
                try {
                    LogUtil.write_Log("", "Fail Load AD");
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bridges adapter events to the app's RewardListener, keyed by the zone id of the current
     * adinfo. Every forward is skipped when listener is null. loadFailed also drives the
     * waterfall.
     */
    class WaterfallRewardListener implements BridgeRewardListener {

        @Override
        public void loadAd(AdEntry adInfo) {
            // loadStatus and the load log are recorded only while mReward is not yet loaded, but
            // onLoadAd is forwarded on every call.
            if(!mReward.isLoaded()) {
                mReward.loadStatus = ADS.LOADSTATUS.LOADED.getName();
                ConnectionUtil.send_Log(mReward.getContext(), ADS.ADTYPE.TYPE_REWARD.getName(),
                        ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);
            }
            // Reports the adinfo field, which holds the entry being tried, not the adInfo
            // argument.
            if(listener != null) listener.onLoadAd(adinfo.getZoneid());
        }

        @Override
        public  void showAd() {
            if(listener != null) listener.onShowAd(adinfo.getZoneid());
        }

        @Override
        public void loadCompleted() {
            if(listener != null) listener.onCompleteAd(adinfo.getZoneid());
        }

        @Override
        public void loadOpened() {
            if(listener != null) listener.onOpenAd(adinfo.getZoneid());
        }

        @Override
        public void loadClosed() {
            if(listener != null) listener.onCloseAd(adinfo.getZoneid());
        }

        @Override
        public void loadClicked() {
            if(listener != null) listener.onClickAd(adinfo.getZoneid());
        }

        @Override
        public void loadSkipped() {
            if(listener != null) listener.onSkippedAd(adinfo.getZoneid());
        }

        @Override
        public void loadFailed(String reason, AdEntry adInfo) {
            // Example with three entries: the first failure moves to index 1 and the second to
            // index 2. On the third, 3 is not below 3, so the else branch runs and the app gets
            // onFailedAd.
            nFailCount++;
            if (nFailCount < adList.size()) {
                // The next entry becomes adinfo before the call, because callAdNetwork reads the
                // field rather than a parameter.
                adinfo = adList.get(nFailCount);
                callAdNetwork(adinfo.getAdtype());
            } else {
                nFailCount = 0;
                // The no-show log and onFailedAd use the last entry tried, and loadStatus goes
                // back to IDLE.
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);
                mReward.loadStatus = ADS.LOADSTATUS.IDLE.getName();

                if(listener != null) listener.onFailedAd(adinfo.getZoneid());
            }
        }
    }
}
