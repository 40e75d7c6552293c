/*
 * Banner host view that walks a list of ad entries as a waterfall. load marks the entry's ssid as
 * pending, and callAdNetwork instantiates the matching network's AdViewBidmad by reflection and
 * calls its loadAd. The network code reports back through loadSuccess, loadFailed and loadClicked,
 * which log events and notify the AdViewListener. loadFailed advances nFailCount to try the next
 * entry; once the list is exhausted it shows a house image from a drawable id or raw bytes, or
 * reports an error. setPlaceCenter wraps the network view in a centered layout, and onPause tears
 * down the adapter and timer and disables house ads.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdExtraEventListner;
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

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As a BaseAdLayout subclass, this view is itself the container: house images are added to it with
 * addView, and removeAllViews clears it.
 */
public class AdViewModule extends BaseAdLayout {
    private AdViewListener mAdViewListener;
    private AdExtraEventListner extraEventListner;
    private boolean isUnity;
    private boolean isFullBanner;
    private boolean isFlutter;
    private boolean isFirst;
    private boolean isFirstAdRequest;
    /**
     * When true and a drawable id is set, setHouseImgPreload shows the house image up front, and
     * the first successful load removes it.
     */
    private boolean bPreloadHouseBanner;
    /**
     * Both house loaders and the house removal in setPlaceCenter check this flag. It starts true,
     * and onPause clears it; no call in this class sets it back.
     */
    private boolean bHouseAd;
    /**
     * Encoded image bytes for the house banner; setting them switches the fallback to
     * loadHouseAdInUnity.
     */
    private byte[] uHouseImg;
    /**
     * Index into mAdList of the entry being tried. On a first attempt it is overwritten with the
     * weighted entry's weightorder. It rises by one on each failure and resets to 0 on success or
     * when the list is exhausted.
     */
    private int nFailCount;
    protected List<AdEntry> mAdList;
    protected AdEntry mAdinfo;
    protected ARPMEntry labelInfo;
    private DeviceInfo info;
    /**
     * Drawable resource id of the house image; 0 means none is set.
     */
    private int bHouseImg;

    /**
     * Latest network implementation, replaced on each callAdNetwork; pause, destroy and
     * visibility-ratio calls go to it.
     */
    private AdViewBidmad AdNetworkAdapter;
    private ImageView mHouseAd;

    public ARPMLabel mArpmLabel;
    private RelativeLayout mLoadLayout;
    private RelativeLayout mLoadHouseLayout;

    private Activity mActivity;
    private Context mContext;
    private String originalZoneId;

    /**
     * Refresh interval in milliseconds, kept within 60000 to 120000 by setInterval.
     */
    private long nIntervalTime;
    /**
     * Maps an ssid to true while its request is pending. loadSuccess and loadFailed ignore
     * callbacks whose ssid lacks a true entry, and both remove the entry when they finish, so
     * repeated callbacks are dropped.
     */
    private Map<String, Boolean> statusAdCall;

    /**
     * In the shown code this is only cancelled and purged, in onPause.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    private View mLoadView;


    /**
     * The only constructor that ends with isFlutter true; the other two leave it false.
     */
    public AdViewModule(Activity activity, Context context) {
        super(context);
        this.mAdViewListener = null;
        this.nFailCount = 0;
        this.nIntervalTime = 60000L;
        this.bHouseAd = true;
        this.isUnity = false;
        this.isFlutter = false;
        this.isFirst = false;
        this.isFullBanner = true;
        this.isFirstAdRequest = true;
        this.statusAdCall = new HashMap();
        this.mActivity = activity;
        this.mContext = context;
        this.isFlutter = true;
        this.initUI();
    }

    public AdViewModule(Activity activity) {
        super(activity);
        this.mAdViewListener = null;
        this.nFailCount = 0;
        this.nIntervalTime = 60000L;
        this.bHouseAd = true;
        this.isUnity = false;
        this.isFlutter = false;
        this.isFirst = false;
        this.isFullBanner = true;
        this.isFirstAdRequest = true;
        this.statusAdCall = new HashMap();
        this.mActivity = activity;
        this.mContext = activity;
        this.initUI();
    }


