/*
 * Drives one ad slot's load cycle inside a layout view. startLoad first defers itself through a
 * main-looper handler, then checks the network, ad info, media key and ad unit registration, and
 * registers with the AdMixer singleton for server config. When config is ready, either loadAds
 * (the direct path, after an advertising-ID command) or loadModule (mediation) runs; loadModule
 * asks AdMixer to pick a network, builds its adapter by reflection and hands it to the subclass's
 * loadAdapter. Adapter results return through onAdReceived and onAdReceiveAdFailed, and a
 * mediation failure can call loadModule again for the next network. Impression and click logs are
 * sent as URL requests through CommandTask, while shared flags such as isLoadedStart,
 * isProcessFinished and createHouse gate each step.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.AdUnit;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.command.AdvertisingIdCommand;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.core.AdRequestUrl;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.mediation.AdAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Subclasses supply view creation, adapter loading and result reporting through the abstract
 * methods; this base owns the flags and the start, fail and retry sequence that calls them.
 */
abstract class BaseAdView2 extends RelativeLayout implements AdMixer.ServerConfigListener, AdAdapter.AdAdapterListener {

    /**
     * Class name instantiated by reflection in loadModule when selectAdapter returns "AdMixer".
     */
    public static final String AdMixerAdapter = "com.mitetix.admixerssp.mediation.AdMixerAdapter";
    /**
     * Milliseconds before a posted MSG_TYPE_LOAD_TIMEOUT is handled, if startLoadTimeoutTimer's
     * message is not removed first.
     */
    static final long DEFAULT_LOADING_TIMEOUT_INTERVAL = 7000L;
    static final long DEFAULT_ROLLING_INTERVAL = 7000L;
    /**
     * Only MSG_TYPE_DELAYED_LOAD and MSG_TYPE_LOAD_TIMEOUT have a case in processHandlerMessage;
     * any other code reaches its default and does nothing.
     */
    static final int MSG_TYPE_ADVIEW_RELOAD = 3;
    static final int MSG_TYPE_DELAYED_LOAD = 2;
    static final int MSG_TYPE_DELAYED_STOP = 4;
    static final int MSG_TYPE_INTERSTITIAL_TIMEOUT = 5;
    static final int MSG_TYPE_LOAD_TIMEOUT = 1;
    static final int MSG_TYPE_ROLLING = 6;
    protected String adFormat;
    /**
     * Pending advertising-ID command. The callbacks in loadAds and loadHouseAds compare against
     * this field, so a result from a command that was replaced, or cleared by stopLoad, does not
     * create a view.
     */
    private AdvertisingIdCommand adIdCommand;
    protected AdInfo adInfo;
    private RelativeLayout contentView;
    /**
     * Set only by loadHouseAds; while it is true, sendImpressionLog returns at once. loadAds
     * resets it to false.
     */
    protected boolean createHouse;
    /**
     * Adapter whose ad was last received; onAdReceived moves loadingAdapter here.
     */
    AdAdapter currentAdapter;
    /**
     * Set when startLoad passes all its checks and cleared by stopLoad; loadAds and loadModule
     * stop early while it is false.
     */
    private boolean isLoadedStart;
    /**
     * Set by loadModule when an interstitial slot runs past its timeout; onServerConfigReady
     * clears it.
     */
    boolean isReloadTimeout;
    private boolean isTriedAll;
    /**
     * Adapter currently being loaded; onAdReceived moves it into currentAdapter and sets this to
     * null.
     */
    AdAdapter loadingAdapter;
    /**
     * Assigned only in setAdInfo, so it is null until that method runs.
     */
    protected Context mContext;
    private boolean loadOnly = false;
    /**
     * stopLoad sets this back to true, so the next startLoad after a stop is deferred again.
     */
    private boolean isDelayedLoad = true;
    /**
     * Once true it stays true in this class: onServerConfigReady acts only the first time, and
     * startLoad then skips loadConfig and starts loading directly.
     */
    private boolean isConfigLoaded = false;
    /**
     * Compared with AdMixer.checkInterstitial's result; a value of 1 also turns on the
     * interstitial checks in loadModule, and the value is sent as the fullscreen field of every
     * log.
     */
    protected int isInterstitial = 0;
    /**
     * Marks the current attempt as ended. The no-argument onAdReceived and the two-argument
     * onAdReceiveAdFailed return early when it is set, so a timeout and a late result do not both
     * report.
     */
    protected boolean isProcessFinished = false;
    protected boolean isAttached = false;
    protected boolean isPaused = false;
    protected int retryCountInSlot = 0;
    /**
     * Incremented at the start of every loadModule call, including nested calls made from failure
     * callbacks.
     */
    private int moduleLoads = 0;
    /**
     * Start time of the slot, set in startLoad; loadModule measures interstitial elapsed time from
     * it.
     */
    protected long slotLoadingTime = 0;
    long startLoadTime = 0;
    /**
     * Names of adapters that failed since the last mediation impression log; sendImpressionLog
     * turns them into codes and clears the list.
     */
    ArrayList<String> failedAdapter = new ArrayList<>();
    /**
     * Bound to the main looper, so delayed-load and timeout messages are handled on the UI thread;
     * startLoad relies on this to move a call off a background thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseAdView2.this.processHandlerMessage(msg);
        }
    };


    public BaseAdView2(Context context) {
        super(context);
    }

    public BaseAdView2(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    protected abstract void closeLastAdapter();

    protected abstract void createAdView(final String str);

    protected abstract void fireOnAdReceived(final String network);

    protected abstract JSONObject getData();

    protected abstract boolean loadAdapter(final AdAdapter adAdapter, final Context context);

    protected abstract void onAdLoadFailed(final int errorCode, final String errorMessage);

    /**
     * A null adapter is a no-op; a null viewGroup only hides the view. The listener is cleared
     * before closeAdapter, so the closed adapter can no longer call back into this view.
     */
    protected void closeAdapter(AdAdapter adapter, ViewGroup viewGroup) {
        if (adapter == null) {
            return;
        }
        View view = adapter.getView();
        if (view != null) {
            view.setVisibility(View.GONE);
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        adapter.setAdAdapterListener(null);
        adapter.closeAdapter();
    }

    protected void destroy(AdAdapter adapter ,ViewGroup addView) {
        AdMixerLog.d("AdView onDestroy");
        closeAdapter(adapter, addView);
    }

    protected String getAdFormat() {
        return this.adFormat;
    }

    protected boolean isLoadOnly() {
        return this.loadOnly;
    }

    /**
     * Direct request path. The interstitial check may report failure through onAdLoadFailed, and
     * the flags are reset before the isLoadedStart test, so they change even when no load is
     * running. The timer starts before the advertising-ID command, so a slow ID lookup counts
     * against the load timeout.
     */
    protected final void loadAds() {
        if (!checkInterstitialSupport()) {
            return;
        }
        this.isProcessFinished = false;
        this.createHouse = false;
        if (!this.isLoadedStart) {
            return;
        }
        if (AdIdStore.isAdBlocked(getContext())) {
            detachAndStop();
            return;
        }
        startLoadTimeoutTimer();
        // For mediation units the serial is raised here, while onAdReceiveAdFailed calls
        // decreaseAdSerial for the same unit.
        if (this.adInfo.getIsUseMediation() && this.adInfo.getAdUnitId() != null) {
            AdUnit adUnitInfo = AdMixer.getInstance().getAdUnit(this.adInfo.getAdUnitId());
            AdMixer.getInstance().increaseAdSerial(adUnitInfo);
        }
        // createAdView("") runs only if the finished command is still the one held in adIdCommand.
        this.adIdCommand = new AdvertisingIdCommand(this.mContext, command -> {
            if (command == this.adIdCommand) {
                this.adIdCommand = null;
                createAdView("");
            }
        });
        this.adIdCommand.execute();
    }

    /**
     * Unlike loadAds, this skips the isLoadedStart check, the timeout timer and the serial
     * increase, so it still works after stopLoad. Setting createHouse before
     * createAdView("houseAd") silences sendImpressionLog until a later loadAds clears it.
     */
    protected final void loadHouseAds() {
        if (!checkInterstitialSupport()) {
            return;
        }

        isProcessFinished = false;
        if (AdIdStore.isAdBlocked(getContext())) {
            detachAndStop();
            return;
        }

        adIdCommand = new AdvertisingIdCommand(mContext, command -> {
            if (command == adIdCommand) {
                adIdCommand = null;
                createHouse = true;
                createAdView("houseAd");
            }
        });
        adIdCommand.execute();
    }

    /**
     * Mediation step. It returns the adapter handed to loadAdapter, or null when loading is
     * stopped or blocked, when a failure is reported, when it falls back to house ads, or when it
     * switches to the AdMixer direct path.
     */
    protected AdAdapter loadModule() {
        moduleLoads++;
        // closeLastAdapter is skipped when loadingAdapter is the same object as currentAdapter,
        // including when both are null.
        if(loadingAdapter != currentAdapter) {
            closeLastAdapter();
        }
        isProcessFinished = false;
        if (!isLoadedStart) {
            return null;
        }
        if (AdIdStore.isAdBlocked(getContext())) {
            detachAndStop();
            return null;
        }
        
        // Without an AdUnit there is no dispatcher info, so the failure is reported and a failure
        // impression (impResult 0) is logged.
        AdUnit adUnitInfo = AdMixer.getInstance().getAdUnit(this.adInfo.getAdUnitId());
        if (adUnitInfo == null) {
            onAdLoadFailed(AdMixer.AX_ERR_NO_ADAPTER, "Has no available adapters.(No Dispatcher Info)");
            sendImpressionLog(null);
            return null;
        }

        if (!checkInterstitialSupport()) {
            return null;
        }

        // Example: with adInfo's timeout at 5000 and a slot started 6200 ms ago, diff 6200 > 5000
        // sets isReloadTimeout. A timeout of zero or less falls back to Constants.loadTimeout.
        if (this.isInterstitial == 1) {
            Long now = System.currentTimeMillis();
            long diff = now - slotLoadingTime;
            long timeout = adInfo.getInterstitialTimeout();
            if (timeout <= 0) {
                timeout = Constants.loadTimeout;
            }

            AdMixerLog.d("Interstitial Time difftime : " + String.valueOf(diff) + " & timeout : " + String.valueOf(timeout));

            if (diff > timeout) {
                this.isReloadTimeout = true;
                AdMixerLog.d("Reload timeout");
                if (this.isTriedAll) {
                    onAdLoadFailed(AdMixer.AX_ERR_NO_ADAPTER, "Has no available adapters.");
                    sendImpressionLog(null);
                    return null;
                }
            }
        }

        while (true) {
            // selectAdapter is called again on each pass, so a continue below moves on to the next
            // candidate network, and a null result ends the loop.
            String adaptorName = AdMixer.getInstance().selectAdapter(getContext(), adUnitInfo);
            // The AdMixer network takes the direct path: an AdMixerAdapter is prepared by
            // reflection, then loadAds runs and null is returned. A reflection failure is only
            // printed, and loadAds still runs.
            if (adaptorName != null && adaptorName.equals("AdMixer")) {
                Class adapterClass = null;
                try {
                    adapterClass = Class.forName(AdMixerAdapter);
                    AdAdapter newInstance = (AdAdapter) adapterClass.getConstructor(new Class[0]).newInstance(new Object[0]);
                    this.loadingAdapter = newInstance;
                    newInstance.initAdapter(getContext(), AdMixer.getInstance().getObjectData(), this.adInfo);
                    this.loadingAdapter.setAdAdapterListener(this);

                } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                loadAds();
                return null;

            } else {
                // The serial is raised on every non-AdMixer pass, including the final pass where
                // selectAdapter returns null.
                if (adInfo.getIsUseMediation() && adInfo.getAdUnitId() != null) {
                    AdMixer.getInstance().increaseAdSerial(adUnitInfo);
                }
                if (adaptorName == null) {
                    break;
                }

                AdMixerLog.d("Selected Adapter : " + adaptorName);
                String adapterClassName = AdMixer.getInstance().getAdapterClassName(adaptorName);

                // With no class mapped for the network, it falls back to house ads when the unit's
                // house use is positive, and reports failure otherwise; neither case tries another
                // network.
                if (TextUtils.isEmpty(adapterClassName)) {
                    if (AdMixer.getInstance().getHouseUse(adInfo.getAdUnitId()) > 0) {
                        loadHouseAds();
                        return null;
                    } else {
                        onAdLoadFailed(AdMixer.AX_ERR_NO_ADAPTER, adInfo.getAdUnitId() + " Adapter Load Fail.");
                        return null;
                    }
                }

                Class<?> cls = null;
                try {
                    // createAdView runs before the class is loaded, so it happens even if the
                    // reflection below throws.
                    createAdView("");
                    cls = Class.forName(adapterClassName);
                    // The adapter class must have a public no-argument constructor; otherwise the
                    // catch below treats it as a failed network.
                    this.loadingAdapter = (AdAdapter) cls.getConstructor(new Class[0]).newInstance(new Object[0]);
                    this.loadingAdapter.initAdapter(getContext(), AdMixer.getInstance().getObjectData(), this.adInfo);
                    this.loadingAdapter.setLoadOnly(this.loadOnly);
                    this.loadingAdapter.setAdAdapterListener(this);

                    // For interstitial slots, an adapter that cannot show interstitials, that
                    // cannot load-only when loadOnly is set, or that cannot show a popup for the
                    // Popup type is closed, and the loop picks again.
                    if (this.isInterstitial == 1) {
                        if (!this.loadingAdapter.canInterstitialAd()) {
                            AdMixerLog.d("Can't use InterstitialAd : " + this.loadingAdapter);
                            closeLastAdapter();
                            continue;
                        }

                        if (this.loadOnly && !this.loadingAdapter.canLoadOnly()) {
                            closeLastAdapter();
                            continue;
                        }

                        if (adInfo.getInterstitialAdType().equals(AdInfo.InterstitialAdType.Popup)
                                && !this.loadingAdapter.canPopupAd()) {
                            AdMixerLog.d("Can't use Popup Interstitial : " + this.loadingAdapter);
                            closeLastAdapter();
                            continue;
                        }
                    }

                    // A false result from the subclass goes through the adapter failure callback,
                    // which may start a nested loadModule; this call still stamps startLoadTime
                    // and returns the adapter.
                    if (!loadAdapter(this.loadingAdapter, this.mContext)) {
                        onAdReceiveAdFailed(this.loadingAdapter.getAdapterName(), AdMixer.AX_ERR_ADAPTER, "Adapter Load Ad Fail.");
                    }
                    this.startLoadTime = System.currentTimeMillis();
                    return this.loadingAdapter;

                } catch (Exception e) {
                    e.printStackTrace();
                    // When the failure callback has started a nested loadModule, that call selects
                    // the next adapter. Otherwise the loop asks selectAdapter for it.
                    int loads = moduleLoads;
                    onAdReceiveAdFailed(adaptorName, 0, adUnitInfo + " Adapter Load Fail.");
                    if (moduleLoads != loads) {
                        return null;
                    }
                }
            }
        }
        // Reached when selectAdapter runs out. stopLoad has already cleared isLoadedStart, so the
        // stopLoad inside detachAndStop does nothing; loadHouseAds does not need isLoadedStart, so
        // the banner house-ad fallback still runs.
        stopLoad();
        sendImpressionLog(null);
        if (AdMixer.getInstance().getHouseUse(adInfo.getAdUnitId()) > 0 && this.adFormat.equals("banner")) {
            loadHouseAds();
            return null;
        }

        detachAndStop();
        onAdLoadFailed(AdMixer.AX_ERR_NO_ADAPTER, "All adapters failed getIsUseMediation() : " + adInfo.getIsUseMediation());
        return null;
    }

    @Override
    public void onAdReceiveAdFailed(String adapterName, int errorCode, String errorReason) {
        this.isProcessFinished = true;
        stopLoadTimeoutTimer();
        AdMixer.getInstance().setAdaptorNames("");

        this.failedAdapter.add(adapterName);
        String log = adapterName + "(" + errorReason + ")";
        AdMixerLog.d("FailedToReceiveAd : " + log);

        AdUnit adUnit = AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId());
        AdMixer.getInstance().decreaseAdSerial(adUnit);

        if (!adInfo.getIsUseMediation()) {
            return;
        }
        if (AdMixer.getInstance().getNetworkReqType(adInfo.getAdUnitId()) != 1) {
            return;
        }

        loadModule();
    }

