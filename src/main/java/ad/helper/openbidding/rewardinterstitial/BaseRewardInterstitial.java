/*
 * Loads and shows a rewarded interstitial ad for an Activity. It keeps a string load state (IDLE,
 * LOADING, LOADED) and forwards events to a single RewardInterstitialListener. On IDLE, load()
 * first reads the advertising id on an io thread (AdidTask). RewardInterstitialTask then fetches
 * an ad configuration JSON from a URL built from adinfo and the device country. Back on the main
 * thread it either hands the whole JSON to a delegate BaseRewardInterstitial (callBidmadAd) or
 * loads one parsed entry through callOBHAd. Outcomes arrive through the protected loadAd, showAd,
 * loadFailed, loadClose, loadCompleted and loadSkipped hooks, which log via
 * ConnectionUtil.send_Log and notify the listener.
 */
package ad.helper.openbidding.rewardinterstitial;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.rewardinterstitial.RewardInterstitialListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class BaseRewardInterstitial extends BaseAdLayout {

    /**
     * Delegate built by callBidmadAd. Its listener mirrors load, show and fail events into
     * loadStatus. show() and sendCallResult act on it.
     */
    private com.prilatec.sdk.rewardinterstitial.BaseRewardInterstitial mBidmadRewardInterstitial;
    /**
     * Built in initUI. AdidTask upper-cases its country and puts it into the ad request URL.
     */
    private DeviceInfo info;
    /**
     * Created by setAdInfo. AdidTask stores the advertising id in it, and callOBHAd replaces it
     * with the entry parsed from the server response.
     */
    protected AdEntry adinfo;
    protected ARPMLabel mArpmLabel;
    /**
     * Parsed from the server response in RewardInterstitialTask and passed on to
     * RewardInterstitialGoogleAdMob by callAdNetwork.
     */
    protected ARPMEntry labelInfo;

    /**
     * Child-directed and mute flags are copied into the delegate by callBidmadAd and passed to the
     * network loader by callAdNetwork. load() clears the direct flag on every call.
     */
    protected AdOption adOpt = new AdOption();
    /**
     * show() compares this against one adtype id. showAd and AdidTask reset it to "-1", which
     * falls to the default branch.
     */
    protected String nSuccesCode = "-1";
    /**
     * Holds the name string of an ADS.LOADSTATUS value and is compared with equals. IDLE lets
     * load() start a request, LOADING blocks new requests, and LOADED makes isLoaded() true.
     */
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    private RewardInterstitialListener rewardInterstitialListener = null;
    private Activity mActivity;
    private RewardInterstitialTask mRewardInterstitialTask;
    /**
     * callAdNetwork creates a fresh instance for every load of either of the two adtype ids it
     * matches.
     */
    private RewardInterstitialGoogleAdMob AdNetworkGoogleAdMob = null;

    /**
     * The base layout gets the application context, while the Activity itself is kept for building
     * the delegate through getCurrentActivity.
     */
    public BaseRewardInterstitial(Activity activity) {
        super(activity.getApplicationContext());

        mActivity = activity;
        initUI();
    }

    /**
     * Replaces any previous entry. It must run before setCUID or load, since both dereference
     * adinfo.
     */
    public void setAdInfo(String _adinfo){
        adinfo = new AdEntry(_adinfo);
    }

    public void setCUID(String cuid){
        adinfo.setCuid(cuid);
    }

    public void setChildDirected(boolean isfor){
        adOpt.setChildDirected(isfor);
    }

    public void setMute(boolean isEnable){
        adOpt.setMute(isEnable);
    }

    /**
     * Any exception from DeviceInfo is logged and swallowed, so the constructor does not fail
     * because of it.
     */
    protected void initUI(){
        try{

            info = new DeviceInfo(getContext());
            info.getDeviceInfo();

            OBHLog.write("AdmobOpenBiddingHeler","OBH RewardInterstitial InitUI");
        }catch(Exception e){
           OBHLog.write("AdmobOpenBiddingHeler","Bidmad BaseRewardInterstitial initUI error : "+e.toString());
        }
    }

    /**
     * Marking LOADING before starting the async chain stops a second call from starting a parallel
     * request. A call while LOADING does nothing at all. A call while LOADED goes to loadAd, where
     * isLoaded() is already true, so no second TYPE_LOAD log is sent but onLoadAd fires again.
     */
    public void load(){
        try{
            adOpt.setDirect(false);
            if(loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                AdidTask adidTask = new AdidTask(this);
                adidTask.execute();
            }else{
                if(isLoaded()){
                    loadAd();
                }
            }
        }catch(Exception ex){
           OBHLog.write("AdmobOpenBiddingHeler","Bidmad BaseRewardInterstitial load error : "+ex.toString());
        }
    }

    /**
     * Only the one matching id goes to AdNetworkGoogleAdMob. Any other code shows the delegate,
     * and only if it exists and reports itself loaded.
     */
    public void show(){
        String nAdnetworkType = nSuccesCode;
        switch(nAdnetworkType){
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdNetworkGoogleAdMob.Show();
                break;
            default:
                if(mBidmadRewardInterstitial != null){
                    if(mBidmadRewardInterstitial.isLoaded()) {
                        mBidmadRewardInterstitial.show();
                    }
                }

                break;
        }
    }

    /**
     * True only when loadStatus equals the LOADED name. Both IDLE and LOADING return false.
     */
    public boolean isLoaded(){
        if(loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())){
            return true;
        }
        return false;
    }

    public void setRewardInterstitialListener(RewardInterstitialListener rewardInterstitialListener){
        this.rewardInterstitialListener = rewardInterstitialListener;
    }

    public RewardInterstitialListener getRewardInterstitialListener(){
        return rewardInterstitialListener;

    }

    /**
     * For a cross call with the matching adtype, the result goes to the delegate through
     * sendCallResult, and neither loadStatus nor the listener is touched here. Otherwise the first
     * switch to LOADED sends one TYPE_LOAD log, and the listener is notified on every call.
     */
    protected void loadAd(){
        if (adinfo.isCrossCall() && "e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(adinfo.getAdtype())) {
            sendCallResult(ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);
        } else {
            if (!isLoaded()) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);

            }

            if (rewardInterstitialListener != null) {
                rewardInterstitialListener.onLoadAd();
            }
        }
    }

    /**
     * Returning to IDLE lets the next load() start a fresh request instead of re-reporting the old
     * ad.
     */
    protected void showAd(){
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        ConnectionUtil.send_Log(getContext(),ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(),ADS.LOGTYPE.TYPE_SHOW.getName(),adinfo);
        if(rewardInterstitialListener != null) {
            rewardInterstitialListener.onShowAd();
        }
    }

    /**
     * Child views are removed first. A cross call with the matching adtype forwards errorstr to
     * the delegate. Otherwise the error and a NOSHOW are both logged. An empty passback ends in
     * IDLE plus onFailedAd, while a non-empty passback starts the delegate, and loadStatus stays
     * unchanged until the delegate's listener reports back.
     */
    protected void loadFailed(String errorstr){
        removeAllViews();

        if (adinfo.isCrossCall() && "e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(adinfo.getAdtype())) {
            sendCallResult(errorstr, adinfo);
        } else {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), errorstr, adinfo);
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);

            if (adinfo.getPassback().isEmpty()) {

                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (rewardInterstitialListener != null) {
                    rewardInterstitialListener.onFailedAd();
                }
            } else {
                callBidmadAd(this, adinfo);
            }
        }
    }

    /**
     * Sends no log, only the listener callback.
     */
    protected void loadClose(){
        if(rewardInterstitialListener != null){
            OBHLog.write("AdmobOpenBiddingHeler","Bidmad RewardInterstitialListener : close");
            rewardInterstitialListener.onCloseAd();
        }

    }

    /**
     * Logs TYPE_COMPLETE with the passed entry rather than the adinfo field.
     */
    protected void loadCompleted(AdEntry _adinfo){
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), _adinfo);

        if(rewardInterstitialListener != null){
            OBHLog.write("AdmobOpenBiddingHeler","Bidmad RewardInterstitialListener : complete");
            rewardInterstitialListener.onCompleteAd();
        }

    }

    /**
     * Logs TYPE_SKIP with the passed entry, then notifies the listener.
     */
    protected void loadSkipped(AdEntry _adinfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), _adinfo);


        if (rewardInterstitialListener != null) {
            OBHLog.write("AdmobOpenBiddingHeler","Bidmad RewardInterstitialListener : skip");
            rewardInterstitialListener.onSkipAd();
        }
    }

    /**
     * Builds a new delegate on the stored Activity, using the passback string as its ad info
     * together with the cuid and the options. Delegate load sets LOADED, and show or fail set
     * IDLE. Complete, close and skip are only forwarded. The outer listener is looked up when each
     * event happens, so a listener set after this call still receives them.
     */
    private void callBidmadAd(BaseRewardInterstitial baseOBInterstitial, AdEntry _adinfo){
        mBidmadRewardInterstitial = new com.prilatec.sdk.rewardinterstitial.BaseRewardInterstitial(getCurrentActivity());

        mBidmadRewardInterstitial.setAdInfo(_adinfo.getPassback());
        mBidmadRewardInterstitial.setCUID(_adinfo.getCuid());

        OBHLog.write("AdmobOpenBiddingHeler","adinfo.getPassback() RewardInterstitial : "+_adinfo.getPassback());

        mBidmadRewardInterstitial.setChildDirected(adOpt.isChildDirected());
        mBidmadRewardInterstitial.setMute(adOpt.isMute());

        mBidmadRewardInterstitial.setRewardInterstitialListener(new RewardInterstitialListener() {
            @Override
            public void onLoadAd() {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onLoadAd();
            }

            @Override
            public void onShowAd() {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onShowAd();
            }

            @Override
            public void onFailedAd() {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onFailedAd();
            }

            @Override
            public void onCompleteAd() {
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onCompleteAd();
            }

            @Override
            public void onCloseAd() {
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onCloseAd();
            }

            @Override
            public void onSkipAd() {
                if (baseOBInterstitial.getRewardInterstitialListener() != null) baseOBInterstitial.getRewardInterstitialListener().onSkipAd();
            }
        });

        mBidmadRewardInterstitial.load();
    }

    /**
     * Has the same listener wiring as the AdEntry variant. Instead of load(), it hands this
     * object, the current adinfo and the whole server JSON to executeDataTask.
     */
    private void callBidmadAd(BaseRewardInterstitial baseOBRewardInterstitial,JSONObject object){
        mBidmadRewardInterstitial = new com.prilatec.sdk.rewardinterstitial.BaseRewardInterstitial(getCurrentActivity());

        mBidmadRewardInterstitial.setChildDirected(adOpt.isChildDirected());
        mBidmadRewardInterstitial.setMute(adOpt.isMute());

        mBidmadRewardInterstitial.setRewardInterstitialListener(new RewardInterstitialListener() {
            @Override
            public void onLoadAd() {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onLoadAd();
            }

            @Override
            public void onShowAd() {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onShowAd();
            }

            @Override
            public void onFailedAd() {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onFailedAd();
            }

            @Override
            public void onCompleteAd() {
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onCompleteAd();
            }

            @Override
            public void onCloseAd() {
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onCloseAd();
            }

            @Override
            public void onSkipAd() {
                if (baseOBRewardInterstitial.getRewardInterstitialListener() != null) baseOBRewardInterstitial.getRewardInterstitialListener().onSkipAd();
            }
        });
        mBidmadRewardInterstitial.executeDataTask(this,adinfo,object);
    }

    /**
     * TYPE_REQ is logged before dispatch. The two listed ids start a new network load with the
     * current adinfo, options and labelInfo. Any other adtype logs TYPE_FAIL, returns to IDLE and
     * reports onFailedAd.
     */
    private void callAdNetwork(String adType){
        String nAdType = adType;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);
        switch (nAdType){
            // AdMob ad types
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdNetworkGoogleAdMob = new RewardInterstitialGoogleAdMob();

                AdNetworkGoogleAdMob.loadRewardInterstitial(this, adinfo, adOpt, labelInfo);
                break;
            default:
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if(rewardInterstitialListener != null) {
                    rewardInterstitialListener.onFailedAd();
                }
                break;
        }
    }

    /**
     * Replaces adinfo with the parsed entry. An adcode containing "passBidmad" goes to the
     * delegate with its passback, and every other adcode is dispatched by adtype.
     */
    public void callOBHAd(AdEntry _adinfo){

        adinfo = _adinfo;
        OBHLog.write("AdmobOpenBiddingHeler","callOBHAd : "+adinfo.toString());
        if(adinfo.getAdcode().contains("passBidmad")){
            callBidmadAd(this,adinfo);
        }else {
            callAdNetwork(adinfo.getAdtype());
        }
    }

    /**
     * Passes the action and entry straight to the delegate's processCallResult.
     */
    public void sendCallResult(String action, AdEntry adInfo) {
        mBidmadRewardInterstitial.processCallResult(action, adInfo);

    }

    public Activity getCurrentActivity(){
        return mActivity;
    }



    /**
     * Reads the advertising id off the main thread, then starts RewardInterstitialTask on the main
     * thread.
     */
    private class AdidTask {

        Disposable backgroundTask;

        final Object layout;

        public AdidTask(Object layout) {

            this.layout = layout;

        }

        protected  void execute() {

            // If reading the id throws, the callable returns an empty string, so the ad request
            // still goes ahead without an id.
            backgroundTask = Observable.fromCallable(() -> {

                String adidstr = "";

                try {

                    adidstr = Common.getADID(getContext());

                } catch (Exception e) {

                    OBHLog.write("AdmobOpenBiddingHeler","ARPMLabel Adid Check Fail : "+e.getMessage());

                }

                return adidstr;

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {

                // success function

                adinfo.setAdid(result);

                // Resetting to "-1" means show() uses its default branch until something sets a
                // matching code.
                nSuccesCode = "-1";

                // The URL is built after the advertising id is stored, so the id goes into the
                // request.
                mRewardInterstitialTask = new RewardInterstitialTask(ConnectionUtil.makeUrl(adinfo, info.getCountry().toUpperCase()), adinfo);

                mRewardInterstitialTask.execute();

                // The subscription is disposed once the request task has been started.
                backgroundTask.dispose();

            }, error -> {

                // error function

                OBHLog.write("AdmobOpenBiddingHeler","AdidLogApiTask onError : "+error.toString());

            });

        }

    }

    /**
     * Fetches and parses the ad configuration JSON on an io thread, then routes the result on the
     * main thread. The constants are the field names read from each entry under "ads".
     */
    private class RewardInterstitialTask {

        static final String ADCODE = "adcode";
        static final String PUBID = "pubid";
        static final String ADUNITID = "ad_unit_id";
        static final String AREAIDX = "areaidx";
        static final String PASSBACK = "passback";
        static final String ADTYPE_2 = "adtype";
        static final String ADVIDX = "advidx";
        static final String ORDER = "order";
        static final String ADWEIGHT = "adweight";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String PRICE = "adv_price";

        Disposable backgroundTask;

        /**
         * Set by any exception inside the callable or by the onError callback. It makes the
         * subscriber call cancel().
         */
        private boolean isCancelled = false;
        private JSONObject jsonObj;
        private String _zoneid = "";
        private String _realzoneid = "";
        private String _adid = "";
        private String _cuid = "";
        private String _url = "";
        /**
         * Set during the first pass when any entry's adtype is one of the two ids that
         * callAdNetwork handles.
         */
        private boolean isIncludedAdmob = false;
        /**
         * Number of entries under "ads", counted in the first pass and used to choose the route.
         */
        private int dataSize = 0;

        /**
         * Zone id, advertising id and cuid are copied now, so later changes to adinfo do not reach
         * this request.
         */
        public RewardInterstitialTask(String url, AdEntry adinfo) {

            _url = url;
            _zoneid = adinfo.getZoneid();
            _adid = adinfo.getAdid();
            _cuid = adinfo.getCuid();


        }

        protected  void execute() {

            backgroundTask = Observable.fromCallable(() -> {

                // One entry is reused for every ad, and each loop pass overwrites its fields. With
                // two ads A and B iterated in that order, the returned entry holds B's values.
                AdEntry _adinfo = new AdEntry("");

                try{
                    jsonObj = ConnectionUtil.getJSONFromUrl(_url);
                    OBHLog.write("AdmobOpenBiddingHeler", "AD_URL : " + _url);
                    if(jsonObj  != null) {

                        // A null response or any command other than "ok" throws. The catch below
                        // turns that into isCancelled.
                        String command = jsonObj.getString("command");
                        if(command.equals("ok")) {

                            mArpmLabel = new ARPMLabel();
                            labelInfo = mArpmLabel.labelInfoParsing(jsonObj);
                            JSONObject jsons = jsonObj.getJSONObject("ads");

                            Iterator<String> iter = jsons.keys();
                            // One uuid is generated per response and shared by every parsed entry.
                            String uuidName = UUID.randomUUID().toString();

                            // The first pass takes realzoneid from an entry whose order is 1 (the
                            // last one if several), counts entries, and detects the listed
                            // adtypes. getString throws for an entry without adtype, which aborts
                            // the whole parse.
                            while(iter.hasNext()){
                                String key = iter.next();
                                JSONObject adJson = jsons.getJSONObject(key);
                                if(adJson.has("areaidx")) {
                                    if(adJson.has(ORDER) && adJson.getInt(ORDER) == 1){
                                        _realzoneid = adJson.getString(AREAIDX);
                                    }
                                }
                                if(adJson.getString(ADTYPE_2).equals("ce56da00-1a18-11e9-9ed2-02c31b446301") || adJson.getString(ADTYPE_2).equals("e2678be7-2fbf-11ec-8e02-021baddf8c08")){
                                    isIncludedAdmob = true;
                                }
                                dataSize++;
                            }

                            // The second pass fills the shared entry, defaulting missing fields to
                            // "" or order 0. The passback value is stored as the entry's passback.
                            iter = jsons.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                JSONObject adJson = jsons.getJSONObject(key);
                                String _adcode = adJson.has(ADCODE) ? adJson.getString(ADCODE) : "";
                                String _pubid = adJson.has(PUBID) ? adJson.getString(PUBID) : "";
                                String _adunitid = adJson.has(PASSBACK) ? adJson.getString(PASSBACK) : "";
                                String _adtype = adJson.has(ADTYPE_2) ? adJson.getString(ADTYPE_2) : "";
                                String _advidx = adJson.has(ADVIDX) ? adJson.getString(ADVIDX) : "";
                                String _areadix = adJson.has(AREAIDX) ? adJson.getString(AREAIDX): "";
                                String _adweight = adJson.has(ADWEIGHT) ? adJson.getString(ADWEIGHT): "";
                                int _order = adJson.has(ORDER) ? adJson.getInt(ORDER) : 0;
                                String _width = adJson.has(WIDTH) ? adJson.getString(WIDTH): "";
                                String _height = adJson.has(HEIGHT) ? adJson.getString(HEIGHT): "";
                                String _price = adJson.has(PRICE) ? adJson.getString(PRICE) : "";

                                _adinfo.setAdid(_adid);
                                _adinfo.setZoneid(_zoneid);
                                _adinfo.setUuid(uuidName);
                                _adinfo.setCuid(_cuid);
                                _adinfo.setWidth(_width);
                                _adinfo.setHeight(_height);
                                _adinfo.setAdcode(_adcode);
                                _adinfo.setPubid(_pubid);
                                _adinfo.setAdtype(_adtype);
                                _adinfo.setAdvidx(_advidx);

                                _adinfo.setAreaidx(_areadix);
                                _adinfo.setOrder(_order);
                                _adinfo.setPrice(_price);
                                _adinfo.setRealzoneid(_realzoneid);
                                _adinfo.setPassback(_adunitid);

                                OBHLog.write("AdmobOpenBiddingHeler", "BaseRewardInterstitial log : " + _adinfo.toString());
                            }


                        }else{
                            throw new Exception("RewardInterstitialTask Not the ok command");
                        }
                    }else{
                        throw new Exception("RewardInterstitialTask jsonObj null");
                    }
                } catch (Exception e) {
                    isCancelled = true;
                }

                // Clearing the zone id makes the subscriber skip routing after a failure. An empty
                // zone id taken from adinfo skips routing in the same way.
                if(isCancelled) {
					_adinfo.setZoneid("");
                }
                return _adinfo;

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {

                // success function
                if(isCancelled || dataSize == 0) { cancel(); }

                // Per the existing comment, more than one entry, or one entry outside the two ids,
                // goes to the delegate with the whole JSON. For example, a single entry with an id
                // callAdNetwork handles goes to callOBHAd with the parsed entry. Exceptions during
                // routing are logged and not rethrown.
                if(!result.getZoneid().isEmpty()) {

                    try {

                        // several ads, or a single non-AdMob ad, are handed to the Bidmad cross call
                        if (dataSize > 1 || (dataSize == 1 && !isIncludedAdmob)) {
                            OBHLog.write("AdmobOpenBiddingHeler", "callBidmadAd cross : ");
                            callBidmadAd(BaseRewardInterstitial.this, jsonObj);
                        } else {
                            callOBHAd(result);
                        }

                    } catch (Exception e) {
                        OBHLog.write("AdmobOpenBiddingHeler", "RewardInterstitialTask onPostExecute Error");
                        e.printStackTrace();
                    }

                }
                // The subscription is disposed after routing, whether or not any ad was started.
                backgroundTask.dispose();

            }, error -> {

                // error function

                OBHLog.write("AdmobOpenBiddingHeler","RewardInterstitialTask subscribe onError : "+error.toString());
                // A stream error is treated like a parse failure and reported through cancel().
                isCancelled = true;
                cancel();

            });

        }

        /**
         * Logs TYPE_FAIL using the outer adinfo, returns to IDLE so load() can retry, and reports
         * onFailedAd. Any exception here is printed and not propagated.
         */
        protected void cancel() {
            try {
                OBHLog.write("AdmobOpenBiddingHeler","Fail Load AD");
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if(rewardInterstitialListener != null) {
                    rewardInterstitialListener.onFailedAd();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