    /**
     * mActivity is set only when the context is an Activity; otherwise getCurrentActivity returns
     * null to the network implementations.
     */
    public AdViewModule(Context context) {
        super(context);
        this.mAdViewListener = null;
        this.nFailCount = 0;
        this.nIntervalTime = 60000L;
        this.bHouseAd = true;
        this.isUnity = false;
        this.isFlutter = false;
        this.isFirst = false;
        this.isFullBanner = true;
        this.isFirstAdRequest = true;
        this.statusAdCall = new HashMap();
        this.mContext = context;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        this.mActivity = activity;
        this.initUI();
    }

    /**
     * Replaces mAdinfo with a fresh entry for the zone, dropping any ad id, uuid or targeting set
     * earlier.
     */
    public void setAdInfo(String zoneId) {
        this.mAdinfo = new AdEntry(zoneId);
        this.originalZoneId = zoneId;
    }

    private void setAge(int age) {
        this.mAdinfo.setAge(age);
    }

    private void setGender(String gender) {
        this.mAdinfo.setGender(gender);
    }

    private void setKeyword(String keyword) {
        this.mAdinfo.setKeyword(keyword);
    }

    public void setFullBanner(boolean full) {
        isFullBanner = full;
    }

    public boolean isFullBanner() {
        return isFullBanner;
    }

    public boolean isFlutter() {
        return isFlutter;
    }

    public void setFlutter(boolean flutter) {
        isFlutter = flutter;
    }

    public boolean isFirstAdRequest() {
        return isFirstAdRequest;
    }

    public void setFirstAdRequest(boolean firstAdRequest) {
        isFirstAdRequest = firstAdRequest;
    }

    public void setExtraEventListner(AdExtraEventListner extraEventListner) {
        this.extraEventListner = extraEventListner;
    }

    /**
     * Device info is gathered, and the single reusable house ImageView is created here. Any
     * exception is only logged, so if DeviceInfo throws, mHouseAd stays null.
     */
    protected void initUI() {
        try {
            this.info = new DeviceInfo(this.getContext());
            this.info.getDeviceInfo();
            this.mHouseAd = new ImageView(this.getContext());
            this.removeAllViews();
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad BaseAdView initUI error : " + e.toString());
        }

    }

    /**
     * mAdinfo is rebuilt from entry and then replaced by the list element at nFailCount. That
     * element's ssid is marked pending before the network call.
     */
    public void load(AdEntry entry, List<AdEntry> adList) {
        this.setAdInfo(entry.getZoneid());
        this.mAdinfo.setAdid(entry.getAdid());
        this.mAdinfo.setUuid(entry.getUuid());
        this.mAdinfo.setObhversion(entry.getObhversion());
        this.mAdList = adList;
        // An empty list throws IndexOutOfBoundsException here.
        this.mAdinfo = this.mAdList.get(this.nFailCount);
        this.statusAdCall.put(this.mAdinfo.getSsid(), true);
        this.callAdNetwork(this.mAdinfo.getAdtype(), this.mAdinfo);
    }

    /**
     * Takes seconds and clamps them to 60 through 120: 30 gives 60000 ms, 90 gives 90000 ms and
     * 200 gives 120000 ms.
     */
    public void setInterval(int interval) {
        if (interval > 120) {
            this.nIntervalTime = 120000L;
        } else if (interval < 60) {
            this.nIntervalTime = 60000L;
        } else {
            this.nIntervalTime = interval * 1000;
        }

    }

    private void setHouseAd(boolean houseAd) {
        this.bHouseAd = houseAd;
    }

    public void setHouseImg(int houseImg) {
        this.bHouseImg = houseImg;
    }

    /**
     * The preload shows something only if a positive drawable id was already set; otherwise the
     * flag is just stored.
     */
    public void setHouseImgPreload(boolean preload) {
        this.bPreloadHouseBanner = preload;
        if (preload && this.bHouseImg > 0) {
            this.loadHouseAd();
        }

    }

    /**
     * Once isUnity is set, loadFailed uses loadHouseAdInUnity instead of loadHouseAd.
     */
    public void setHouseImg(byte[] houseImg) {
        this.uHouseImg = houseImg;
        this.isUnity = true;
    }