    @Override
    public void onAdReceived(String adapterName) {
        // Stops the timer only for non-mediation units; on the mediation path the pending timeout
        // message stays posted.
        if(!adInfo.getIsUseMediation()) {
            stopLoadTimeoutTimer();
        }

        // The promotion happens before logging, so sendImpressionLog reads the success network
        // from currentAdapter.
        currentAdapter = loadingAdapter;
        loadingAdapter = null;

        if(checkInterstitialSupport() || !loadOnly) {
            sendImpressionLog(null);
        } else if (!checkInterstitialSupport() && loadOnly) {
            sendImpressionLog(null);
        }
        fireOnAdReceived(adapterName);
    }

    @Override
    public void onServerConfigReady() {
        if (this.isConfigLoaded) {
            return;
        }
        this.isConfigLoaded = true;
        this.isReloadTimeout = false;
        if (!this.adInfo.getIsUseMediation()) {
            loadAds();
        } else {
            loadModule();
        }
    }

    /**
     * A delayed load clears isDelayedLoad and calls startLoad again with the stored loadOnly, now
     * on the main thread. A timeout marks the attempt finished before onAdLoadFailed, so a later
     * two-argument onAdReceiveAdFailed returns early.
     */
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case MSG_TYPE_DELAYED_LOAD :
                this.isDelayedLoad = false;
                startLoad(isLoadOnly());
                return;
            case MSG_TYPE_LOAD_TIMEOUT :
                this.isProcessFinished = true;
                onAdLoadFailed(AdMixer.AX_ERR_TIMEOUT, "Load Timeout");
        }
    }

    /**
     * Click log: network type, ad format, the fullscreen flag and a success network chosen, in
     * order, from the non-mediation default "1", currentAdapter, loadingAdapter, the stored
     * adaptor names, or "1". Any exception is printed and no log is sent.
     */
    protected void sendClickLog() {
        try {
            AdRequestUrl.AdRequestUrlBuilder urlBuilder = new AdRequestUrl.AdRequestUrlBuilder(Constants.networkLogUrl, AdMixer.getInstance().getMediaKey(), this.adInfo.getAdUnitId());
            urlBuilder.setNetwork(DeviceIdUtils.getNetworkType(getContext()));
            urlBuilder.setLogType("click");
            urlBuilder.setAdFormat(getAdFormat());
            urlBuilder.setFullscreen(this.isInterstitial);
            String adaptorName = AdMixer.getInstance().getAdaptorNames();
            if (!this.adInfo.getIsUseMediation()) {
                urlBuilder.setNetworkSucc("1");
            } else if (this.currentAdapter != null) {
                String adapterName = this.currentAdapter.getAdapterName();
                if(adapterName != null) {
                    // The adapter names AdMixer and AdManager are sent as codes 1 and 2.
                    if(adapterName.equals("AdMixer")) {
                        adapterName = "1";
                    } else if(adapterName.equals("AdManager")) {
                        adapterName = "2";
                    } else if(adaptorName.equals("KaKao Adfit")) {
                        adapterName = "4";
                    }
                }
                urlBuilder.setNetworkSucc(adapterName);
            } else if (this.loadingAdapter != null) {
                String adapterName = this.loadingAdapter.getAdapterName();
                if(adapterName != null) {
                    if(adapterName.equals("AdMixer")) {
                        adapterName = "1";
                    } else if(adapterName.equals("AdManager")) {
                        adapterName = "2";
                    } else if(adaptorName.equals("KaKao Adfit")) {
                        adapterName = "4";
                    }
                }
                urlBuilder.setNetworkSucc(adapterName);
            } else if (adaptorName != null) {
                if(adaptorName.equals("AdMixer")) {
                    adaptorName = "1";
                } else if(adaptorName.equals("AdManager")) {
                    adaptorName = "2";
                } else if(adaptorName.equals("KaKao Adfit")) {
                    adaptorName = "4";
                }
                urlBuilder.setNetworkSucc(adaptorName);
            } else {
                urlBuilder.setNetworkSucc("1");
            }
            // dsp_name is added only when getData returns data with a non-empty value for that
            // key.
            if (getData() != null) {
                String dspName = getData().optString("dsp_name");
                if (!dspName.isEmpty()) {
                    urlBuilder.setDspName(dspName);
                }
            }
            // The callback is empty, so the log request is sent without using its result.
            CommandTask logTask = new CommandTask(getContext(), command -> {

            });
            logTask.setUrl(urlBuilder.build().toUrl());
            logTask.setThreadPriority(5);
            logTask.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a public sendCommand(int, Object, Object) on the target by reflection, so any object
     * with that signature works without a shared type. It returns that method's result, or null
     * for a null target or any thrown error, which is printed.
     */
    protected final Object sendCommand(Object target, int command, Object arg1, Object arg2) {
        if (target != null) {
            try {
                return target.getClass().getMethod("sendCommand", new Class[]{Integer.TYPE, Object.class, Object.class}).invoke(target, new Object[]{Integer.valueOf(command), arg1, arg2});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * impResult is 1 only when an AdUnit is passed; every call in this class passes null, so those
     * calls log 0.
     */
    protected void sendImpressionLog(AdUnit adUnit) {

        if (this.createHouse) {
            return;
        }

        if (adUnit != null) {
            AdMixerLog.d("sendImpressionLog :: " + adUnit.getAdUnitId());
        }
        AdRequestUrl.AdRequestUrlBuilder urlBuilder = null;
        try {
            int impResult = 0;
            if (adUnit != null) {
                impResult = 1;
            }

            urlBuilder = new AdRequestUrl.AdRequestUrlBuilder(Constants.networkLogUrl, AdMixer.getInstance().getMediaKey(), this.adInfo.getAdUnitId());
            urlBuilder.setNetwork(DeviceIdUtils.getNetworkType(getContext()));
            urlBuilder.setLogType("imp");
            urlBuilder.setAdFormat(getAdFormat());
            urlBuilder.setFullscreen(this.isInterstitial);
            urlBuilder.setImpResult(String.valueOf(impResult));

            // dsp_name is sent only with a non-null unit and data that contains the key.
            if (!(adUnit == null || getData() == null || !getData().has("dsp_name"))) {
                urlBuilder.setDspName(getData().optString("dsp_name"));
            }
            // Without mediation, network "1" is reported as failed or succeeded according to
            // impResult.
            if (!this.adInfo.getIsUseMediation()) {
                if (impResult == 0) {
                    urlBuilder.setNetworkFail("1");
                } else if (impResult == 1) {
                    urlBuilder.setNetworkSucc("1");
                }
            } else {
                // Failed names are mapped to codes and comma-joined, then duplicates are removed
                // in first-seen order. Example: [AdManager, AdMixer, AdManager] becomes "2,1,2"
                // and then "2,1".
                int length = this.failedAdapter.size();
                String adapterCodes = "";
                if (length > 0) {
                    String adapterCode = "";
                    int loop = 0;
                    for (int index = 0; index < length; index++) {
                        adapterCode = this.failedAdapter.get(index);
                        if (adapterCode != null) {
                            if(adapterCode.equals("AdMixer")) {
                                adapterCode = "1";
                            } else if(adapterCode.equals("AdManager")) {
                                adapterCode = "2";
                            } else if(adapterCode.equals("KaKao Adfit")) {
                                adapterCode = "4";
                            }

                            if (loop > 0) {
                                adapterCodes += ",";
                            }

                            adapterCodes += adapterCode;
                        }
                        loop++;
                    }

                    // Both branches give the same de-duplicated string: distinct() and
                    // LinkedHashSet each keep the first occurrence in order.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        adapterCodes = Arrays.stream(adapterCodes.split(",")).distinct().collect(Collectors.joining(","));
                    }else {
                        String[] splitAdFail = adapterCodes.split(",");
                        adapterCodes = String.join(",", new LinkedHashSet<>(Arrays.asList(splitAdFail)));
                    }

                    urlBuilder.setNetworkFail(adapterCodes);
                    // The list is cleared only after a non-empty report, so the next impression
                    // log starts fresh.
                    this.failedAdapter.clear();
                }
                String adaptorName = AdMixer.getInstance().getAdaptorNames();
                // Only known networks are reported, as numeric codes; others leave the code empty
                String networkCode = "";
                if (this.currentAdapter != null) {
                    String adapterName = this.currentAdapter.getAdapterName();
                    if(adapterName.equals("AdMixer")) {
                        networkCode = "1";
                    } else if(adapterName.equals("AdManager")) {
                        networkCode = "2";
                    } else if(adaptorName.equals("KaKao Adfit")) {
                        networkCode = "4";
                    }
                    // An unmapped adapter leaves networkCode empty, and contains("") is always
                    // true, so no success code is set for it; a code already listed as failed is
                    // not sent as a success either.
                    if (!adapterCodes.contains(networkCode)) {
                        urlBuilder.setNetworkSucc(networkCode);
                    }
                } else if (this.loadingAdapter != null) {
                    String adapterName = this.loadingAdapter.getAdapterName();
                    if(adapterName.equals("AdMixer")) {
                        networkCode = "1";
                    } else if(adapterName.equals("AdManager")) {
                        networkCode = "2";
                    } else if(adaptorName.equals("KaKao Adfit")) {
                        networkCode = "4";
                    }
                    if (!adapterCodes.contains(networkCode)) {
                        urlBuilder.setNetworkSucc(networkCode);
                    }
                } else if (adaptorName != null && length <= 0) {
                    if(adaptorName.equals("AdMixer")) {
                        networkCode = "1";
                    } else if(adaptorName.equals("AdManager")) {
                        networkCode = "2";
                    } else if(adaptorName.equals("KaKao Adfit")) {
                        networkCode = "4";
                    }
                    if (!adapterCodes.contains(networkCode)) {
                        urlBuilder.setNetworkSucc(networkCode);
                    }
                }
            }
            CommandTask logTask = new CommandTask(getContext(), command -> {

            });
            logTask.setUrl(urlBuilder.build().toUrl());
            logTask.setThreadPriority(5);
            logTask.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
        this.mContext = getContext();
    }

    protected void setLoadOnly(boolean loadOnly) {
        this.loadOnly = loadOnly;
    }

    /**
     * Removing first means this method never leaves more than one timeout message pending.
     */
    protected void startLoadTimeoutTimer() {
        stopLoadTimeoutTimer();
        // If the message is not removed within 7000 ms, processHandlerMessage reports a load
        // timeout.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_TYPE_LOAD_TIMEOUT), DEFAULT_LOADING_TIMEOUT_INTERVAL);
    }

    /**
     * Does nothing unless a load is running. It unregisters the config listener that startLoad's
     * duplicate check looks for, cancels the pending ID command, and re-arms the delayed start.
     * Config is cleared when AdMixer no longer knows the ad unit.
     */
    protected void stopLoad() {
        if (!this.isLoadedStart) {
            return;
        }
        this.isLoadedStart = false;
        this.isDelayedLoad = true;
        AdMixer.getInstance().removeServerConfigListener(this.adInfo.getAdUnitId());
        stopLoadTimeoutTimer();
        if (this.adIdCommand != null) {
            this.adIdCommand.cancel();
            this.adIdCommand = null;
        }
        AdMixerLog.i("AdView Stopped");
        if (AdMixer.getInstance().getAdUnit(this.adInfo.getAdUnitId()) == null) {
            AdMixer.getInstance().clearConfig(false);
        }
    }

    protected void stopLoadTimeoutTimer() {
        this.handler.removeMessages(MSG_TYPE_LOAD_TIMEOUT);
    }

    /**
     * Example: the unit reports 1 while this view has isInterstitial 0, so the message says the
     * unit "is only support interstitial". A unit reporting 0 for an interstitial view gives "is
     * not support". Any mismatch reports AX_ERR_ADUNIT and returns false.
     */
    private boolean checkInterstitialSupport() {
        int support = AdMixer.getInstance().checkInterstitial(this.adInfo.getAdUnitId());
        if (this.isInterstitial == support) {
            return true;
        }

        String supported = "not";
        if(support != 0)
            supported = "only";

        String error = "This adUnit ID(" + this.adInfo.getAdUnitId() + ") is " + supported + " support interstitial";
        AdMixerLog.e(error);
        onAdLoadFailed(AdMixer.AX_ERR_ADUNIT, error);
        return false;
    }

    /**
     * Used when AdIdStore reports ads blocked and when every adapter has failed.
     */
    private void detachAndStop() {
        this.isAttached = false;
        stopLoad();
    }

    /**
     * Check order: delay, calling thread, ad block, pause, then the init checks, which run only
     * when no load is running. A call made while a load is running does nothing.
     */
    protected final void startLoad(boolean loadOnly) {
        setLoadOnly(loadOnly);
        if (!preStartLoad()) {
            return;
        }
        // isDelayedLoad starts true, so the first start is always reposted 50 ms later.
        // processHandlerMessage clears the flag and calls back in.
        if (this.isDelayedLoad) {
            AdMixerLog.i("AdView Delayed Started");
            this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_TYPE_DELAYED_LOAD), 50);

        } else if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            AdMixerLog.i("Delayed Load(Thread)");
            this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_TYPE_DELAYED_LOAD), 50);

        } else if (AdIdStore.isAdBlocked(getContext())) {
            detachAndStop();

        } else if (this.isPaused) {
            AdMixerLog.i("AdView Paused");

        } else if (!this.isLoadedStart) {
            // Each init failure reports AX_ERR_INIT and leaves isLoadedStart false, so startLoad
            // can be called again later.
            if (!DeviceIdUtils.isNetworkConnected(getContext())) {
                AdMixerLog.e("Internet is Not Connected");
                onAdLoadFailed(AdMixer.AX_ERR_INIT, "Internet is Not Connected");

            } else if (this.adInfo == null) {
                AdMixerLog.e("AdInfo is not set.");
                onAdLoadFailed(AdMixer.AX_ERR_INIT, "AdInfo is not set.");

            } else if (AdMixer.getInstance().getMediaKey() == null) {
                String error = "MediaKey is not init. Please check the following code - AdMixer.init(Context context, String mediaKey, ArrayList<String> adunits)";
                AdMixerLog.d(error);
                onAdLoadFailed(AdMixer.AX_ERR_INIT, error);

            } else if (!AdMixer.getInstance().hasAdUnit(this.adInfo.getAdUnitId())) {
                String error = "AdUnit is not init. Please check the following code - AdMixer.init(Context context, String mediaKey, ArrayList<String> adunits)";
                AdMixerLog.e(error);
                onAdLoadFailed(AdMixer.AX_ERR_INIT, error);

            } else if (AdMixer.getInstance().hasServerConfigListener(this.adInfo.getAdUnitId())) {
                String error = "Ad Object with adUnit ID(" + this.adInfo.getAdUnitId() + ") is already Exist";
                AdMixerLog.e(error);
                onAdLoadFailed(AdMixer.AX_ERR_INIT, error);

            } else {
                this.isLoadedStart = true;
                this.isProcessFinished = false;
                this.slotLoadingTime = System.currentTimeMillis();
                this.retryCountInSlot = 0;
                AdMixer.getInstance().addServerConfigListener(this.adInfo.getAdUnitId(), this);
                // Before config arrives, loadConfig is requested and onServerConfigReady continues
                // the load; after that, the matching path starts at once.
                if (!this.isConfigLoaded) {
                    AdMixer.getInstance().loadConfig(5);
                } else if (this.adInfo.getIsUseMediation()) {
                    loadModule();
                } else {
                    loadAds();
                }
                AdMixerLog.i("AdView Started");
            }
        }
    }

    /**
     * Failure reported by the view itself. It is ignored once the attempt has ended. With
     * mediation it goes through the adapter callback under the name AdMixer, which can start the
     * next adapter; otherwise only a failure impression is logged.
     */
    protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
        if (this.isProcessFinished) {
            return;
        }
        this.isProcessFinished = true;
        stopLoadTimeoutTimer();
        if (this.adInfo.getIsUseMediation()) {
            onAdReceiveAdFailed("AdMixer", errorCode, errorMessage);
        } else {
            sendImpressionLog(null);
        }
    }

    /**
     * Marks the attempt finished and removes the pending timeout, so a late timeout cannot report
     * a failure for an ad that was received.
     */
    protected void onAdReceived() {
        if (this.isProcessFinished) {
            return;
        }
        this.isProcessFinished = true;
        stopLoadTimeoutTimer();
        System.currentTimeMillis();
    }

    /**
     * Hook run by startLoad on every call, including the re-entry from the delayed message;
     * returning false ends that call before any check.
     */
    protected boolean preStartLoad() {
        return true;
    }
}
