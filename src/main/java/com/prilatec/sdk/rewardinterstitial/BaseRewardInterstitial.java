/*
 * Loads and shows a rewarded interstitial ad by walking a waterfall of ad entries returned by an
 * ad server. load() fetches the advertising ID off the main thread and builds a request URL from
 * adinfo and the device country. It parses the JSON response into AdEntry objects sorted by order
 * and hands the entry at index nFailCount to callAdNetwork. Adapters report back through
 * processCallResult, loadAd or loadFailed, and each failure moves on to the next entry until the
 * list runs out and onFailedAd fires. executeDataTask takes the same path from a ready-made JSON
 * object and also admits the open-bidding entry handled by _obhobj. setAdInfo must run before
 * load(), since adinfo is read throughout.
 */
package com.prilatec.sdk.rewardinterstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;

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

public class BaseRewardInterstitial extends BaseAdLayout {

    /**
     * Adapter built anew by callAdNetwork for each attempt on the GoogleAdMob adtype; show() calls
     * Show() on whichever instance the most recent attempt created.
     */
    private RewardInterstitialGoogleAdMob AdNetworkGoogleAdMob = null;

    /**
     * Set only by the JSON-based RewardInterstitialTask constructor, which executeDataTask uses;
     * callAdNetwork and show() dereference it for the open-bidding adtype.
     */
    private ad.helper.openbidding.rewardinterstitial.BaseRewardInterstitial _obhobj = null;

    private Activity mActivity;
    protected AdEntry adinfo;
    /**
     * Candidate entries for the current load, already sorted by the task before assignment;
     * nFailCount indexes into it.
     */
    protected List<AdEntry> adList;
    protected AdOption adOpt = new AdOption();
    private RewardInterstitialListener rewardInterstitialListener = null;
    private RewardInterstitialTask mRewardInterstitialTask;
    private DeviceInfo info;

    /**
     * Counts failed attempts in the current waterfall and doubles as the index of the entry being
     * tried; AdidTask, executeByData's result handler and an exhausted loadFailed all reset it to
     * 0.
     */
    private int nFailCount = 0;                                                             // 다음 광고 요청시 index 지정
    /**
     * show() dispatches on this value; while it holds "-1", which showAd and AdidTask restore,
     * show() matches no case and does nothing.
     */
    protected String nSuccesCode = "-1";      // 요청 광고 성공 체크
    /**
     * Holds the name of an ADS.LOADSTATUS value and is compared with equals; it moves IDLE to
     * LOADING in load(), to LOADED in loadAd, and back to IDLE on show or final failure.
     */
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();

    /**
     * Parsed from each response by ARPMLabel and handed to the AdMob adapter in callAdNetwork.
     */
    protected ARPMEntry labelInfo;
    protected ARPMLabel mArpmLabel;
    /**
     * Copied from adinfo in setAdInfo; when non-empty, the URL-based task keeps only entries whose
     * order equals its integer value.
     */
    protected String directNo;


    /**
     * The layout gets the application context while the Activity is kept for getCurrentActivity;
     * initUI runs at once, so device info is collected at construction.
     */
    public BaseRewardInterstitial(Activity activity) {
        super(activity.getApplicationContext());
        mActivity = activity;

        initUI();
    }

    /**
     * 광고 Zone ID 설정<br>
     *
     * @param zoneid - 애드툰 대쉬보드 영역 설정에서 표시되는 Zone ID (String)
     */
    public void setAdInfo(String zoneid) {
        // Replaces any earlier entry, so a CUID set before this call is lost; setCUID must follow
        // setAdInfo.
        adinfo = new AdEntry(zoneid);
        directNo = adinfo.getDirectNo();
    }

    public void setCUID(String cuid) {
        // Throws if setAdInfo has not run yet, since adinfo starts null.
        adinfo.setCuid(cuid);
    }

    /**
     * 아동 대상 테스트 시 광고 요청시 같이 전달하시면, <br> 해당 광고는 아동 대상 광고네트워크 요청함.
     *
     * @param value true - 1 / false - 0
     */
    public void setChildDirected(boolean value) {
        // Stored in adOpt, which callAdNetwork passes to the GoogleAdMob adapter along with the
        // mute setting.
        adOpt.setChildDirected(value);
    }