    private void loadHouseAd() {
        if (this.bHouseAd) {
            this.removeAllViews();
            RelativeLayout layout = new RelativeLayout(this.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            AdEntry adInfo = this.mAdinfo;
            // The image is sized from the entry's dp values times density: 320x50 at density 2.0
            // gives 640x100 pixels. With no entry or an empty width, the image keeps its earlier
            // layout params.
            if (adInfo != null && !adInfo.getWidth().isEmpty()) {
                int width = (int) ((float) Integer.parseInt(this.mAdinfo.getWidth()) * this.getContext().getResources().getDisplayMetrics().density);
                int height = (int) ((float) Integer.parseInt(this.mAdinfo.getHeight()) * this.getContext().getResources().getDisplayMetrics().density);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
                this.mHouseAd.setLayoutParams(imageParams);
                this.mHouseAd.setAdjustViewBounds(true);
                this.mHouseAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            this.mHouseAd.setImageResource(this.bHouseImg);
            // removeAllViews above has emptied this view, so this check normally passes.
            // removeHouseView detaches the image from its old wrapper first, because an Android
            // view can have only one parent.
            if (this.getChildCount() == 0) {
                this.removeHouseView();
                this.mLoadHouseLayout = layout;
                layout.addView(this.mHouseAd);
                this.addView(layout);
            }

        }
    }

    /**
     * Detaches the house image and its wrapper layout from whatever holds them; a piece that is
     * null or unattached is left alone.
     */
    private void removeHouseView() {
        if (this.mHouseAd != null && this.mHouseAd.getParent() != null) {
            LogUtil.write_Log("", "mHouseAd remove : ");
            ((ViewGroup) this.mHouseAd.getParent()).removeView(this.mHouseAd);
        }

        if (this.mLoadHouseLayout != null && this.mLoadHouseLayout.getParent() != null) {
            LogUtil.write_Log("", "banner AD remove Layout : ");
            ((ViewGroup) this.mLoadHouseLayout.getParent()).removeView(this.mLoadHouseLayout);
        }

    }

    /**
     * The decoded bytes are scaled to a fixed 320x50 dp converted to pixels, and the image is
     * added with no wrapper layout. Unlike loadHouseAd, this does not clear existing children, so
     * it attaches only when the view is already empty.
     */
    private void loadHouseAdInUnity() {
        if (this.bHouseAd && this.getResources() != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.mHouseAd.setLayoutParams(params);
            this.mHouseAd.setAdjustViewBounds(true);
            int width = (int) ARPMLabel.dp2pixel(this.getResources(), 320.0F);
            int height = (int) ARPMLabel.dp2pixel(this.getResources(), 50.0F);
            Bitmap bitmap = BitmapFactory.decodeByteArray(this.uHouseImg, 0, this.uHouseImg.length);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            this.mHouseAd.setImageBitmap(bitmap);
            if (this.getChildCount() == 0) {
                this.removeHouseView();
                this.addView(this.mHouseAd);
            }

        }
    }

    /**
     * The house image, the previous banner and the previous layout are detached first. loadView is
     * then wrapped in a new centered RelativeLayout, which is returned rather than added here. The
     * new view and layout are kept so the next call can remove them.
     */
    public View setPlaceCenter(View loadView, AdEntry entry) {
        if (this.bHouseAd) {
            this.removeHouseView();
        }

        ViewGroup parent;
        if (this.mLoadView != null) {
            parent = (ViewGroup) this.mLoadView.getParent();
            if (parent != null) {
                LogUtil.write_Log("", "banner AD removeView.");
                parent.removeView(this.mLoadView);
            }
        }

        if (this.mLoadLayout != null) {
            parent = (ViewGroup) this.mLoadLayout.getParent();
            if (parent != null) {
                LogUtil.write_Log("", "banner AD remove Layout.");
                parent.removeView(this.mLoadLayout);
            }
        }

        RelativeLayout layout = new RelativeLayout(this.getContext());

        RelativeLayout.LayoutParams params;
        if (isFullBanner()) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // parseInt throws on an empty or non-numeric size, so non-full banners need numeric
            // width and height. A width of 0 falls back to 320: 0x50 at density 3.0 gives 960x150
            // pixels.
            int width = Integer.parseInt(entry.getWidth());
            if (width == 0) {
                width = 320;
            }
            int scaledWidth = Math.round(width * this.getContext().getResources().getDisplayMetrics().density);
            int scaledHeight = Math.round(Integer.parseInt(entry.getHeight()) * this.getContext().getResources().getDisplayMetrics().density);
            params = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        }

        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(params);
        layout.addView(loadView);
        this.mLoadView = loadView;
        this.mLoadLayout = layout;
        return layout;
    }

    public void loadClose() {
    }

    public void setAdViewListener(AdViewListener listener) {
        this.mAdViewListener = listener;
    }

    /**
     * Only the first success for a pending ssid counts. The flag is removed so repeats are
     * ignored, the waterfall index resets to 0, and a preloaded house image is removed before the
     * load is logged and the listener is told.
     */
    public void loadSuccess(AdEntry entry) {
        if (this.statusAdCall.get(entry.getSsid()) != null && this.statusAdCall.get(entry.getSsid())) {
            this.statusAdCall.remove(entry.getSsid());
            this.nFailCount = 0;
            if (this.bHouseImg > 0 && this.bPreloadHouseBanner) {
                this.removeHouseView();
            }

            ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), entry);
            if (this.mAdViewListener != null) {
                this.mAdViewListener.onLoadAd(this.createBMAdInfo(entry));
            }

        }
    }

    /**
     * Unlike the load callbacks, clicks are logged and forwarded without checking the pending
     * flag.
     */
    public void loadClicked(AdEntry entry) {
        ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), entry);
        if (this.mAdViewListener != null) {
            this.mAdViewListener.onClickAd(this.createBMAdInfo(entry));
        }

    }

    /**
     * With three entries starting at index 0, failures raise nFailCount to 1 and then 2, and each
     * calls the next network. The third failure makes it 3, equal to the size, which ends the
     * waterfall. The pending flag stays set between tries and is removed only at the end.
     */
    public void loadFailed(String logType, AdEntry entry) {
        if (this.statusAdCall.get(entry.getSsid()) != null && this.statusAdCall.get(entry.getSsid())) {
            ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), logType, entry);
            ++this.nFailCount;
            if (this.nFailCount < this.mAdList.size()) {
                this.callAdNetwork(this.mAdList.get(this.nFailCount).getAdtype(), this.mAdList.get(this.nFailCount));
            } else {
                this.statusAdCall.remove(entry.getSsid());
                ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), entry);
                BMAdInfo adInfo = this.createBMAdInfo(entry);
                // Either house source is enough, and bytes are used when isUnity is set. A shown
                // house image is reported to the listener as a successful load, carrying the last
                // entry's info.
                if (this.uHouseImg != null || this.bHouseImg != 0) {
                    if (this.isUnity) {
                        this.loadHouseAdInUnity();
                    } else {
                        this.loadHouseAd();
                    }

                    ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_HOUSE.getName(), entry);
                    if (this.mAdViewListener != null) {
                        this.mAdViewListener.onLoadAd(adInfo);
                    }
                } else if (this.mAdViewListener != null) {
                    // A final no-fill failure maps to error 111; any other log type maps to 301.
                    if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(logType)) {
                        this.mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
                    } else {
                        this.mAdViewListener.onLoadFailAd(new BMAdError(301));
                    }
                }

                // Resets the index so the next load starts again at the top of the list.
                this.nFailCount = 0;
            }

        }
    }

    /**
     * Pausing also destroys the network implementation and stops the timer. It disables house ads
     * by clearing bHouseAd and mHouseAd, and no call in this class restores them, so a failure
     * after a pause shows no house image.
     */
    public void onPause() {
        LogUtil.write_Log("", "onPause : " + (this.getContext() != null));
        if (this.getContext() != null) {
            this.isFirst = true;
            if (this.AdNetworkAdapter != null) {
                this.AdNetworkAdapter.onPause();
                this.AdNetworkAdapter.onDestroy();
            }

            if (this.mTimerTask != null) {
                this.mTimerTask.cancel();
                this.mTimerTask = null;
            }

            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer.purge();
                this.mTimer = null;
            }

            this.bHouseAd = false;
            this.mHouseAd = null;
        }
    }


    /**
     * Forwards network-specific events with the entry converted to BMAdInfo; they are dropped when
     * no extra listener is set.
     */
    public void onExtraEvent(AdExtraEventListner.ExtarEventType type, AdEntry adInfo) {
        if (this.extraEventListner != null) {
            this.extraEventListner.onExtraEvent(type, createBMAdInfo(adInfo));
        }
    }

    public void checkVisibleRatio(double ratio) {
        if (AdNetworkAdapter != null) AdNetworkAdapter.checkVisibleRatio(ratio);
    }

    /**
     * On a first attempt (nFailCount 0), AdWeight may choose a different entry, and its
     * weightorder becomes the new index, so later failures continue from there. Retries skip
     * weighting and only log a request before loading.
     */
    private void callAdNetwork(String adType, AdEntry entry) {
        AdEntry failEntry = entry;
        try {
            if (this.nFailCount >= 1) {
                ConnectionUtil.send_Log(this.getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), entry);
            } else {
                AdEntry weightEntry = new AdWeight(this.mContext, this.mAdList, ADS.ADTYPE.TYPE_BANNER.getName()).applyWeight(entry, 0);
                LogUtil.write_Log("AdWeight", "getOrder : " + entry.getOrder());
                if (weightEntry != null) {
                    LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + weightEntry.getOrder());
                    this.nFailCount = weightEntry.getWeightorder();
                    failEntry = weightEntry;

                    adType = weightEntry.getAdtype();
                    entry = weightEntry;
                } else {
                    // No weighted entry: report the last entry of the list as failed
                    this.nFailCount = this.mAdList.size() - 1;
                    failEntry = this.mAdList.get(this.nFailCount);
                    new BMAdError(114).printMsg();
                    this.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), failEntry);
                    return;
                }
            }
        } catch (Exception e) {
            new BMAdError(115).printMsg(null, e.getMessage());
            this.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), failEntry);
            return;
        }

        try {
            // The banner class name is resolved from adaptedMap, created with (this, entry,
            // labelInfo), and told to load. An unknown type, a missing class or a null instance
            // becomes a FAIL for this entry, and the waterfall moves on.
            String adNetworkPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.BANNER.VALUE, adType);
            Constructor constructor = Reflection.getConstructor(adNetworkPath, AdViewModule.class, AdEntry.class, ARPMEntry.class);
            this.AdNetworkAdapter = (AdViewBidmad) (new Reflection()).createInstance(constructor, this, entry, this.labelInfo);
            if (this.AdNetworkAdapter == null) {
                throw new Exception(adNetworkPath + " is not supported!!");
            } else {
                this.AdNetworkAdapter.loadAd();
            }
        } catch (Exception e) {
            new BMAdError(115).printMsg(null, e.getMessage());
            this.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), entry);
        }
    }

    public Activity getCurrentActivity() {
        return this.mActivity;
    }

    public Context getCurrentContext() {
        return this.mContext;
    }

    /**
     * Returns true when more than the given hours have passed since loadTime in epoch
     * milliseconds: for 2 hours and a load 3 hours ago, 10800000 > 7200000 gives true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long hours, long loadTime) {
        Date now = new Date();
        long elapsed = now.getTime() - loadTime;
        long limit = hours * 3600000L;
        return elapsed > limit;
    }

    /**
     * Builds listener info from the entry's network name, width, height and real zone id. If that
     * throws, for example when parseInt gets an empty width, it falls back to a 0x0 size, the name
     * looked up for an empty type, and a null zone.
     */
    private BMAdInfo createBMAdInfo(AdEntry entry) {
        BMAdInfo adInfo = null;

        try {
            adInfo = new BMAdInfo(ADS.getNetworkName(entry.getAdtype()), ADS.ADTYPE.TYPE_BANNER.getName(), new Size(Integer.parseInt(entry.getWidth()), Integer.parseInt(entry.getHeight())), entry.getRealzoneid());
        } catch (Exception e) {
            adInfo = new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_BANNER.getName(), new Size(0, 0), null);
            LogUtil.write_Log("", "createBMAdInfo Exception: " + e.getMessage());
        }

        return adInfo;
    }
}
