package com.mitetix.admixerssp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.command.AdvertisingIdCommand;
import com.mitetix.admixerssp.common.command.DelayedCommand;
import com.mitetix.admixerssp.common.command.PackageListCommand;
import com.mitetix.admixerssp.common.core.AdRequestUrl;
import com.mitetix.admixerssp.common.core.AdResponse;
import com.mitetix.admixerssp.common.core.UrlOpener;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.mitetix.admixerssp.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMixer implements Command.OnCommandCompletedListener {
    private static final long CONFIG_TIMEOUT = 7000; // 7 sec
    private static final long IMMEDIATE_REFRESH_INTERVAL = 2000; // 2 sec
    /***************************************/
    public static final int AX_TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int AX_TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static int tagForChildDirectedTreatment = -1;
    /***************************************/
    public static final int AX_ERR_INIT = 0x80000001;
    public static final int AX_ERR_ADUNIT = 0x80000002;
    public static final int AX_ERR_HTTP = 0x80000003;
    public static final int AX_ERR_TIMEOUT = 0x80000004;
    public static final int AX_ERR_NO_ADAPTER = 0x80000005;
    public static final int AX_ERR_ADAPTER = 0x80000006;
    public static final int AX_ERR_CONFIG_FAIL = 0x80000007;
    public static final int AX_ERR_NO_ADS = 0x80000008;
    /***************************************/
    public static final String ADAPTER_ADMIXER = "AdMixer";
    @Deprecated
    public static final String ADAPTER_ADMOB = "AdManager";
    public static final String ADAPTER_ADMANAGER = "AdManager";
    public static final String ADAPTER_ADFIT = "KaKao Adfit";
    public static final String ADAPTER_ADMIXER_HOUSE = "houseAd";
    public static final String ADMIXER = "AdMixer";
    /***************************************/
    public static final int PRIORITY_PORTION = 1;
    /***************************************/
    int totalPortion;
    private Context context;
    private String mediaKey;
    private String adapterName;
    private int RTBCloseButtonDelay;
    private ArrayList<AdnetworkInfo> configData;
    private final HashMap<String, AdUnit> adUnits = new HashMap<>();
    private final HashMap<String, ServerConfigListener> listenerList = new HashMap<>();
    private DelayedCommand reloadCommand;
    private CommandTask configCommand;
    private AdvertisingIdCommand androidAdIdCommand;
    private boolean isConfigDownloading;
    private boolean isNeedImmediateRefresh = false;
    static HashMap<String, String> adapterMap;
    private HashMap<String, Object> blockMap;
    /***************************************/
    public static class AdnetworkInfo {

        public String name;
        public double portion;
        public double rollingPortion;
        public double originalPortion;
        public int selectedCount = 0;
        public JSONObject adConfig;
        public boolean disabled = false;
        public int loadSuccessCount;
        public int loadFailCount;
        public int timeoutCount;
        public long lastLoadingTime;
        public long avrLoadingTime;
        public String key_info;
        public int priority;
        int adSerial;
        public String adUnitId;
        public int network_req_type = 1; // 1:우선순위방식, 그 외:포션방식
        public int house_ads_use;
        public int height;

        @Override
        public String toString() {
            return "AdnetworkInfo{" +
                    "name='" + name + '\'' +
                    ", portion='" + portion + '\'' +
                    ", rollingPortion='" + rollingPortion + '\'' +
                    ", originalPortion='" + originalPortion + '\'' +
                    ", selectedCount='" + selectedCount + '\'' +
                    ", adConfig='" + adConfig + '\'' +
                    ", disabled='" + disabled + '\'' +
                    ", loadSuccessCount='" + loadSuccessCount + '\'' +
                    ", loadFailCount='" + loadFailCount + '\'' +
                    ", timeoutCount='" + timeoutCount + '\'' +
                    ", lastLoadingTime='" + lastLoadingTime + '\'' +
                    ", avrLoadingTime='" + avrLoadingTime + '\'' +
                    ", key='" + key_info + '\'' +
                    ", priority='" + priority + '\'' +
                    ", adSerial='" + adSerial + '\'' +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", network_req_type='" + network_req_type + '\'' +
                    ", house_ads_use='" + house_ads_use + '\'' +
                    '}';
        }
    }

    private ArrayList<AdnetworkInfo> adnetworkList;

    private AdnetworkInfo adnetworkInfo;

    private void setAdnetworkList(ArrayList<AdnetworkInfo> adNetworkList) {
        this.adnetworkList = adNetworkList;
    }

    public void setObject(int type, Object obj) {
        switch (type) {
            // 1001 to 1004 replace the endpoint URLs in Constants. 2001 forgets the media key and
            // all ad units so initialize can run again. 1989 only logs configData.
            case 1001:
                Constants.mediaConfUrl = (String) obj;
                break;
            case 1002:
                Constants.gaUrl = (String) obj;
                break;
            case 1003:
                Constants.networkLogUrl = (String) obj;
                break;
            case 1004:
                Constants.adUrl = (String) obj;
                break;
            case 2001:
                this.mediaKey = null;
                adUnits.clear();
                break;
            case 1989:
                Log.e("setObject","setObject_ObjectData: "+AdMixer.getInstance().getObjectData().toString());
                break;
        }
    }

    public String getObject(int type, Object obj) {
        switch (type) {
            case 1989:
                // Throws a NullPointerException when no config data has been stored yet.
                return AdMixer.getInstance().getObjectData().toString();
            default:
                return null;
        }

    }


    @SuppressWarnings("ComparatorCombinators")
    private void setObjectData(ArrayList<AdnetworkInfo> newConfigData) {
        if(newConfigData == null){
            return;
        }
        if (configData == null) {
            configData = new ArrayList<>();
        }
        // sort by priority
        Collections.sort(newConfigData, (adnetworkInfo, t1) -> adnetworkInfo.priority - t1.priority);
        configData.addAll(newConfigData);
    }

    public ArrayList<AdnetworkInfo> getObjectData() {
        if(configData == null){
            return null;
        }

        return configData;
    }

    private void handleRequestConfig(JSONObject json) {
        int serverCollectInterval = 0;
        int serverCollectSerial = 0;
        // media
        try {
            JSONObject mediaObj = json.getJSONObject("media");
            try {
                // A missing or non-integer value leaves 0, which disables periodic collection
                // below.
                serverCollectInterval = mediaObj.getInt("bundle_interval");
            } catch (JSONException ignored) {
            }
            try {
                serverCollectSerial = mediaObj.has("bundle") ? mediaObj.getInt("bundle") : 0;
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("bg_req_yn")) {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "bg_req_yn", mediaObj.getInt("bg_req_yn"));
                } else {
                    // Keys absent from the config are written as 0 so a value from an earlier
                    // config does not persist.
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "bg_req_yn", 0);
                }
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("error_send_yn")) {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "error_send_yn", mediaObj.getInt("error_send_yn"));
                } else {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "error_send_yn", 0);
                }
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("error_send_url")) {
                    PreferenceUtils.setStrValue(context.getApplicationContext(), "error_send_url", mediaObj.getString("error_send_url"));
                }
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("interval")) {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "interval", mediaObj.getInt("interval"));
                } else {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "interval", 0);
                }
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("bundle_interval")) {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "bundle_interval", mediaObj.getInt("bundle_interval"));
                } else {
                    PreferenceUtils.setIntValue(context.getApplicationContext(), "bundle_interval", 0);
                }
            } catch (JSONException ignored) {
            }
            try {
                if (mediaObj.has("debug_yn")) {
                    PreferenceUtils.setStrValue(context.getApplicationContext(), "debug_yn", mediaObj.getString("debug_yn"));
                }
            } catch (JSONException ignored) {
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AdMixerLog.d("Invalid Config Data");
        }
        // adunit
        setAdUnitConfig(json);
        checkCollectPackageFiles(serverCollectSerial, serverCollectInterval);
    }

    private void checkCollectPackageFiles(int serverCollectSerial, int serverCollectInterval) {
        TimeUtil time = new TimeUtil();

        boolean isReqCollect = false;
        String point = "PackageCollect Time";
        Context context = this.context;
        SharedPreferences p = PreferenceUtils.getPref(context, "AdMixerPolicy");


        // 서버의 모든 앱 수집 차수와 로컬에 저장된 차수를 비교하여 수집여부 결정
        int prefCollectSerial = p.getInt("LastAllCollectSerial", 0);
        // A positive server serial different from the stored one forces a full collection. It
        // drops the stored package hash and list, and records the serial and time.
        if (serverCollectSerial > 0 && (serverCollectSerial != prefCollectSerial)) {
            isReqCollect = true;
            point = "PackageAllCollect Time";
            PreferenceUtils.removeValue(context, "packageHash");
            PreferenceUtils.removeValue(context, "packageList");
            SharedPreferences.Editor e = p.edit();
            e.putInt("LastAllCollectSerial", serverCollectSerial);
            e.putString("LastCollectTime", time.toString());
            e.apply();
            AdMixerLog.d("Last " + point + " : " + time + " & Serial : " + serverCollectSerial);

        } else {
            // 이전 수집 시간으로부터 서버에서 내려온 설정값에 따라 수집 주기 결정
            String lastCollectTime = p.getString("LastCollectTime", "");

            // Minutes since the last collection. An interval of 0 from the server turns periodic
            // collection off.
            long diffMin = time.getTimeDiff(new TimeUtil(lastCollectTime)) / 60000;

            if (serverCollectInterval == 0) {
                isReqCollect = false;
            } else {
                if (diffMin < serverCollectInterval) {
                    isReqCollect = false;
                } else {
                    isReqCollect = true;
                    SharedPreferences.Editor e = p.edit();
                    e.putString("LastCollectTime", time.toString());
                    e.apply();
                    AdMixerLog.d("Last " + point + " : " + time);
                }
            }

        }


        if (isReqCollect) {
            PackageListCommand collectCommand = new PackageListCommand(this.context, getMediaKey());
            collectCommand.execute();
        }
    }

    private HashMap<String, AdUnit> getAdUnits() {
        return adUnits;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public static AdMixer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getAdaptorNames() {
        // Never returns null.
        return adapterName != null ? adapterName : "";
    }

    public int getSdkBg() {
        try {
            if (context != null) {
                return PreferenceUtils.getIntValue(context.getApplicationContext(), "bg_req_yn", 0);
            }
        } catch (Exception e) {
            AdMixerLog.d(e.getMessage());
        }
        return 0;
    }

    public String getAdapterClassName(String adapter) {
        return adapterMap.containsKey(adapter) ? adapterMap.get(adapter) : null;
    }

    public static int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    private boolean isConfigDownloading() {
        return isConfigDownloading;
    }

    private void recalcPortion() {
        Iterator<String> adUnitIds = adUnits.keySet().iterator();
        while (adUnitIds.hasNext()) {
            // Each ad unit's shares are rebuilt from originalPortion, so blocking or unblocking a
            // name takes effect on the next call. A name in blockMap gets a share of 0. The rest
            // are divided by their sum: portions 30 and 70 become 0.3 and 0.7. If the sum is 0,
            // every share stays 0 and nothing is divided.
            AdUnit tempAdUnit = adUnits.get(adUnitIds.next());
            int adunitnCount = tempAdUnit != null && tempAdUnit.getTrackingUrls() != null ? tempAdUnit.getTrackingUrls().size() : 0;
            int totalPortion = 0;
            for (int i = 0; i < adunitnCount; i++) {
                AdnetworkInfo adInfo = tempAdUnit.getTrackingUrls().get(i);
                if (blockMap != null && blockMap.containsKey(adInfo.name)) {
                    adInfo.rollingPortion = 0.0;
                } else {
                    adInfo.rollingPortion = adInfo.originalPortion;
                }
                // totalPortion is an int, so the compound assignment truncates each added share to
                // a whole number before summing.
                totalPortion += adInfo.rollingPortion;
            }
            this.totalPortion = totalPortion;
            if (totalPortion > 0) {
                for (int i = 0; i < adunitnCount; i++) {
                    AdnetworkInfo adInfo = tempAdUnit.getTrackingUrls().get(i);
                    adInfo.rollingPortion /= totalPortion;
                }
            }
        }
    }

    public static void registerAdapter(String adnetworkId) {
        if (adnetworkId.equals(ADAPTER_ADMIXER)) {
            // ignore
        } else if (adnetworkId.equals(ADAPTER_ADMIXER_HOUSE)) {
            // ignore
        } else {
            String adAdapterClassPath = null;
            // ADAPTER_ADMOB has the same value as ADAPTER_ADMANAGER, so either constant registers
            // the AdManager adapter. Names other than these two are not registered.
            if (adnetworkId.equals(ADAPTER_ADMOB)) {
                adAdapterClassPath = "com.mitetix.admanager.Admanager";
            }
            if (adnetworkId.equals(ADAPTER_ADFIT)) {
                adAdapterClassPath = "com.mitetix.adfit.Adfitmanager";
            }
            if (!TextUtils.isEmpty(adAdapterClassPath)) {
                registerAdapterClass(adnetworkId, adAdapterClassPath);
            }
        }
    }

    private static void registerAdapterClass(String adapter, String className) {
        adapterMap.put(adapter, className);
    }

    private void setAdUnitConfig(JSONObject configObject) {
        // policy
        SharedPreferences p = PreferenceUtils.getPref(context, "AdMixerPolicy");
        String prefCollectTime = p.getString("LastCollectTime", "");
        int prefCollectSerial = p.getInt("LastAllCollectSerial", 0);
        // remove Policy

        SharedPreferences.Editor e;
        e = p.edit();
        // A new config starts the policy afresh: the rolling and selected counts read below are
        // read after the wipe. The collect serial and time are kept for checkCollectPackageFiles.
        e.clear();
        e.putString("LastCollectTime", prefCollectTime);
        e.putInt("LastAllCollectSerial", prefCollectSerial);
        e.commit();

        // adunit
        try {
            JSONArray adUnitObject = configObject.getJSONArray("adunits");
            JSONArray networksObject = null;
            for (int i = 0; i < adUnitObject.length(); i++) {
                JSONObject object = adUnitObject.getJSONObject(i);
                String adUnitId = object.getString("adunit_id");
                String adFormat = object.getString("adformat");
                String adSize = object.optString("size");
                int width = object.optInt("width");
                int height = object.optInt("height");
                int interstitial = object.getInt("fullscreen");
                long interval = object.getLong("interval");
                int closeButtonDelay = object.getInt("close_btn_delay");
                int network_req_type = object.getInt("network_req_type");
                int house_ads_use = object.getInt("house_ads_use");
                networksObject = object.optJSONArray("networks");
                // close_btn_delay arrives in seconds and is stored in milliseconds: 3 becomes
                // 3000.
                AdUnit.AdUnitBuilder adUnitBuilder = new AdUnit.AdUnitBuilder(adUnitId, adFormat).setSize(adSize).setWidth(width).setHeight(height).setInterstitial(interstitial).setCloseBtnDelay(closeButtonDelay * 1000).setHouseAdsUse(house_ads_use).setInterval(interval);

                if (adFormat.equals("video")) {
                    String videoType = object.getJSONObject("video").getString("type");
                    String videoPlacement = object.getJSONObject("video").getString("placement");
                    adUnitBuilder.setVideoType(videoType);
                    adUnitBuilder.setVideoPlacement(videoPlacement);
                }

                ArrayList<AdnetworkInfo> adUnitTrackingUrls = new ArrayList<>();
                // network is exist
                if (networksObject != null && networksObject.length() > -1) {
                    adUnitBuilder.setCount(1);
                    // 로컬에 기저장된 값 가져오기
                    for (int n = 0; n < networksObject.length(); n++) {
                        JSONObject networkObj = networksObject.getJSONObject(n);
                        String name = "";
                        // uid 1, 2 and 4 map to the adapter names used in adapterMap. Any other or
                        // missing uid leaves the name empty, which can never be registered, so
                        // that entry is marked disabled.
                        if (networkObj.has("uid")) {
                            int uid = networkObj.getInt("uid");
                            if (uid == 1) {
                                name = "AdMixer";
                            } else if (uid == 2) {
                                name = "AdManager";
                            } else if (uid == 4) {
                                name = "KaKao Adfit";
                            }
                        }

                        // Read as an int, so fractional portions from the server are truncated.
                        double portion = networkObj.getInt("portion");

                        String keyInfo = "";
                        if (networkObj.has("key")) {
                            keyInfo = networkObj.optString("key");
                        }
                        // key를 이용하는 경우
                        if (!TextUtils.isEmpty(keyInfo)) {
                            String adUnitCode = null;
                            JSONArray jsonArray = new JSONArray(keyInfo);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.optJSONObject(0);
                                if (jsonObj != null) {
                                    adUnitCode = jsonObj.optString("adunit_code", null);
                                    System.out.println("Adunit Code: " + adUnitCode);
                                }
                            }
                        }
                        int priority = networkObj.getInt("priority");
                        this.adnetworkInfo = new AdnetworkInfo();
                        adnetworkInfo.name = name;
                        adnetworkInfo.portion = portion;
                        adnetworkInfo.key_info = keyInfo;
                        adnetworkInfo.priority = priority;
                        adnetworkInfo.disabled = !adapterMap.containsKey(name);
                        adnetworkInfo.adUnitId = adUnitId;
                        adnetworkInfo.network_req_type = network_req_type;
                        adnetworkInfo.house_ads_use = house_ads_use;
                        adnetworkInfo.height = height;
                        totalPortion += portion;
                        adnetworkInfo.rollingPortion = portion;
                        adnetworkInfo.originalPortion = portion;
                        // 네트워크별 포션방식 노출카운트 가져오기
                        adnetworkInfo.selectedCount = p.getInt(name + "_selected_count_" + adUnitId, 0);
                        adUnitTrackingUrls.add(adnetworkInfo);
                        // The builder is given the same list object on every iteration. The unit
                        // ends up with all networks parsed for it.
                        adUnitBuilder.setTrackingUrls(adUnitTrackingUrls);
                        setAdnetworkList(adUnitTrackingUrls);

                    }
                    // setObjectData sorts this same list in place by priority, which fixes the
                    // order used by both selection methods.
                    setObjectData(adUnitTrackingUrls);
                }
                // return AdUnit Object
                adUnits.put(adUnitId, adUnitBuilder.build());
            }

            if (networksObject != null && networksObject.length() > -1) {
                recalcPortion();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            AdMixerLog.d("App Config JSON parsing error");
        }
        // Listeners are notified even when parsing failed.
        updateServerConfigListener();
    }

    /**
     * Set user browser info
     *
     * @param browserList
     */
    public static void setBrowser(ArrayList<String> browserList) {
        // Only the first non-empty call has effect. Duplicates in the list are added once.
        if (UrlOpener.packageNames.isEmpty()) {
            try {
                for (int i = 0; i < browserList.size(); i++) {
                    String packageName = browserList.get(i);
                    if (!UrlOpener.packageNames.contains(packageName)) {
                        UrlOpener.packageNames.add(packageName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setConfigDownloading(boolean isConfigDownloading) {
        this.isConfigDownloading = isConfigDownloading;
    }

    private void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    private void setRTBCloseButtonDelay(int delay) {
        this.RTBCloseButtonDelay = delay;
    }

    public int getRTBCloseButtonDelay() {
        return RTBCloseButtonDelay;
    }

    public static void setTagForChildDirectedTreatment(int tag) {
        // Values other than 0 and 1 are ignored. The field stays -1 until a valid value is set.
        if (tag == AX_TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE || tag == AX_TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE) {
            tagForChildDirectedTreatment = tag;
        }
    }

    private void startConfigDownload(int sync) {
        // Only one download or ad-id fetch runs at a time. The flag is cleared in onComplete for
        // tags 1 and 3, and in stopDownload.
        if (isConfigDownloading()) {
            return;
        }
        setConfigDownloading(true);
        String advertisingId = AdIdStore.getAdId();
        // Without a stored advertising id, the id is fetched first. The completion with tag 3
        // calls this method again, which then builds the config request.
        if (advertisingId == null) {
            // fetch the advertising id first, the config download follows on completion
            androidAdIdCommand = new AdvertisingIdCommand(context, this);
            androidAdIdCommand.setThreadPriority(Thread.NORM_PRIORITY);
            androidAdIdCommand.setTag(3);
            androidAdIdCommand.execute();
            return;
        }
        AdRequestUrl url = new AdRequestUrl
                .AdRequestUrlBuilder(Constants.mediaConfUrl, mediaKey, TextUtils.join(",", adUnits.keySet()))
                .build();
        configCommand = new CommandTask(context, this);
        configCommand.setTimeout(CONFIG_TIMEOUT);
        configCommand.setThreadPriority(sync);
        configCommand.setTag(1);
        configCommand.setUrl(url.toUrl());
        configCommand.execute();
    }

    private void startReloadTimer() {
        stopReloadTimer();
        int reloadInterval = Constants.cacheDuration;
        // The 2 second interval is used only after a failed response set isNeedImmediateRefresh. A
        // successful response resets it.
        if (isNeedImmediateRefresh) {
            reloadInterval = (int) IMMEDIATE_REFRESH_INTERVAL;
        }
        AdMixerLog.d("Start Config Reload Timer : " + reloadInterval + "ms");
        reloadCommand = new DelayedCommand(reloadInterval, this);
        reloadCommand.setTag(2);
        reloadCommand.execute();
    }

    private void stopDownload() {
        stopReloadTimer();
        if (configCommand != null) {
            configCommand.cancel();
            configCommand = null;
        }
        setConfigDownloading(false);
    }

    private void stopReloadTimer() {
        if (reloadCommand == null) {
            return;
        }
        reloadCommand.cancel();
        reloadCommand = null;
    }

    private void updateServerConfigListener() {
        try {
            synchronized (listenerList) {
                AdMixerLog.d("Config Info Listener Count : " + listenerList.size());
                Iterator it = listenerList.keySet().iterator();
                while (it.hasNext()) {
                    String id = (String) it.next();
                    ServerConfigListener listener = listenerList.get(id);
                    if (listener == null) {
                        continue;
                    }
                    listener.onServerConfigReady();
                }
            }
        } catch (ConcurrentModificationException e) {
            //WARN: Concurrent Modification 관련 Exception 처리
        }
    }

    public synchronized void addServerConfigListener(String id, ServerConfigListener listener) {
        // The first listener registered under an id is kept. Later ones with the same id are
        // ignored until it is removed.
        if (!listenerList.containsKey(id)) {
            listenerList.put(id, listener);
        }
    }

    public int checkInterstitial(String adUnitId) {
        AdUnit adUnit = getAdUnits().get(adUnitId);
        return adUnit != null ? adUnit.getInterstitial() : 0;
    }

    public void clearConfig(boolean isRTBNeedDownload) {
        Iterator<String> ids = getAdUnits().keySet().iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            // Values are set to null instead of removing the keys, so the ids are still sent on
            // the next config request. Replacing values of existing keys does not disturb the
            // iteration.
            getAdUnits().put(id, null);
        }
        stopReloadTimer();
        if (context != null && isRTBNeedDownload) {
            startConfigDownload(Thread.NORM_PRIORITY);
            startReloadTimer();
        }
    }

    public void decreaseAdSerial(AdUnit adUnit) {
        adUnit.decrement(1);
    }

    public AdUnit getAdUnit(String adUnitId) {
        return getAdUnits().get(adUnitId);
    }

    public int getHeight(String adUnitId) {

        AdUnit adUnit = adUnits.get(adUnitId);
        return adUnit != null ? adUnit.getHeight() : 0;
    }

    public int getHouseUse(String adUnitId) {
        AdUnit adUnit = getAdUnits().get(adUnitId);
        return adUnit != null ? adUnit.getHouseAdsUse() : 0;
    }

    /**
     * Returns -1 until a config with at least one network has been parsed for the ad unit.
     */
    public int getNetworkReqType(String adUnitId) {
        AdUnit adUnit = adUnits.get(adUnitId);
        if (adUnit != null && !adUnit.getTrackingUrls().isEmpty()) {
            return adUnit.getTrackingUrls().get(0).network_req_type;
        }
        return -1;
    }

    public long getReloadAdInterval(String adUnitId) {
        AdUnit adUnit = adUnits.get(adUnitId);
        // The unit interval is in seconds: 30 becomes 30000 ms. The default is used when the unit
        // or its config is absent.
        return adUnit != null ? adUnit.getInterval() * 1000L : Constants.defaultReloadAdInterval;
    }

    public String getVideoType(String adUnitId) {

        AdUnit adUnit = adUnits.get(adUnitId);
        // "1" is returned when the ad unit has no config.
        return adUnit != null ? adUnit.getVideoType() : "1";
    }

    public String getVideoPlacement(String adUnitId) {

        AdUnit adUnit = adUnits.get(adUnitId);
        return adUnit != null ? adUnit.getVideoPlacement() : "1";
    }

    public int getWidth(String adUnitId) {
        AdUnit adUnit = adUnits.get(adUnitId);
        return adUnit != null ? adUnit.getWidth() : 0;
    }

    public boolean hasAdUnit(String adUnitId) {
        return getAdUnits().containsKey(adUnitId);
    }

    public boolean hasServerConfigListener(String id) {
        return listenerList.containsKey(id);
    }

    public void increaseAdSerial(AdUnit adUnit) {
        adUnit.increment(1);
    }

    public void initialize(Context context, String mediaKey, ArrayList<String> adUnits) {
        // The adapter map is replaced on every call, so registerAdapter must run after initialize
        // for registrations to survive.
        adapterMap = new HashMap<>();
        if (TextUtils.isEmpty(mediaKey)) {
            AdMixerLog.e("mediaKey item is Empty");
            return;
        } else {
            if (adUnits.isEmpty()) {
                AdMixerLog.e("adUnits item is Empty");
                return;
            }
            this.context = context;

            try {
                int n = adUnits.size();
                for (int i = 0; i < n; i++) {
                    String adUnitId = adUnits.get(i);
                    // Used only as a check: a non-numeric id throws and aborts initialization. Ids
                    // earlier in the list stay added.
                    Integer.parseInt(adUnitId);
                    if (!hasAdUnit(adUnitId)) {
                        setAdUnit(adUnitId); // add adUnit
                    }
                }
            } catch (Exception e) {
                AdMixerLog.e("adUnit ID in adUnits accept only number");
                return;
            }

            // Once a media key is set, later calls only add ad units. They neither replace the key
            // nor start a download.
            if (!TextUtils.isEmpty(getMediaKey())) {
                return;
            }
            setMediaKey(mediaKey);
            loadConfig(Thread.NORM_PRIORITY);
        }
    }

    public void loadConfig(int sync) {
        // A download starts only if some ad unit has no config yet. Otherwise listeners are told
        // config is ready at once.
        Iterator<String> ids = getAdUnits().keySet().iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            if (getAdUnits().get(id) == null) {
                startConfigDownload(sync);
                return;
            }
        }
        updateServerConfigListener();
    }

    @Override
    public void onComplete(Command command) {
        // Tags are set where the commands are created: 1 is the config request, 2 is the reload
        // timer, 3 is the advertising-id fetch.
        switch (command.getTag()) {
            // config response
            case 1: {
                setConfigDownloading(false);
                AdResponse response = (AdResponse) command.getData();
                if (response.getBody() != null && response.getStatus() == 0) {
                    AdMixerLog.d("Succeeded to receive config Info");
                    isNeedImmediateRefresh = false;
                    handleRequestConfig(response.getBody());
                } else {
                    AdMixerLog.d("Failed to receive config Info");
                    // An empty or missing body, or status 3002, retries after
                    // IMMEDIATE_REFRESH_INTERVAL. Other failures wait the normal cache duration.
                    if (response.getBody() == null || response.getBody().length() == 0 || response.getStatus() == 3002) {
                        isNeedImmediateRefresh = true;
                    }
                }
                // The timer is restarted after success and failure alike, so config keeps
                // reloading periodically.
                startReloadTimer();
            }
            break;
            // reload timer expired
            case 2: {
                AdMixerLog.d("Reload Config Timeout");
                // When the reload is skipped, the timer is rearmed at the normal interval rather
                // than the 2 second retry.
                if (AdIdStore.shouldSkipReload(context.getApplicationContext())) {
                    isNeedImmediateRefresh = false;
                    startReloadTimer();
                } else {
                    startConfigDownload(Thread.NORM_PRIORITY);
                }
            }
            break;
            // advertising id fetched
            case 3: {
                // The flag must be cleared first, or the guard in startConfigDownload would return
                // without requesting config.
                setConfigDownloading(false);
                startConfigDownload(androidAdIdCommand.getPriority());
                if (androidAdIdCommand != null) {
                    androidAdIdCommand.cancel();
                    androidAdIdCommand = null;
                }
            }
        }
    }

    public void reloadConfig() {
        stopDownload();
        startConfigDownload(Thread.NORM_PRIORITY);
    }

    public synchronized void removeServerConfigListener(String id) {
        listenerList.remove(id);
    }

    String selectAdAdapterWithPriority(Context context, AdUnit adUnit) {
        int trackingCount = adUnit.getTrackingUrls().size();
        AdnetworkInfo tempNetwork = null;
        for (int j = 0; j < trackingCount; j++) {
            AdnetworkInfo adInfo = adUnit.getTrackingUrls().get(j);
            // This lookup's result is not used, so blocked names still take part in priority
            // selection.
            if (blockMap != null) {
                blockMap.containsKey(adInfo.name);
            }
            // A network whose adSerial equals the unit's count was already handed out in this
            // round and is skipped. The first other entry in list order wins.
            if (adInfo.adSerial != adUnit.count) {
                tempNetwork = adInfo;
                break;
            }
        }
        if (tempNetwork != null) {
            // Stamping the round number prevents the same network from being returned again until
            // the unit's count changes through increaseAdSerial or decreaseAdSerial.
            tempNetwork.adSerial = adUnit.count;
            writeSelectedInfo(context, adUnit, tempNetwork);
            return tempNetwork.name;
        }
        return null;
    }

    String selectAdAdapterWithPriorityPortion(Context context, AdUnit adUnit) {
        int trackingCount = adUnit.getTrackingUrls().size();
        AdnetworkInfo selectedNetwork = null;
        AdnetworkInfo tmpNetwork = null;
        StringBuilder sb = new StringBuilder();
        int totalRollingCount = PreferenceUtils.getPref(context, "AdMixerPolicy").getInt("total_rolling_count_" + adUnit.getAdUnitId(), 0);
        for (int j = 0; j < trackingCount; j++) {
            AdnetworkInfo adInfo = adUnit.getTrackingUrls().get(j);
            double rollingPortion = adInfo.rollingPortion;
            // 노출 비율 계산
            double portion = totalRollingCount > 0 ? (double) adInfo.selectedCount * 1 / totalRollingCount : 0;
            adInfo.portion = portion;
            sb.append(String.format("%s : %.2f", adInfo.name, adInfo.portion) + ", ");
            // The first network, in list order, that has not been tried in the current round and
            // is below its target share is chosen. If none is below target, the first untried one
            // with a positive target is used instead. Targets 0.5/0.5 with counts 3 and 7 pick the
            // first (0.3 < 0.5).
            if (selectedNetwork == null && adInfo.adSerial != adUnit.count) {
                if (portion < rollingPortion) {
                    selectedNetwork = adInfo;
                } else if (tmpNetwork == null && rollingPortion > 0) {
                    tmpNetwork = adInfo;
                }
            }
        }
        AdMixerLog.d(sb.toString());
        if (selectedNetwork == null && tmpNetwork != null) {
            selectedNetwork = tmpNetwork;
        }
        if (selectedNetwork != null) {
            selectedNetwork.adSerial = adUnit.count;
            writeSelectedInfo(context, adUnit, selectedNetwork);
            return selectedNetwork.name;
        }
        return null;
    }


    /**
     * 우선순위, 포션 적용
     */
    public String selectAdapter(Context context, AdUnit adUnit) {
        // The request type is the ad unit's own; a unit without networks selects none either way.
        if (getNetworkReqType(adUnit.getAdUnitId()) == 1) {
            // 1:우선순위방식
            return selectAdAdapterWithPriority(context, adUnit);
        } else {
            // 포션방식
            return selectAdAdapterWithPriorityPortion(context, adUnit);
        }
    }

    public void setAdUnit(String adUnitId) {
        adUnits.put(adUnitId, null);
    }

    public void setAdaptorNames(String adapterName) {
        // A null name is ignored, so the last selected adapter name is kept.
        if (adapterName != null) {
            this.adapterName = adapterName;
        }
    }


    void writeSelectedInfo(Context context, AdUnit adUnit, AdnetworkInfo tempNetwork) {
        // 포션 방식용 카운트 추가.
        tempNetwork.selectedCount++;
        // Both counters feed the share calculation in selectAdAdapterWithPriorityPortion. They are
        // stored per ad unit under the same keys that setAdUnitConfig reads back.
        SharedPreferences p = PreferenceUtils.getPref(context, "AdMixerPolicy");
        int totalRollingCount = p.getInt("total_rolling_count_" + adUnit.getAdUnitId(), 0) + 1;
        SharedPreferences.Editor e = p.edit();
        e.putInt("total_rolling_count_" + adUnit.getAdUnitId(), totalRollingCount);
        e.putInt(tempNetwork.name + "_selected_count_" + adUnit.getAdUnitId(), tempNetwork.selectedCount);

        // commit writes synchronously, so the counts are on disk before the adapter name is
        // returned.
        e.commit();
        setAdaptorNames(tempNetwork.name);
    }

    /**
     * Interface definition for a callback to be invoked when Server Configuration is received
     */
    public interface ServerConfigListener {
        void onServerConfigReady();
    }

    /**
     * The holder class defers creating the single instance until getInstance is first called.
     */
    private static abstract class SingletonHolder {
        private static final AdMixer INSTANCE = new AdMixer();
    }
}
