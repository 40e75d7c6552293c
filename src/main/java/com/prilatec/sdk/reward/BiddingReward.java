/*
 * Runs one bidding round for a reward placement and plays the winner. BiddingTask turns the "ads"
 * JSON into AdEntry candidates off the main thread, keeping only those that pass the adapter and
 * consent checks, and sorts them by order. Back on the main thread, callAdNetwork starts a load on
 * every candidate and startTimer arms a 4000 ms deadline. Each load reported to
 * BiddingRewardListener.loadAd is compared by floor price, and the highest becomes BiddingAd.
 * bidComplete settles the round once, when every candidate has reported a load or when the timer
 * fires, and tells the RewardListener onLoadAd or onFailedAd. load resets the round state, and
 * show plays the winner.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.adapter.fc.Constant;
import com.prilatec.adapter.fc.reward.RewardAdColony;
import com.prilatec.adapter.fnc.reward.RewardAdop;
import com.prilatec.adapter.fnc.reward.RewardMopub;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class BiddingReward {
    /**
     * Each network field holds the adapter most recently created for its type, and onPause and
     * onResume forward to these fields. When two candidates share a type, only the last one stays
     * here, while each BiddingRewardEntry keeps its own instance.
     */
    private RewardGoogleAdMob AdnetworkGoogleAdMob = null;
    private RewardGoogleAdManager AdNetworkGoogleAdManager = null;
    private RewardAdop AdNetworkAdop = null;
    private RewardMopub AdNetworkMoPub = null;
    private RewardAdColony AdNetworkAdColony = null;

    private Activity mActivity;
    private Context mContext;

    private BaseReward mReward = null;
    /**
     * Maps getEntryId keys to BiddingRewardEntry values. callAdNetwork fills it, loadFailed
     * removes entries, and loadAd reads the floor price from it.
     */
    private HashMap mBiddingMap = new HashMap();
    /**
     * Holds the current highest bidder. It stays null until a load is reported before the
     * deadline, and show does nothing while it is null.
     */
    private BiddingRewardEntry BiddingAd = null;

    private JSONObject jObj;

    /**
     * Starts at -1, so the first loaded price of 0 or more always wins.
     */
    private int mHighestBidPrice = -1;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * bidComplete sets this once per round. After that, loadAd no longer changes the winner and
     * later bidComplete calls return at once.
     */
    private boolean mBidTimeOver = false;
    /**
     * Counts loadAd callbacks for this round. It is compared with adList.size() to end the round
     * early.
     */
    private int loadCnt = 0;

    /**
     * BiddingTask's subscriber sets this on the main thread before any load starts. loadAd and
     * bidComplete read it.
     */
    protected List<AdEntry> adList;
    protected AdEntry rewardAdinfo;
    private RewardListener listener;
    protected ARPMLabel mArpmLabel;

    /**
     * Reads the context, activity, placement entry and listener from baseReward once, so later
     * changes on baseReward are not seen here.
     */
    public BiddingReward(BaseReward baseReward, JSONObject jObj) {
        this.mReward = baseReward;
        this.jObj = jObj;
        this.mContext = baseReward.getContext();
        this.mActivity = baseReward.getCurrentActivity();
        this.rewardAdinfo = baseReward.adinfo;
        this.listener = baseReward.getRewardListener();

        // Replaces the bridge listener on this BaseReward. This is how load results and ad events
        // reach BiddingRewardListener.
        mReward.mBridgemRewardListener = new BiddingRewardListener();
    }

    /**
     * Resets the round state so load can be called again, then returns while the task works in the
     * background. adList and mTimer are not reset here; the task overwrites adList and startTimer
     * overwrites mTimer.
     */
    public void load(){
        try {
            mBiddingMap.clear();
            mBidTimeOver = false;
            loadCnt = 0;
            mHighestBidPrice = -1;
            BiddingAd = null;
            // Every candidate the task builds takes the zone id, ad id and cuid of rewardAdinfo.
            BiddingTask task = new BiddingTask(jObj, rewardAdinfo);
            task.execute();
        }catch (Exception e){
            LogUtil.write_Log("", "Bidmad BiddingReward load error : "+e.toString());
        }
    }

    public void show(){
        if(BiddingAd != null) BiddingAd.show();
    }

    /**
     * Sends a request log, registers a BiddingRewardEntry under the candidate's entry id with its
     * price as floor, then starts the matching adapter's load through mReward.
     */
    private void callAdNetwork(AdEntry adinfo){
        String adType = adinfo.getAdtype();
        String EntryId = getEntryId(adinfo);

        LogUtil.write_Log("", "callAdNetwork");

        ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);

        // This local shadows the BiddingAd field. It becomes the winner only if loadAd picks it.
        BiddingRewardEntry BiddingAd = new BiddingRewardEntry();
        BiddingAd.setEntryId(EntryId);
        BiddingAd.setFloorPrice(adinfo.getPrice());
        // The entry goes into the map before loadReward is called, so a result that arrives during
        // the load still finds it.
        mBiddingMap.put(EntryId, BiddingAd);
        switch (adType){
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob = new RewardGoogleAdMob();
                BiddingAd.setAdnetworkGoogleAdMob(AdnetworkGoogleAdMob);
                AdnetworkGoogleAdMob.loadReward(this.mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager = new RewardGoogleAdManager();
                BiddingAd.setAdNetworkGoogleAdManager(AdNetworkGoogleAdManager);
                AdNetworkGoogleAdManager.loadReward(this.mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop = new RewardAdop();
                BiddingAd.setAdNetworkAdop(AdNetworkAdop);
                AdNetworkAdop.loadReward(this.mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony = new RewardAdColony();
                BiddingAd.setAdNetworkAdColony(AdNetworkAdColony);
                AdNetworkAdColony.loadReward(this.mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                AdNetworkMoPub = new RewardMopub();
                BiddingAd.setAdNetworkMoPub(AdNetworkMoPub);
                AdNetworkMoPub.loadReward(this.mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            // BiddingTask only adds the five adtypes handled above, so its candidates never reach
            // this branch.
            default:
                this.mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
        }
    }

    /**
     * Adds adinfo to adList only when its adapter library is present and ConsentUtil allows the
     * type. The two try blocks probe separate adapter packages, and each matched adtype appears in
     * only one switch, so it is added at most once. NoClassDefFoundError has its own catch because
     * it is an Error, not an Exception. This runs on the io thread.
     */
    private void checkAdapter(Context context, String adtype, AdEntry adinfo, List<AdEntry> adList){
        try {
            // Instantiating the constant class fails when the adapter library is absent
            Constant adConstant = new Constant();
            LogUtil.write_Log("", "Attach Adapter : " + "FCNetworkConnect");
            switch (adtype){
                case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                    if(ConsentUtil.checkSupport(context, adtype)) {
                        adList.add(adinfo);
                        LogUtil.write_Log("", "FcAdapter add List");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter");
        } catch (NoClassDefFoundError er){
            er.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter NoClassDefFoundError");
        }

        try {
            // This probe is independent of the first, so a missing library there does not block
            // these adtypes.
            com.prilatec.adapter.fnc.Constant adConstant = new com.prilatec.adapter.fnc.Constant();
            LogUtil.write_Log("", "Attach Adapter : " + "FNCNetworkConnect");
            switch (adtype){
                case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                case "143e7311-4538-11e9-9e1d-02c31b446301":
                    if(ConsentUtil.checkSupport(context, adtype)) {
                        adList.add(adinfo);
                        LogUtil.write_Log("", "FncAdapter add List");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter");
        } catch (NoClassDefFoundError er){
            er.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter NoClassDefFoundError");
        }
    }

    /**
     * Inner listener that shares the round state. Apart from loadAd and loadFailed, every callback
     * forwards to the RewardListener with the placement's zone id, not the winning candidate's.
     */
    class BiddingRewardListener implements BridgeRewardListener{
        @Override
        public void loadAd(AdEntry adInfo) {
            // Counted even after the deadline, so loadCnt can still reach adList.size() and call
            // stopTimer.
            loadCnt ++;
            LogUtil.write_Log("", "Bidding mBidTimeOver = "+mBidTimeOver);
            if(!mBidTimeOver) {
                String entryId = getEntryId(adInfo);
                LogUtil.write_Log("", "Bidding entryId = "+entryId);
                BiddingRewardEntry BiddingAd = (BiddingRewardEntry)mBiddingMap.get(entryId);
                // The floor price string is parsed as an int, so "120" beats "100".
                int adPrice = Integer.parseInt(BiddingAd.getFloorPrice());
                LogUtil.write_Log("", "Bidding adPrice = "+adPrice);
                // The comparison is strict, so on a tie the candidate that loaded first stays the
                // winner. For example, loads at 100, 120 and 120 keep the first 120.
                if(mHighestBidPrice < adPrice){
                    mHighestBidPrice = adPrice;
                    BiddingReward.this.BiddingAd = BiddingAd;
                }
            }

            // Only loadAd increments loadCnt. If any candidate fails, the count never reaches the
            // size and the round ends on the timer. With three candidates that all load, the third
            // call ends the round at once.
            if(loadCnt == adList.size()){
                stopTimer();
            }
        }

        @Override
        public void showAd() {
            if(listener != null) {
                listener.onShowAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadCompleted() {
            if(listener != null) {
                listener.onCompleteAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadOpened() {
            if(listener != null) {
                listener.onOpenAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadClosed() {
            if(listener != null) {
                listener.onCloseAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadClicked() {
            if(listener != null) {
                listener.onClickAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadSkipped() {
            if(listener != null) {
                listener.onSkippedAd(rewardAdinfo.getZoneid());
            }
        }

        @Override
        public void loadFailed(String logType, AdEntry adinfo) {
            // Drops the failed candidate from the map. Nothing is counted and nothing is sent to
            // the RewardListener.
            String entryId = getEntryId(adinfo);
            mBiddingMap.remove(entryId);
        }
    }

    /**
     * Forwards only while an activity is set, and only to the Ad Manager, Adop and AdColony
     * adapters. The AdMob and MoPub fields are not called here.
     */
    public void onPause() {
        if (mActivity != null) {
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
     * Joins network name, price and order with "_", so name N, price "100" and order 2 give
     * "N_100_2". Candidates that match on all three share a key, and the later one replaces the
     * earlier one in mBiddingMap.
     */
    private String getEntryId(AdEntry adinfo){
        String network = ADS.getNetworkName(adinfo.getAdtype());
        String price = adinfo.getPrice();
        int order = adinfo.getOrder();
        String EntryId = network+"_"+price+"_"+order;
        return EntryId;
    }

    /**
     * One-shot deadline of 4000 ms for all loads. The Timer's own thread then hands bidComplete to
     * the main thread.
     */
    private void startTimer(){
        LogUtil.write_Log("", "Bidding AD Load Timer Start");
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.write_Log("", "Bidding AD run Timer action");
                AndroidSchedulers.mainThread().scheduleDirect(() -> bidComplete());
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 4000);
    }

    /**
     * Acts only while mTimer is non-null, so a repeat call does nothing. It calls bidComplete
     * directly on the caller's thread. If the scheduled task still runs afterwards, bidComplete
     * returns at its mBidTimeOver check.
     */
    private void stopTimer(){
        if(mTimer != null) {
            LogUtil.write_Log("", "Bidding AD Load Timer Stop");
            mTimer.purge();
            this.mTimer = null;
            bidComplete();
        }
    }

    /**
     * Settles the round once: it finds the winner's AdEntry, then reports a load or a failure.
     * Whether it is called by stopTimer or the timer, only the first call has any effect.
     */
    private void bidComplete(){
        LogUtil.write_Log("", "Bidding AD Load bidComplete");
        if(!mBidTimeOver) {
            mBidTimeOver = true;
            LogUtil.write_Log("", "Bidding Timeout mHighestBidPrice = " + mHighestBidPrice);
            String BiddingEntryId = null;
            AdEntry adInfo = null;
            if(BiddingAd != null){
                BiddingEntryId = BiddingAd.getEntryId();
                LogUtil.write_Log("", "Bidding Timeout BiddingAd = "+BiddingAd.getEntryId());
            }

            // The entry id identifies the winning entry in adList
            if(BiddingEntryId != null) {
                // Matches by entry id, so gaps in the orders do not matter.
                for (AdEntry entry : adList) {
                    if (BiddingEntryId.equals(getEntryId(entry))) {
                        adInfo = entry;
                        break;
                    }
                }
            }else{
                // With no winner, the last entry of the sorted list (the highest order) supplies
                // the zone id and the no-show log.
                adInfo = adList.get(adList.size()-1);
            }
            String zoneId = adInfo.getZoneid();

            if(BiddingEntryId != null) {
                // Load status and the load log are set only if mReward is not already loaded, but
                // onLoadAd is sent either way.
                if(!mReward.isLoaded()) {
                    mReward.loadStatus = ADS.LOADSTATUS.LOADED.getName();
                    ConnectionUtil.send_Log(mReward.getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adInfo);
                }
                if(listener != null) {
                    listener.onLoadAd(zoneId);
                }
            }else{
                // Puts the status back to IDLE and logs a no-show against the fallback entry
                // before reporting the failure.
                mReward.loadStatus = ADS.LOADSTATUS.IDLE.getName();
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adInfo);
                if(listener != null) {
                    listener.onFailedAd(zoneId);
                }
            }
        }
    }

    /**
     * Parses the candidate list on an io thread, then starts the loads on the main thread. Any
     * parse error or an empty list turns into cancel.
     */
    private class BiddingTask{
        private JSONObject _jsonObj;

        /**
         * Both flags are set together on any failure. cancel reports the failure only when
         * isHouseAd is set.
         */
        private boolean isHouseAd = false;
        private boolean isCancelled = false;

        private String _zoneid = "";
        private String _adid = "";
        private String _cuid = "";
        private String _realzoneid = "";

        /**
         * JSON field names read from each entry under "ads".
         */
        static final String ADCODE = "adcode";
        static final String PUBID = "pubid";
        static final String PASSBACK = "passback";
        static final String ADTYPE = "adtype";
        static final String ADVIDX = "advidx";
        static final String AREAIDX = "areaidx";
        static final String ADWEIGHT = "adweight";
        static final String ORDER = "order";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String PRICE = "adv_price";
        static final String ADUNITID = "ad_unit_id";
        static final String REGION = "region";

        Disposable backgroundTask;

        public BiddingTask(JSONObject jsonObj, AdEntry adInfo){
            this._jsonObj = jsonObj;
            this._zoneid = adInfo.getZoneid();
            this._adid = adInfo.getAdid();
            this._cuid = adInfo.getCuid();
        }

        protected void execute(){

            backgroundTask = Observable.fromCallable(() -> {
                List<AdEntry> adList = new ArrayList<AdEntry>();

                try {
                    JSONObject ads = this._jsonObj.getJSONObject("ads");
                    // One random uuid is shared by all candidates of this round.
                    String uuid = UUID.randomUUID().toString();

                    // Take the real zone id from the area index of the entry with order 1
                    boolean jsRealAreaIdx = false;
                    // This first pass stops at the first entry that has both an area index and
                    // order 1. If there is none, _realzoneid stays "".
                    Iterator adValidation = ads.keys();
                    while(adValidation.hasNext() && !jsRealAreaIdx){
                        JSONObject obj = ads.getJSONObject((String)adValidation.next());
                        if (obj.has(AREAIDX)) {
                            boolean jsIsOrder = false;
                            if (obj.has(ORDER)) {
                                jsIsOrder = (obj.getInt(ORDER) == 1) ? true : false;
                            }

                            if (jsIsOrder) {
                                this._realzoneid = obj.getString(AREAIDX);
                                jsRealAreaIdx = true;
                            }
                        }
                    }

                    // The second pass builds one AdEntry per JSON entry. Missing string fields
                    // become "".
                    Iterator adList_Iter = ads.keys();
                    while(adList_Iter.hasNext()){
                        // getJSONObject throws if a value is not an object, which sends the whole
                        // round to the catch below.
                        JSONObject subAds = ads.getJSONObject((String)adList_Iter.next());
                        String adCode = "";
                        if(subAds.has(ADCODE)){
                            adCode = subAds.getString(ADCODE);
                        }

                        String pubid = "";
                        if(subAds.has(PUBID)){
                            pubid = subAds.getString(PUBID);
                        }

                        String passback = "";
                        if(subAds.has(PASSBACK)){
                            passback = subAds.getString(PASSBACK);
                        }

                        String adtype = "";
                        if(subAds.has(ADTYPE)){
                            adtype = subAds.getString(ADTYPE);
                        }

                        String advidx = "";
                        if(subAds.has(ADVIDX)){
                            advidx = subAds.getString(ADVIDX);
                        }

                        String areaidx = "";
                        if(subAds.has(AREAIDX)){
                            areaidx = subAds.getString(AREAIDX);
                        }

                        String adweight = "";
                        if(subAds.has(ADWEIGHT)){
                            adweight = subAds.getString(ADWEIGHT);
                        }

                        // A missing order stays 0.
                        int order = 0;
                        if(subAds.has(ORDER)){
                            order = subAds.getInt(ORDER);
                        }

                        String width = "";
                        if(subAds.has(WIDTH)){
                            width = subAds.getString(WIDTH);
                        }

                        String height = "";
                        if(subAds.has(HEIGHT)){
                            height = subAds.getString(HEIGHT);
                        }

                        String adv_price = "";
                        if(subAds.has(PRICE)){
                            adv_price = subAds.getString(PRICE);
                        }

                        String region = "";
                        if(subAds.has(REGION)){
                            region = subAds.getString(REGION);
                        }

                        AdEntry info = new AdEntry("");

                        info.setAdid(_adid);
                        info.setUuid(uuid);
                        info.setCuid(_cuid);
                        info.setZoneid(_zoneid);
                        info.setWidth(width);
                        info.setHeight(height);
                        info.setAdcode(adCode);
                        info.setPubid(pubid);
                        info.setAdtype(adtype);
                        info.setAdvidx(advidx);
                        info.setAreaidx(areaidx);
                        info.setOrder(order);
                        info.setPrice(adv_price);
                        info.setRegion(region);
                        info.setRealzoneid(_realzoneid);
                        info.setPassback(passback);

                        checkAdapter(mContext, adtype, info, adList);

                        // The two types checked here are added without an adapter probe. Each type
                        // is added either here or by checkAdapter, never both.
                        if((adtype.equals("ce56da00-1a18-11e9-9ed2-02c31b446301") ||
                                adtype.equals("41350b05-4415-44b2-8e17-b5fe52d1bd6e")) &&
                                ConsentUtil.checkSupport(mContext, adtype)){
                            adList.add(info);
                            LogUtil.write_Log("", "Basic add List");
                        }
                    }

                    // An empty list is turned into the failure path by throwing.
                    if(adList.size() < 1){
                        LogUtil.write_Log("", "adList null");
                        throw new Exception("BiddingRewardTask size 0");
                    }

                } catch (Exception ex) {
                    // Any exception here, such as a missing "ads" key, cancels the round. The list
                    // is then cleared, so the subscriber starts no loads.
                    isHouseAd = true;
                    isCancelled = true;
                }

                if(isCancelled) {
                    adList.clear();
                }else if (!adList.isEmpty()){
                    // Sorting by ascending order keeps the requests and logs in order.
                    Collections.sort(adList, new AdEntry.CompareOrderAsc());

                    for (AdEntry adInfo : adList) {
                        LogUtil.write_Log("", "BaseReward log : " + adInfo.toString());
                    }
                }
                return adList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adList -> {
                        // Runs on the main thread. For a cancelled round, cancel reports the
                        // failure and the empty list skips the loads.
                        if (isCancelled) {
                            this.cancel();
                        }

                        if (!adList.isEmpty()) {
                            try {
                                // Assigned before any load starts, so loadAd can compare loadCnt
                                // with adList.size().
                                BiddingReward.this.adList = adList;
                                AdEntry adinfo;
                                for (int i = 0; i < adList.size(); i++) {
                                    adinfo = BiddingReward.this.adList.get(i);
                                    BiddingReward.this.callAdNetwork(adinfo);
                                    LogUtil.write_Log("", "BiddingReward BiddingTask subscribe adinfo : " + adinfo.getCuid() + " / -> callAdNetwork");
                                }
                                // Armed only after every request has been sent, so the 4000 ms
                                // counts from the last request.
                                BiddingReward.this.startTimer();
                            } catch (Exception ex) {
                                LogUtil.write_Log("", "BiddingRewardTask onPostExecute Error");
                                ex.printStackTrace();
                            }
                        }
                        // Disposal happens only on this success path.
                        backgroundTask.dispose();
                    }, throwable -> {
                        LogUtil.write_Log("", "BiddingRewardTask subscribe onError : "+throwable.toString());
                        isHouseAd = true;
                        isCancelled = true;
                        this.cancel();
                    });
        }

        /**
         * Reports a failed load to mReward with no AdEntry. Any exception from that call is
         * caught.
         */
        protected void cancel() {
            if (isHouseAd) {
                try {
                    LogUtil.write_Log("", "Fail Load AD");
                    BiddingReward.this.mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