    /**
     * 영상 광고 음소거 설정<br>
     * false : 영상 광고 음소거 Off
     *
     * @param _setMute true - 음소거 적용 / false - 음소거 미적용
     */
    public void setMute(boolean _setMute) {
        adOpt.setMute(_setMute);
    }

    /**
     * 광고 요청 전 init 함수<br>
     * 디바이스 정보를 수집하고 ADID 조회를 시작한다.
     */
    protected void initUI() {
        try {
            // DeviceInfo is kept because AdidTask later reads its country for the request URL.
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();

            // This is ARPMLabel's AdidTask, a separate class from the private AdidTask that load()
            // starts.
            ARPMLabel.AdidTask Task = new ARPMLabel.AdidTask(this);
            Task.execute();
        }catch (Exception e){
            // Any exception is logged and swallowed, so construction never fails here.
            LogUtil.write_Log("", "Bidmad BaseRewardInterstitial initUI error : " + e.toString());
        }
    }

    /**
     * 로드가 안되었을 경우엔 로드 테스크를 실행하고, 로드가 되어있을경우엔 loadAd() 실행
     */
    public void load() {
        try {
            // Marks the request as non-direct before either branch runs.
            adOpt.setDirect(false);
            // Only IDLE starts a new fetch; a call during LOADING matches neither branch and does
            // nothing, so repeated calls do not launch parallel requests.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                // Resolves to the private AdidTask below, which fetches the ADID and then starts
                // the URL-based request.
                AdidTask Task = new AdidTask(this);
                Task.execute();
            } else if (isLoaded()) {
                // Already loaded: loadAd leaves state and the load log alone and only calls
                // onLoadAd again.
                loadAd();
            }

        }catch (Exception e){
            LogUtil.write_Log("", "Bidmad BaseRewardInterstitial load error : " + e.toString());
        }
    }

    /**
     * 보상형 전면광고 노출
     *
     */
    public void show(){
        // Any value other than the two adtype constants, including the initial "-1", is ignored
        // without a callback.
        switch (nSuccesCode){
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdNetworkGoogleAdMob.Show();
                break;

            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                // _obhobj is assigned only through executeDataTask, so this case relies on that
                // path having run.
                _obhobj.show();
                break;

        }
    }

    public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName()))
            return true;
        return false;
    }

    /**
     * 광고 결과를 사용자에게 전달할 listener를 설정한다.
     */
    public void setRewardInterstitialListener(RewardInterstitialListener listener) {
        rewardInterstitialListener = listener;
    }

    /**
     * 광고 로드 결과 성공
     *
     */
    protected void loadAd() {

        // The guard makes the LOADED transition and the TYPE_LOAD log happen once per load, even
        // when load() calls this again.
        if (!isLoaded()) {
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);
        }

        // 광고로드 결과 전달
        if (rewardInterstitialListener != null) {
            rewardInterstitialListener.onLoadAd();
        }
    }

    /**
     * 광고 출력
     *
     */
    protected void showAd() {

        // Back to IDLE so the next load() starts a fresh fetch instead of re-notifying a stale
        // load.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();

        // 성공한 광고 네트워크 리셋
        nSuccesCode = "-1";

        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adinfo);

        // 광고노출 결과 전달
        if (rewardInterstitialListener != null) {
            rewardInterstitialListener.onShowAd();
        }
    }

    /**
     * 광고 로드 결과 실패
     *
     * @param logType 로그전송 파라미터 ( TYPE_FAIL / TYPE_PASS / TYPE_OTHERAD ...)
     */
    protected void loadFailed(String logType) {

        // Advance first, then test: with three entries, failures move nFailCount 0→1→2 and try
        // entries 1 and 2; the third failure makes it 3, which is not below 3, so the else branch
        // reports exhaustion.
        nFailCount++;
        removeAllViews();

        // Logged against the entry that just failed, before adinfo moves on to the next one.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), logType, adinfo);

        // 다음 광고 순서가 있는 경우, 다음 목록에 광고 설정
        if (nFailCount < adList.size()) {
            adinfo = adList.get(nFailCount);
            // The next entry goes through callAdNetwork, so it gets its own REQ log and adapter.
            callAdNetwork(adinfo.getAdtype());
        } else {
            loadStatus = ADS.LOADSTATUS.IDLE.getName();

            // NOSHOW is logged with the last entry tried, since adinfo is not changed in this
            // branch.
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);

            if (rewardInterstitialListener != null) {
                rewardInterstitialListener.onFailedAd();
            }
            // Reset so the next waterfall starts from entry 0.
            nFailCount = 0;
        }
    }

    /**
     * 광고 화면 를 Close 하는 경우, 콜백으로 전달한다.
     */
    protected void loadClose() {
        // Close sends no server log, unlike complete and skip.
        if(rewardInterstitialListener != null) {
            LogUtil.write_Log("", "Bidmad RewardInterstitialListener : close");
            rewardInterstitialListener.onCloseAd();
        }
    }

    /**
     * 광고 화면 를 Complete 하는 경우, 콜백으로 전달한다.
     */
    protected void loadCompleted(AdEntry ad) {

        // Logs with the entry handed in by the adapter, which may differ from adinfo.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), ad);

        if(rewardInterstitialListener != null) {
            LogUtil.write_Log("", "Bidmad RewardInterstitialListener : complete");
            rewardInterstitialListener.onCompleteAd();
        }
    }

    /**
     * 광고 화면 를 Skip 하는 경우, 콜백으로 전달한다.
     */
    protected void loadSkipped(AdEntry ad) {

        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), ad);

        if(rewardInterstitialListener != null) {
            LogUtil.write_Log("", "Bidmad RewardInterstitialListener : skip");
            rewardInterstitialListener.onSkipAd();
        }
    }

    /**
     * 애드툰에 광고 요청하기 위해 각 광고유형별 task를 설정
     *
     * @param adType 광고유형 구분값
     */
    private void callAdNetwork(String adType) {
        // The open-bidding adtype skips the REQ log here; every other adtype, unknown ones
        // included, logs REQ before dispatch.
        if (!adType.equals("e2678be7-2fbf-11ec-8e02-021baddf8c08"))
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);

        switch (adType) {
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                
                 AdNetworkGoogleAdMob = new RewardInterstitialGoogleAdMob();
                 // Passes this layout so the adapter can report back, together with the request
                 // options and the label info parsed from the response.
                 AdNetworkGoogleAdMob.loadRewardInterstitial(this, adinfo, adOpt, labelInfo);
                break;

            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                 _obhobj.callOBHAd(adinfo);
                break;

            default:
                // An unrecognised adtype ends the whole load with FAIL and onFailedAd without
                // trying later entries in adList.
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (rewardInterstitialListener != null) {
                    rewardInterstitialListener.onFailedAd();
                }
                break;
        }
    }

    /**
     * Direct API task 진행
     *
     * */

    public void executeDataTask(ad.helper.openbidding.rewardinterstitial.BaseRewardInterstitial obs, AdEntry Adinfo, JSONObject jsonObj)
    {
        // setAdInfo builds a fresh entry from the zone ID and refreshes directNo, so ADID and CUID
        // must be copied over afterwards.
        setAdInfo(Adinfo.getZoneid());
        adinfo.setAdid(Adinfo.getAdid());
        adinfo.setCuid(Adinfo.getCuid());

        // The JSON-based constructor also stores obs in _obhobj for later open-bidding calls and
        // show().
        RewardInterstitialTask Task = new RewardInterstitialTask(obs, adinfo, jsonObj);
        // No ADID lookup or network fetch happens on this path, and loadStatus is not moved to
        // LOADING.
        Task.executeByData();
    }

    /**
     * Cross Call 방식
     *
     * */

    public void processCallResult(String value, AdEntry Adinfo) {

        // Any value other than the TYPE_LOAD name counts as a failure and becomes the log type;
        // for example a TYPE_PASS name advances the waterfall with a PASS log.
        if(ADS.LOGTYPE.TYPE_LOAD.getName().equals(value)) {
            loadAd();
        }else {
            loadFailed(value);
        }
    }


    /**
     * Looks up the advertising ID on the io scheduler, then on the main thread stores it in
     * adinfo, resets waterfall state and starts the URL-based RewardInterstitialTask.
     */
    private class AdidTask {
        final Object layout;
        Disposable backgroundTask;

        public AdidTask(final Object layout) {
            this.layout = layout;
        }

        protected void execute() {
            backgroundTask = Observable.fromCallable(() -> {
                String adid = "";
                try {
                    // A failed lookup leaves adid as the empty string and the request still goes
                    // ahead.
                    adid = Common.getADID(getContext());
                }catch (Exception e) {

                    LogUtil.write_Log("", "ARPMLabel Adid Check Fail : " + e.getMessage());
                }

                return adid;

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adid -> {
                        // adinfo 광고 정보 세팅
                        adinfo.setAdid(adid);

                        // Reset before the task starts, because its result handler reads
                        // nFailCount as the starting index.
                        nFailCount = 0;
                        nSuccesCode = "-1";
                    
                        // Upper-cases the device country gathered in initUI for the request URL.
                        mRewardInterstitialTask = new RewardInterstitialTask(ConnectionUtil.makeUrl(adinfo, info.getCountry().toUpperCase()), adinfo);
                        LogUtil.write_Log("", "BaseRewardInterstitial AdidTask subscribe adinfo cuid : " + adinfo.getCuid());
                        mRewardInterstitialTask.execute();
                        // Disposes the lookup once the request task has been handed off.
                        backgroundTask.dispose();
                    }, error -> {
                        LogUtil.write_Log("", "AdidTask api connection subcribe onError :"+error.toString());
                    });
        }
    }
    /**
     * Builds the waterfall from an ad-server JSON response, either fetched from a URL in execute
     * or supplied in executeByData, and starts the first network; a parse or content failure
     * becomes a FAIL report through cancel().
     */
    private class RewardInterstitialTask {
        private boolean isHouseAd = false;
        private boolean isCancelled = false;
        private Context mContext;
        /**
         * _realzoneid takes the areaidx of the order-1 entry and is copied into every entry built.
         */
        private String _zoneid = "", _realzoneid = "";
        /**
         * _obareaidx is filled only by executeByData, where it decides how the list is sorted.
         */
        private String _adid = "", _cuid = "", _obareaidx ="";
        private String _url;
        private JSONObject _jsonobj;

        /**
         * JSON keys read from each ad object in the response's "ads" map.
         */
        static final String ORDER = "order";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String PUBID = "pubid";
        static final String ADCODE = "adcode";
        static final String ADTYPE_2 = "adtype";
        static final String ADWEIGHT = "adweight";
        static final String ADUNITID = "ad_unit_id";
        static final String ADVIDX = "advidx";
        static final String AREAIDX = "areaidx";
        static final String PASSBACK = "passback";
        static final String PRICE = "adv_price";
        Disposable backgroundTask;

        /**
         * Used by AdidTask; snapshots zone, ADID and CUID at construction, so later changes to
         * adinfo do not alter this request.
         */
        public RewardInterstitialTask(String _url, AdEntry info) {
            mContext = getContext();
            this._url = _url;
            this._zoneid = info.getZoneid();
            this._adid = info.getAdid();
            this._cuid = info.getCuid();
        }

        /**
         * Used by executeDataTask; it has no URL and writes obs into the outer _obhobj as a side
         * effect.
         */
        public RewardInterstitialTask(ad.helper.openbidding.rewardinterstitial.BaseRewardInterstitial obs, AdEntry Adinfo, JSONObject jsonObjdata) {
            mContext = getContext();
            this._zoneid = Adinfo.getZoneid();
            this._adid = Adinfo.getAdid();
            this._cuid = Adinfo.getCuid();
            this._jsonobj = jsonObjdata;
            _obhobj = obs;
        }

        protected void execute() {
            backgroundTask = Observable.fromCallable(() -> {
                List<AdEntry> adList = new ArrayList<AdEntry>();

                try {
                    // Runs on the io thread; labelInfo and mArpmLabel below are also written from
                    // this thread.
                    JSONObject jsonObj = ConnectionUtil.getJSONFromUrl(_url);

                    LogUtil.write_Log("", "AD_URL : " + _url);

                    if (jsonObj == null) {
                        throw new Exception("RewardInterstitialTask jsonObbj null");
                    }else {
                        // getString throws when "command" is missing, which lands in the catch
                        // just like a non-ok command.
                        String command = jsonObj.getString("command");

                        if (!command.equals("ok")) {
                            throw new Exception("RewardInterstitialTask Not the ok command");
                        }
                        else {
                            mArpmLabel = new ARPMLabel();
                            // Label info is parsed before the ad entries, so it is set even when
                            // no usable entry is found.
                            labelInfo = mArpmLabel.labelInfoParsing(jsonObj);

                            JSONObject jsonAds = jsonObj.getJSONObject("ads");

                            // 광고 정보
                            String _uuid = UUID.randomUUID().toString();

                            String _adcode = "", _pubid = "", _passback = "", _adtype = "", _advidx = "",
                                    _areaidx = "", _width = "", _height = "", _adweight = "", _price="";

                            int _order = -1;

                            // order 1 광고의 areaidx를 realzoneid로 사용
                            Iterator<String> keys = jsonAds.keys();
                            // The first pass only finds the realzoneid, so every entry in the
                            // second pass gets it whatever the key order; if several entries have
                            // order 1, the last one iterated wins.
                            while(keys.hasNext())
                            {
                                JSONObject json = jsonAds.getJSONObject(keys.next());

                                if(json.has(AREAIDX) && json.has(ORDER) && json.getInt(ORDER) == 1){
                                    _realzoneid = json.getString(AREAIDX);
                                }

                            }

                            keys = jsonAds.keys();
                            while(keys.hasNext()) {

                                JSONObject json = jsonAds.getJSONObject(keys.next());

                                // Missing string keys become empty strings and a missing order
                                // becomes 0; a present but non-numeric order makes getInt throw
                                // and fails the whole response.
                                _adcode = json.has(ADCODE) ? json.getString(ADCODE) : "";
                                _pubid = json.has(PUBID) ? json.getString(PUBID) : "";
                                _passback = json.has(PASSBACK) ? json.getString(PASSBACK) : "";
                                _adtype = json.has(ADTYPE_2) ? json.getString(ADTYPE_2) : "";
                                _advidx = json.has(ADVIDX) ? json.getString(ADVIDX) : "";
                                _areaidx = json.has(AREAIDX) ? json.getString(AREAIDX) : "";
                                _adweight = json.has(ADWEIGHT) ? json.getString(ADWEIGHT) : "";
                                _order = json.has(ORDER) ? json.getInt(ORDER) : 0;
                                _width = json.has(WIDTH) ? json.getString(WIDTH) : "";
                                _height = json.has(HEIGHT) ? json.getString(HEIGHT) : "";
                                _price = json.has(PRICE) ? json.getString(PRICE) : "";

                                AdEntry info = new AdEntry("");
                                info.setAdid(_adid);
                                info.setZoneid(_zoneid);
                                info.setCuid(_cuid);
                                info.setUuid(_uuid);
                                info.setWidth(_width);
                                info.setHeight(_height);
                                info.setAdcode(_adcode);
                                info.setPubid(_pubid);
                                info.setAdtype(_adtype);
                                info.setAdvidx(_advidx);
                                info.setAreaidx(_areaidx);
                                info.setOrder(_order);
                                info.setPrice(_price);
                                info.setRealzoneid(_realzoneid);

                                /*
                                보상형 전면 광고는 이 경로에서 Google만 지원                                 * */

                                switch (_adtype) {
                                    // Only the GoogleAdMob adtype is admitted on this path; every
                                    // other adtype is dropped.
                                    case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                                        // The else below belongs to the inner directNo check, so
                                        // an entry failing consent support is never added. With
                                        // directNo "2", only an entry with order 2 is kept; an
                                        // empty directNo keeps every supported entry, and a
                                        // non-numeric one makes parseInt throw and cancels the
                                        // response.
                                        if (ConsentUtil.checkSupport(mContext, _adtype))
                                        if(!directNo.equals("")) {
                                            if(info.getOrder() == Integer.parseInt(directNo)) {
                                                adList.add(info);
                                            }
                                        } else {
                                            adList.add(info);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }

                            // An empty list after filtering is handled as a failure, the same as a
                            // bad response.
                            if(adList.size()<1)
                            {
                                LogUtil.write_Log("", "adList null");
                                throw new Exception("RewardInterstitialTask size 0");
                            }
                        }
                    }
                } catch(Exception e) {
                    // Both flags are set together, so cancel() will report FAIL, and the list is
                    // cleared below.
                    isHouseAd = true;
                    isCancelled = true;
                }

                if (isCancelled) {
                    adList.clear();
                }

                if(!adList.isEmpty()){
                    // Sorted with CompareOrderAsc, and the waterfall then tries entries in that
                    // order.
                    Collections.sort(adList, new AdEntry.CompareOrderAsc());
                    Iterator<AdEntry> iter_info = adList.iterator();
                    while (iter_info.hasNext()) {
                        AdEntry info = iter_info.next();
                        LogUtil.write_Log("", "BaseRewardInterstitial log : " + info.toString());
                    }
                }
                return adList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adList -> {

                        // cancel() reports the failure, and the empty list then skips the network
                        // call.
                        if(isCancelled)
                            cancel();

                        if (!adList.isEmpty())
                        {

                            try {
                                BaseRewardInterstitial.this.adList = adList;

                                // Starts at nFailCount, which AdidTask reset to 0 just before this
                                // task ran.
                                adinfo = BaseRewardInterstitial.this.adList.get(nFailCount);
                                removeAllViews();

                                String value = adinfo.getAdtype();
                                callAdNetwork(value);
                            }catch (Exception e) {
                                LogUtil.write_Log("", "RewardInterstitialTask onPostExecute Error");
                                e.printStackTrace();
                            }
                        }
                    }, error ->{
                        LogUtil.write_Log("", "RewardInterstitialTask subscribe onError : " + error.toString());
                        // Errors delivered by the stream take the same FAIL path as a failed
                        // parse.
                        isCancelled = true;
                        isHouseAd = true;
                        cancel();
                    });
        }

        protected void executeByData(){
            backgroundTask = Observable.fromCallable(() -> {
                List<AdEntry> adList = new ArrayList<AdEntry>();

                try {

                    // Same parsing as execute, except there is no fetch and both the GoogleAdMob
                    // and open-bidding adtypes are admitted without consent or directNo checks.
                    if (_jsonobj == null) {
                        throw new Exception("RewardInterstitialTask jsonObj null");
                    }else {
                        String command = _jsonobj.getString("command");

                        if (!command.equals("ok")) {
                            throw new Exception("RewardInterstitialTask Not the ok command");
                        }
                        else {
                            JSONObject jsonArpm = null;
                            if(!_jsonobj.isNull("label_service")) {
                                jsonArpm = _jsonobj.getJSONObject("label_service");
                            }

                            mArpmLabel = new ARPMLabel();
                            labelInfo = mArpmLabel.labelInfoParsing(_jsonobj);

                            JSONObject jsonAds = _jsonobj.getJSONObject("ads");

                            // 광고 정보
                            String _uuid = UUID.randomUUID().toString();

                            String _adcode = "", _pubid = "", _passback = "", _adtype = "", _advidx = "",
                                    _areaidx = "", _width = "", _height = "", _adweight = "", _price="";

                            int _order = -1;

                            // order 1 광고의 areaidx를 realzoneid로, 오픈비딩 광고의 areaidx를 _obareaidx로 사용
                            Iterator<String> keys = jsonAds.keys();
                            while(keys.hasNext())
                            {
                                JSONObject json = jsonAds.getJSONObject(keys.next());

                                if(json.has(AREAIDX) && json.has(ORDER) && json.getInt(ORDER) == 1){
                                    _realzoneid = json.getString(AREAIDX);
                                }

                                // json.get throws when an entry lacks adtype, failing the whole
                                // response; the last open-bidding entry iterated sets _obareaidx.
                                if("e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(json.get(ADTYPE_2))){
                                    _obareaidx = json.getString(AREAIDX);
                                }
                            }

                            keys = jsonAds.keys();
                            while(keys.hasNext()) {

                                JSONObject json = jsonAds.getJSONObject(keys.next());

                                _adcode = json.has(ADCODE) ? json.getString(ADCODE) : "";
                                _pubid = json.has(PUBID) ? json.getString(PUBID) : "";
                                _passback = json.has(PASSBACK) ? json.getString(PASSBACK) : "";
                                _adtype = json.has(ADTYPE_2) ? json.getString(ADTYPE_2) : "";
                                _advidx = json.has(ADVIDX) ? json.getString(ADVIDX) : "";
                                _areaidx = json.has(AREAIDX) ? json.getString(AREAIDX) : "";
                                _adweight = json.has(ADWEIGHT) ? json.getString(ADWEIGHT) : "";
                                _order = json.has(ORDER) ? json.getInt(ORDER) : 0;
                                _width = json.has(WIDTH) ? json.getString(WIDTH) : "";
                                _height = json.has(HEIGHT) ? json.getString(HEIGHT) : "";
                                _price = json.has(PRICE) ? json.getString(PRICE) : "";

                                AdEntry info = new AdEntry("");
                                info.setAdid(_adid);
                                info.setZoneid(_zoneid);
                                info.setUuid(_uuid);
                                info.setCuid(_cuid);
                                info.setWidth(_width);
                                info.setHeight(_height);
                                info.setAdcode(_adcode);
                                info.setPubid(_pubid);
                                info.setAdtype(_adtype);
                                info.setAdvidx(_advidx);
                                info.setAreaidx(_areaidx);
                                info.setOrder(_order);
                                info.setPrice(_price);
                                info.setRealzoneid(_realzoneid);
                                // Flags each entry as coming from the data-driven path rather than
                                // the URL fetch.
                                info.setCrossCall(true);
                                /*
                                보상형 전면 광고는 우선 Google 및 오픈비딩만 지원
                                */
                                switch (_adtype) {
                                    case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                                    case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                                        adList.add(info);
                                        break;

                                    default:
                                        break;
                                }
                            }

                            if(adList.size()<1)
                            {
                                LogUtil.write_Log("", "adList null");
                                throw new Exception("RewardInterstitialTask size 0");
                            }
                        }
                    }
                } catch(Exception e) {
                    isHouseAd = true;
                    isCancelled = true;
                }

                if (isCancelled) {
                    adList.clear();
                }

                if(!adList.isEmpty()){

                    // With an open-bidding entry present, entries are sorted by CompareFPDesc and
                    // the list is replaced by AdEntry.processNewAdList's result, whose size may
                    // differ; without one, CompareOrderAsc is used as in execute.
                    if(!_obareaidx.isEmpty()){
                        Collections.sort(adList, new AdEntry.CompareFPDesc());
                        adList = AdEntry.processNewAdList(adList);
                        LogUtil.write_Log("", "RewardInterstitialTask processNewAdList : " + adList.size());
                    }
                    else{
                        Collections.sort(adList, new AdEntry.CompareOrderAsc());
                    }

                    Iterator<AdEntry> iter_info = adList.iterator();
                    while (iter_info.hasNext()) {
                        AdEntry info = iter_info.next();

                        LogUtil.write_Log("", "RewardInterstitialTask log : " + info.toString());
                    }
                }
                return adList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adList -> {

                        if(isCancelled)
                            cancel();

                        if (!adList.isEmpty())
                        {

                            try {
                                BaseRewardInterstitial.this.adList = adList;

                                // This path resets nFailCount, so the starting index is the head
                                // of the new list.
                                nFailCount = 0;
                                adinfo = BaseRewardInterstitial.this.adList.get(nFailCount);
                                removeAllViews();

                                String value = adinfo.getAdtype();
                                callAdNetwork(value);
                            }catch (Exception e) {
                                LogUtil.write_Log("", "RewardInterstitialTask onPostExecute Error");
                                e.printStackTrace();
                            }
                        }
                        // Disposes after the result has been handled, whether or not a network was
                        // called.
                        backgroundTask.dispose();
                    }, error ->{
                        LogUtil.write_Log("", "RewardInterstitialTask subscribe onError : " + error.toString());
                        isCancelled = true;
                        isHouseAd = true;
                        cancel();
                    });

        }

        /**
         * Does nothing unless isHouseAd is set; every failure path sets it together with
         * isCancelled. It logs FAIL against adinfo, returns to IDLE and calls onFailedAd, printing
         * and swallowing any exception.
         */
        protected void cancel() {

            if (isHouseAd) {
                try {

                    LogUtil.write_Log("", "Fail Load AD");
                    ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARDINTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                    loadStatus = ADS.LOADSTATUS.IDLE.getName();
                    if (rewardInterstitialListener != null) {
                        rewardInterstitialListener.onFailedAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the Activity given to the constructor; the layout itself holds only the application
     * context.
     */
    public Activity getCurrentActivity() {
        return mActivity;
    }
}
