/*
 * Runs a refreshing banner slot: it fetches a ranked list of ad entries, tries them one at a time
 * through adapter objects, and falls back to a house image or a failure callback when none fill.
 * load() starts a Timer that runs AdidTask right away and then every nIntervalTime ms. AdidTask
 * reads the advertising id off the main thread and then starts AdViewTask. AdViewTask parses the
 * JSON response into AdEntry objects on an io thread, then on the main thread stores them in
 * adList and hands the first entry to callAdNetwork. Outcomes come back through loadSuccess,
 * loadFailed or processCallResult, and loadFailed walks adList using nFailCount as the index.
 * onPause tears down adapters, the task and the timer; onResume rebuilds them.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ad.helper.openbidding.adview.AdViewGoogleAdMob;

import com.prilatec.adapter.fc.Constant;
import com.prilatec.adapter.fc.adview.AdViewAdColony;
import com.prilatec.adapter.fc.adview.AdViewApplovin;
import com.prilatec.adapter.fc.adview.AdViewUnity;
import com.prilatec.adapter.fnc.adview.AdViewAdopEx;
import com.prilatec.adapter.fnc.adview.AdViewMopub;
import com.prilatec.adapter.fnc.adview.AdViewPangle;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdView extends BaseAdLayout {

    /**
     * Created lazily by load() and cancelled and nulled by onPause; a cancelled TimerTask or Timer
     * cannot be scheduled again, so the nulling is what lets load() build fresh ones.
     */
    TimerTask mTimerTask;
    Timer mTimer;

    /**
     * Reused ImageView for the resource-based and byte-based house images. initUI creates it and
     * onPause sets it to null, so the house-image paths need initUI to have run since the last
     * onPause.
     */
    private ImageView mHouseAd = null;

    /**
     * Encoded image bytes from setHouseImg(byte[]), decoded with BitmapFactory in
     * loadHouseAdInUnity; non-null here also counts as having a house image in loadFailed and
     * cancel().
     */
    private byte[] uHouseImg = null;
    /**
     * mLoadLayout and mLoadView hold the wrapper and ad view from the last setPlaceCenter call, so
     * the next call can detach them before building a new wrapper.
     */
    private RelativeLayout mLoadLayout;
    /**
     * Wrapper that loadHouseAd puts around mHouseAd; removeHouseView detaches it again.
     */
    private RelativeLayout mLoadHouseLayout;
    private View mLoadView;

    //Network Adapter
    private AdViewGoogleAdMob AdNetworkGoogleAdMob = null;
    /**
     * Each adapter field starts null and is created by callAdNetwork on the first entry of its
     * type, then reused for later entries; onPause calls its lifecycle methods but leaves the
     * field set.
     */
    private AdViewGoogleAdManager AdNetworkGoogleAdManager = null;
    private AdViewAdopEx AdNetworkAdop = null;
    private AdViewMopub AdNetworkMopub = null;

    /*****************************************************************
     *
     * Pangle
     *
     *****************************************************************/
    private AdViewPangle AdNetworkPangle = null;

    /*****************************************************************
     *
     * AdColony
     *
     *****************************************************************/
    private AdViewAdColony AdNetworkAdColony = null;

    /*****************************************************************
     *
     * Unity
     *
     *****************************************************************/
    private AdViewUnity AdNetworkUnityAds = null;

    /*****************************************************************
     *
     * Applovin
     *
     *****************************************************************/
    private AdViewApplovin AdNetworkApplovin = null;

    /*****************************************************************
     *
     * OPENBIDDING
     *
     *****************************************************************/
    private ad.helper.openbidding.adview.BaseAdView _obhobj = null;


    /**
     * Sorted entries from the most recent successful fetch; nFailCount is the index of the entry
     * being tried, so its size bounds the failover walk in loadFailed.
     */
    protected List<AdEntry> adList;

    public AdOption adOpt = new AdOption();
    private Activity mActivity;
    private AdViewListener mAdViewListener = null;
    /**
     * Both the count of failed entries in the current walk and the index of the next entry to try.
     * loadSuccess, a new list, and the end of the list reset it to 0.
     */
    private int nFailCount = 0;
    /**
     * Refresh period in milliseconds, 60000 by default and kept within 60000..120000 by
     * setInterval. It is only read when load() creates the Timer, so a change takes effect the
     * next time the Timer is built.
     */
    private long nIntervalTime = 60000;
    /**
     * Android drawable resource id passed to setImageResource; 0 means no resource image has been
     * set.
     */
    private int bHouseImg ;
    private boolean bPreloadHouseBanner;
    /**
     * Gate for every house-image path. onPause clears it, and onResume sets it again when it finds
     * mHouseAd dropped.
     */
    private boolean bHouseAd = true;
    /**
     * When true, a failure moves on to the next entry in adList. When false, the first failure
     * goes straight to the house image or onLoadFailAd.
     */
    private boolean bFillRate = true;
    /**
     * Set by setHouseImg(byte[]); selects loadHouseAdInUnity, which decodes uHouseImg, over the
     * resource-based loadHouseAd.
     */
    private boolean isUnity = false;
    private DeviceInfo info;

    // Pre Banner
    private AdEntry mPreBannerInfo = null;

    /**
     * Label data parsed from the response by ARPMLabel.labelInfoParsing. It is written on the io
     * thread and passed to most adapters in callAdNetwork.
     */
    protected ARPMEntry labelInfo;

    /**
     * Static, so one timestamp is shared by every BaseAdView in the process: a pre-banner call
     * from one view holds back pre-banners in all the others. 0 means no pre-banner has been sent
     * yet.
     */
    private static long mPreloadBannerLoadTime = 0;

    /**
     * Hours that must pass after a pre-banner call before allowPreBanner allows another.
     */
    private int mPreloadBannerInterval = 3;

    /**
     * Compared with the lower-cased passback of each entry, so any capitalisation of the same word
     * marks a pre-banner entry.
     */
    private final String PRE_BANNER_ID = "prebanner";
    /**
     * Set by onPause, so onResume does nothing before the first onPause.
     */
    private boolean isFirst = false;
    /**
     * When true, setPlaceCenter skips centring the ad inside its wrapper.
     */
    private boolean isPosBanner = false;

    /**
     * Starts as the entry built by setAdInfo and is replaced by the first entry of each fetched
     * list. setCUID and the other setters write into whichever entry is current, and listener
     * callbacks take their zone id from it.
     */
    protected AdEntry mAdinfo;

    public ARPMLabel mArpmLabel;
    /**
     * Latest fetch task; each AdidTask result replaces it. onPause disposes its subscription and
     * nulls it.
     */
    AdViewTask mAdViewTask;

    /**
     * Only this constructor stores an Activity, so getCurrentActivity returns null for views built
     * through the deprecated constructors. The layout itself is built on the application context.
     */
    public BaseAdView(Activity aActivity)
    {
        super(aActivity.getApplicationContext());
        this.mActivity = aActivity;
        initUI();
    }

    @Deprecated
    public BaseAdView(Context context) {
        // Like the other deprecated constructors, this leaves mActivity null.
        super(context);
        initUI();
    }

    @Deprecated
    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    @Deprecated
    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }


    /*****************************************************************
     *
     * Adview API
     *
     *****************************************************************/

    public void setAdInfo(String adInfo) {
        // Builds a fresh AdEntry from the given string. It must run before setCUID, load or
        // onceLoad, since those dereference mAdinfo.
        this.mAdinfo = new AdEntry(adInfo);
    }

    public void setCUID(String cuid) {
        // Writes into the current mAdinfo, which after a fetch is the list's first entry rather
        // than the one built by setAdInfo.
        this.mAdinfo.setCuid(cuid);
    }

    public void setChildDirected(boolean bChild) {
        adOpt.setChildDirected(bChild);
    }

    private void setAge(int nAge) {
        this.mAdinfo.setAge(nAge);
    }

    private void setGender(String sGender) {
        this.mAdinfo.setGender(sGender);
    }

    private void setKeyword(String Keyword) {
        this.mAdinfo.setKeyword(Keyword);
    }

    protected void setPosBanner(boolean isPosBanner) {
        this.isPosBanner = isPosBanner;
    }

    /**
     * Loads DeviceInfo, whose country later goes into the request URL, creates a new house
     * ImageView and empties this layout. Any exception is only logged, which can leave info or
     * mHouseAd unset.
     */
    protected void initUI()
    {
        try {
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            mHouseAd = new ImageView(getContext());
            this.removeAllViews();
        }catch (Exception ex) {
            LogUtil.write_Log("", "Bidmad BaseAdView initUI error : " + ex.toString());
        }
    }

    /**
     * The null checks stop repeat calls from stacking timers. The Timer fires once immediately
     * (delay 0) and then every nIntervalTime ms, and each run starts a new AdidTask from the
     * Timer's own thread.
     */
    public void load() {
        try{
            if(mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread; AdidTask moves its result to the main thread
                        // through observeOn.
                        new AdidTask().execute();
                    }
                };
            }
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(mTimerTask, 0, nIntervalTime);
            }
        }catch (Exception ex) {
            LogUtil.write_Log("", "Bidmad BaseAdView load error : "+ ex.toString());
        }
    }

    /**
     * Starts one fetch with no Timer, so nothing refreshes afterwards unless load() is also
     * called.
     */
    public void onceLoad() {
        try{
            new AdidTask().execute();
        }catch (Exception ex) {
            LogUtil.write_Log("", "Bidmad BaseAdView onceLoad error : "+ ex.toString());
        }
    }

    /**
     * Takes seconds and stores milliseconds, clamped to 60..120 s: 30 gives 60000, 90 gives 90000,
     * 200 gives 120000.
     */
    public void setInterval( int  nInterval)
    {
        if( nInterval > 120 )
            nIntervalTime = 120 * 1000;
        else if( nInterval < 60 )
            nIntervalTime = 60 * 1000;
        else
            nIntervalTime = nInterval * 1000;
    }

    private void setFillRate(boolean bFillRate)
    {
        this.bFillRate = bFillRate;
    }


    private void setHouseAd(boolean bHouseAd)
    {
        this.bHouseAd = bHouseAd;
    }

    public void setHouseImg(int HouseStringImg)
    {
        this.bHouseImg = HouseStringImg;
    }

    /**
     * With preload on and a resource id already set, the house image is shown at once as a
     * placeholder; loadSuccess removes it when a real ad loads.
     */
    public void setHouseImgPreload(boolean bPreload)
    {
        bPreloadHouseBanner = bPreload;

        // Tests bHouseImg > 0, while loadFailed only requires bHouseImg != 0.
        if ( bPreloadHouseBanner && bHouseImg > 0 ) {
            loadHouseAd();
        }

    }

    /**
     * Giving bytes also sets isUnity, which routes later fallbacks to loadHouseAdInUnity.
     */
    public void setHouseImg(byte[] HouseImg)
    {
        this.uHouseImg = HouseImg;
        isUnity = true;
    }

    /**
     * Shows the resource house image centred in a full-width wrapper, but only while bHouseAd is
     * true.
     */
    private void loadHouseAd() {

        if ( bHouseAd ) {
            // Empties this view first, so the child-count check further down passes in this
            // method.
            this.removeAllViews();

            final RelativeLayout mLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayout.setLayoutParams(mLayoutParams);
            mLayout.setGravity(Gravity.CENTER);


            // Sizes the image from mAdinfo's width and height in dp times display density: 320x50
            // at density 2.0 gives 640x100 px. Only the width is checked for emptiness, so the
            // height must then parse as an integer or parseInt throws. With no usable size, the
            // image keeps whatever layout params it had.
            if (mAdinfo != null && !mAdinfo.getWidth().isEmpty()) {
                int AdWidth = (int) (Integer.parseInt(mAdinfo.getWidth()) * getContext().getResources().getDisplayMetrics().density);
                int AdHeight = (int) (Integer.parseInt(mAdinfo.getHeight()) * getContext().getResources().getDisplayMetrics().density);

                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(AdWidth, AdHeight);
                mHouseAd.setLayoutParams(mParams);
                mHouseAd.setAdjustViewBounds(true);
                mHouseAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            mHouseAd.setImageResource(bHouseImg);

            if (this.getChildCount() == 0) {
                // A View can have only one parent, and addView throws if mHouseAd is still inside
                // an earlier wrapper, so it is detached first.
                removeHouseView();
                mLoadHouseLayout = mLayout;
                mLayout.addView(mHouseAd);
                addView(mLayout);
            }

        }
    }

    /**
     * Detaches the house image and its wrapper from whatever parents they have, if any; calling it
     * when nothing is attached does nothing.
     */
    private void removeHouseView(){

        if(mHouseAd != null) {
            if(mHouseAd.getParent()!=null) {
                LogUtil.write_Log("","mHouseAd remove : ");
                ((ViewGroup)mHouseAd.getParent()).removeView(mHouseAd);
            }
        }

        if(mLoadHouseLayout != null) {
            if(mLoadHouseLayout.getParent()!=null) {
                LogUtil.write_Log("","banner AD remove Layout : ");
                ((ViewGroup)mLoadHouseLayout.getParent()).removeView(mLoadHouseLayout);
            }
        }

    }

    /**
     * Byte-based fallback: decodes uHouseImg and scales it to 320x50 dp in pixels, so at density
     * 3.0 the bitmap becomes 960x150. Unlike loadHouseAd, it does not clear this view, so the
     * image is added only if the view is already empty.
     */
    private void loadHouseAdInUnity() {

        if( bHouseAd && getResources() != null) {
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            mLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
            mHouseAd.setLayoutParams(mLayoutParams);
            mHouseAd.setAdjustViewBounds(true);

            int aWidth = (int)ARPMLabel.dp2pixel(getResources(), 320);
            int aHeight = (int)ARPMLabel.dp2pixel(getResources(), 50);
            Bitmap mBit = BitmapFactory.decodeByteArray( uHouseImg, 0, uHouseImg.length );
            Bitmap mScaleBit = Bitmap.createScaledBitmap(mBit, aWidth, aHeight, true);

            mHouseAd.setImageBitmap(mScaleBit);

            if( this.getChildCount() == 0 ) {
                removeHouseView();
                this.addView(mHouseAd);
            }

        }
    }

    /**
     * Builds the container for an adapter's ad view. It removes any house image, detaches the
     * previous ad view and wrapper, and wraps aView in a RelativeLayout sized from aEntry's dp
     * width and height times density. It returns the wrapper without adding it to this view. Both
     * sizes must parse as integers.
     */
    public View setPlaceCenter(View aView, AdEntry aEntry) {

        if ( bHouseAd ) {
            removeHouseView();
        }

        if( mLoadView != null ) {
            ViewGroup aViewGroup = (ViewGroup) mLoadView.getParent();
            if( aViewGroup != null ) {
                LogUtil.write_Log("","banner AD removeView.");
                ( ( ViewGroup )mLoadView.getParent() ).removeView(mLoadView);
            }
        }

        if( mLoadLayout != null ) {
            ViewGroup aViewGroup = (ViewGroup) mLoadLayout.getParent();
            if( aViewGroup != null ) {
                LogUtil.write_Log("","banner AD remove Layout.");
                ( ( ViewGroup )mLoadLayout.getParent() ).removeView(mLoadLayout);
            }
        }

        int AdWidth = (int) (Integer.parseInt(aEntry.getWidth()) * getContext().getResources().getDisplayMetrics().density);
        int AdHeight = (int)(Integer.parseInt(aEntry.getHeight()) * getContext().getResources().getDisplayMetrics().density);

        RelativeLayout mLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(AdWidth, AdHeight);

        if (!isPosBanner) {
            mLayout.setGravity(Gravity.CENTER);
            LogUtil.write_Log("", "Bidmad BaseAdView isPosBanner : false");
        }

        mLayout.setLayoutParams(mLayoutParams);

        mLayout.addView(aView);

        // Remembered so the next call can detach this view and wrapper, keeping at most one ad
        // wrapper tracked at a time.
        mLoadView = aView;
        mLoadLayout = mLayout;

        return mLayout;
    }

    public void loadClose(){

    }

    public void setAdViewListener(AdViewListener aListener)
    {
        this.mAdViewListener = aListener;
    }

    /**
     * Resets nFailCount so the next refresh walks from zero, removes a preloaded house image, and
     * reports a load event. The listener gets the network name derived from aEntry's adtype but
     * the zone id of mAdinfo.
     */
    public void loadSuccess(AdEntry aEntry){
        nFailCount = 0;
        if( bHouseImg > 0 && bPreloadHouseBanner){
            removeHouseView();
        }
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), aEntry );

        if (mAdViewListener != null) {
            mAdViewListener.onLoadAd(new BMAdInfo(ADS.getNetworkName(aEntry.getAdtype()), ADS.ADTYPE.TYPE_BANNER.getName(), null, mAdinfo.getZoneid()));
        }
    }

    /**
     * Reports a click event and forwards it to the listener with the same network-name and zone-id
     * pairing as loadSuccess.
     */
    public void loadClicked(AdEntry aEntry){
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), aEntry );
        if (mAdViewListener != null) {
            mAdViewListener.onClickAd(new BMAdInfo(ADS.getNetworkName(aEntry.getAdtype()), ADS.ADTYPE.TYPE_BANNER.getName(), null, mAdinfo.getZoneid()));
        }
    }

    /**
     * Handles one entry's failure. aType is forwarded as the log type of the event.
     */
    public void loadFailed(String aType, AdEntry aEntry){
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), aType, aEntry );

        // A pre-banner failure only reports onLoadFailAd. It does not move nFailCount, because the
        // regular entry is requested separately.
        if(aEntry.isPreBanner()) {
            LogUtil.write_Log("", "PreBanner PassBack Stop");
            if (mAdViewListener != null) {
                mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
            }
            return;
        }

        // With fill rate on, entries are tried in list order. With three entries: the first
        // failure makes nFailCount 1 and tries adList.get(1); the second makes it 2 and tries
        // get(2); the third makes it 3, which reaches size 3, so a no-show is logged, the fallback
        // runs and the count goes back to 0.
        if( bFillRate ) {
            nFailCount++;

            if (nFailCount >= adList.size()) {
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), aEntry);

                if ( uHouseImg != null || bHouseImg != 0 ) {
                    if ( isUnity ) {
                        loadHouseAdInUnity();
                    } else {
                        loadHouseAd();
                    }

                    ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_HOUSE.getName(), aEntry);

                    // A house image counts as a load, so listeners see onLoadAd rather than
                    // onLoadFailAd.
                    if (mAdViewListener != null) {
                        mAdViewListener.onLoadAd(new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_BANNER.getName(), null, mAdinfo.getZoneid()));
                    }
                } else {
                    if (mAdViewListener != null) {
                        mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
                    }
                }

                nFailCount = 0;
            } else {
                AdEntry entry = adList.get(nFailCount);
                String adType = entry.getAdtype();
                // Clearing the flag keeps a later failure of this entry on the counting path
                // instead of the pre-banner early return.
                entry.setPreBanner(false);
                callAdNetwork(adType, entry);
            }
        } else {
            if( uHouseImg != null || bHouseImg != 0 ) {
                if ( isUnity ) {
                    loadHouseAdInUnity();
                } else {
                    loadHouseAd();
                }

                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_HOUSE.getName(), aEntry );
                if (mAdViewListener != null) {
                    mAdViewListener.onLoadAd(new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_BANNER.getName(), null, mAdinfo.getZoneid()));
                }
            }else {
                if (mAdViewListener != null) {
                    mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
                }
            }
            nFailCount = 0;
        }
    }

    /**
     * Stops all activity for this view when a context exists. The first two adapters get onPause
     * then onDestroy; AdColony, Unity, Applovin, Mopub and Pangle adapters get only onDestroy;
     * AdNetworkAdop and _obhobj get no call here. It then disposes the running task, cancels the
     * timer, and turns off house images until onResume restores them.
     */
    public void onPause() {
        LogUtil.write_Log("","onPause : "+ (getContext() != null));

        if(getContext() != null){

            // Marks that a pause happened, which onResume needs before it restarts anything.
            isFirst = true;

            // Google Ad Manager
            if(AdNetworkGoogleAdManager != null){
                AdNetworkGoogleAdManager.onPause();
            }

            if(AdNetworkGoogleAdManager != null){
                AdNetworkGoogleAdManager.onDestroy();
            }

            // Google AdMob
            if(AdNetworkGoogleAdMob != null){
                AdNetworkGoogleAdMob.onPause();
            }
            if(AdNetworkGoogleAdMob != null){
                AdNetworkGoogleAdMob.onDestroy();
            }

            // Adcolony
            if(AdNetworkAdColony != null){
                AdNetworkAdColony.onDestroy();
            }

            // Unity
            if(AdNetworkUnityAds != null){
                AdNetworkUnityAds.onDestroy();
            }

            // Applovin
            if(AdNetworkApplovin != null){
                AdNetworkApplovin.onDestroy();
            }

            // Mopub
            if(AdNetworkMopub != null){
                AdNetworkMopub.onDestroy();
            }

            // Pangle
            if(AdNetworkPangle != null){
                AdNetworkPangle.onDestroy();
            }

            // Ad request task
            if(mAdViewTask != null){
                if (!mAdViewTask.backgroundTask.isDisposed()){
                    mAdViewTask.backgroundTask.dispose();
                }
                mAdViewTask = null;
            }

            if(mTimerTask != null){
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if(mTimer != null){
                // cancel stops future runs and purge drops cancelled tasks from the queue. A
                // cancelled Timer cannot take new tasks, so the field is nulled for load() to
                // build another.
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }

            /*****************************************************************
             *
             * Except to House AD
             *
             *****************************************************************/
            bHouseAd = false;
            // Dropping the view here is what onResume checks to decide whether initUI must run
            // again.
            mHouseAd = null;
        }

    }

    /**
     * Acts only after at least one onPause. It first calls onPause to tear down anything started
     * since, re-creates the house view if it was dropped, and then restarts the timed refresh.
     */
    public void onResume() {

        if(getContext() != null && isFirst) {
            onPause();

            if(mHouseAd == null){
                bHouseAd = true;
                initUI();
            }

            // onPause has just nulled mAdViewTask, so load() runs through this first branch.
            if( mAdViewTask == null ){
                load();
            }else if (mAdViewTask.isCancelled){
                load();
            }

        }
    }

    /*****************************************************************
     *
     * Call Network
     *
     *****************************************************************/
    private void callAdNetwork(String type, AdEntry aEntry) {

        if (!type.equals("e2678be7-2fbf-11ec-8e02-021baddf8c08")) {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), aEntry);
        }

        switch (type){

            /*****************************************************************
             *
             * GAM & Admob NetWork
             *
             *****************************************************************/
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":{
                if(AdNetworkGoogleAdManager == null){
                    AdNetworkGoogleAdManager = new AdViewGoogleAdManager();
                }
                AdNetworkGoogleAdManager.loadAdview(this, aEntry, labelInfo);
                break;
            }

            case "ce56da00-1a18-11e9-9ed2-02c31b446301":{
                if(AdNetworkGoogleAdMob == null){
                    AdNetworkGoogleAdMob = new AdViewGoogleAdMob();
                }
                AdNetworkGoogleAdMob.loadAdview(this, aEntry);
                break;
            }

            /*****************************************************************
             *
             * Adop-Ex
             *
             *****************************************************************/
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":{
                if(AdNetworkAdop == null){
                    AdNetworkAdop = new AdViewAdopEx();
                }
                AdNetworkAdop.loadAdview(this, aEntry, labelInfo);
                break;
            }

            /*****************************************************************
             *
             * Api
             *
             *****************************************************************/
            case "3419a3a1-4bc1-11ea-a87c-02c31b446301":{
                if(AdNetworkMopub == null){
                    AdNetworkMopub = new AdViewMopub();
                }
                AdNetworkMopub.loadAdview(this, aEntry, labelInfo);
                break;
            }

            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":{
                if(AdNetworkPangle == null){
                    AdNetworkPangle = new AdViewPangle();
                }
                AdNetworkPangle.loadAdview(this, aEntry, labelInfo);
                break;
            }

            /*****************************************************************
             *
             * 운영사
             *
             *****************************************************************/
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":{
                if(AdNetworkAdColony == null){
                    AdNetworkAdColony = new AdViewAdColony();
                }
                AdNetworkAdColony.loadAdView(this, aEntry, labelInfo);
                break;
            }

            case "2e88609b-d916-11e9-9e1d-02c31b446301":{
                if(AdNetworkUnityAds == null){
                    AdNetworkUnityAds = new AdViewUnity();
                }
                AdNetworkUnityAds.loadAdView(this, aEntry, labelInfo);
                break;
            }

            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":{
                if(AdNetworkApplovin == null){
                    AdNetworkApplovin = new AdViewApplovin();
                }
                AdNetworkApplovin.loadAdView(this, aEntry, labelInfo);
                break;
            }

            /*****************************************************************
             *
             * Openbidding
             *
             *****************************************************************/
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":{
                // _obhobj is set only by the AdViewTask constructor used through executeDataTask,
                // so this case depends on that path having run.
                _obhobj.callOBHAd(aEntry);
                break;
            }

            default:
                // An unknown type only bumps nFailCount. No adapter runs and no callback is made,
                // so the failover walk waits for the next refresh.
                nFailCount++;
                break;
        }
    }

    /**
     * Adds entries whose types belong to the two optional adapter packages. Each package is probed
     * by instantiating its Constant class. If the package is absent, NoClassDefFoundError, which
     * is an Error rather than an Exception and so needs its own catch, skips the add, so entries
     * for missing adapters never reach the list. The two probes run independently.
     */
    private void checkAdapter(String type, AdEntry aEntry, List<AdEntry> adList, boolean isCrossCall) {

        try {
            new Constant();
            LogUtil.write_Log("", "Attach : " + "FCNetworkConnect");

            if(!isCrossCall) {
                switch (type) {
                    case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                    case "2e88609b-d916-11e9-9e1d-02c31b446301":
                    case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                        LogUtil.write_Log("", "FcAdapter add List");
                        adList.add(aEntry);
                        // Only the regular fetch records pre-banner entries. If several entries
                        // carry that passback, the last one parsed wins.
                        if(PRE_BANNER_ID.equals(aEntry.getPassback().toLowerCase()))
                            mPreBannerInfo = aEntry;
                        break;
                }
            } else {
                switch (type) {
                    case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                    case "2e88609b-d916-11e9-9e1d-02c31b446301":
                    case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                        adList.add(aEntry);
                        LogUtil.write_Log("", "FcAdapter add List");
                        break;
                }
            }

        } catch (Exception e) {
            LogUtil.write_Log("", "Dettach FcAdapter : [" + e.getMessage() + "]");
        } catch (NoClassDefFoundError e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FcAdapter NoClassDefFoundError!");
        }

        // Second probe; it runs even when the first package was missing.
        try {
            new com.prilatec.adapter.fnc.Constant();
            LogUtil.write_Log("", "Attach : " + "FNCNetworkConnect");

            if(!isCrossCall) {
                switch (type) {
                    case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                    case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                    case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                        adList.add(aEntry);
                        LogUtil.write_Log("", "FncAdapter add List");
                        if(PRE_BANNER_ID.equals(aEntry.getPassback().toLowerCase()))
                            mPreBannerInfo = aEntry;
                        break;
                }
            } else {
                switch (type) {
                    case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                    case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                    case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                        adList.add(aEntry);
                        LogUtil.write_Log("", "FncAdapter add List");
                        break;
                }
            }

        } catch (Exception e) {
            LogUtil.write_Log("", "Dettach FncAdapter : [" + e.getMessage() + "]");
        } catch (NoClassDefFoundError e) {
            e.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter NoClassDefFoundError!");
        }

    }

    /*****************************************************************
     *
     * Execute to OPENBIDDING AD
     *
     *****************************************************************/
    public void executeDataTask(ad.helper.openbidding.adview.BaseAdView aClassObject, AdEntry aEntry, JSONObject aDataObject) {
        setAdInfo(aEntry.getZoneid());
        mAdinfo.setAdid(aEntry.getAdid());
        mAdinfo.setCuid(aEntry.getCuid());

        new AdViewTask(aClassObject, mAdinfo, aDataObject).executeByData();
    }

    /**
     * Only the load log type counts as success; any other string is treated as a failure and
     * forwarded to loadFailed as the log type.
     */
    public void processCallResult(String type, AdEntry aEntry){

        if(ADS.LOGTYPE.TYPE_LOAD.getName().equals(type)){
            loadSuccess(aEntry);
        }else{
            loadFailed(type, aEntry);
        }
    }

    /*****************************************************************
     *
     * Return To Activity
     *
     *****************************************************************/
    public Activity getCurrentActivity(){
        return this.mActivity;
    }


    // true when more than numHours hours have passed since loadTimeMillis
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours, long loadTimeMillis) {
        // With numHours 3 the threshold is 3 * 3600000 = 10,800,000 ms, so it returns true once
        // more than three hours have passed.
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference > (numMilliSecondsPerHour * numHours));
    }

    /**
     * True when no pre-banner has ever been sent (timestamp 0) or when more than
     * mPreloadBannerInterval hours have passed since the last one.
     */
    private boolean allowPreBanner() {
        LogUtil.write_Log("", "mPreloadBannerLoadTime : " + mPreloadBannerLoadTime);
        return mPreloadBannerLoadTime == 0 ? true : wasLoadTimeLessThanNHoursAgo(mPreloadBannerInterval, mPreloadBannerLoadTime);
    }

    /**
     * First stage of a fetch: gets the advertising id on an io thread, falling back to an empty
     * string on any exception. On the main thread it stores the id, builds the request URL from
     * mAdinfo and the upper-cased device country, and starts an AdViewTask.
     */
    private class AdidTask {

        Disposable backgroundTask;

        protected void execute() {
            backgroundTask = Observable.fromCallable(()-> {
                        String strADID = "";

                        try {
                            strADID = Common.getADID(getContext());
                        } catch (Exception e) {
                            LogUtil.write_Log( "", "ARPMLabel Adid Check Fail : " + e.getMessage() );
                        }

                        return strADID;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(adid -> {
                        mAdinfo.setAdid(adid);
                        ARPMLabel.setAdId( adid );
                        // Replaces any earlier task reference, so onPause can only dispose the
                        // most recent one.
                        mAdViewTask = new AdViewTask(ConnectionUtil.makeUrl(mAdinfo, info.getCountry().toUpperCase()), getContext(), mAdinfo);
                        mAdViewTask.execute();
                        backgroundTask.dispose();
                    }, e -> LogUtil.write_Log("", "AdidTask api connection onError :" + e.toString()));

        }
    }

    /**
     * One fetch-and-dispatch cycle, run either from a URL (execute) or from preloaded JSON
     * (executeByData). On failure isHouseAd and isCancelled are set together, and the main-thread
     * callback then runs cancel().
     */
    private class AdViewTask {

        private boolean isHouseAd = false;
        private boolean isCancelled = false;
        private String _url;
        private String _zoneid = "";
        private String _realzoneid = "";
        private String _adid = "";
        private String _cuid = "";
        private String _obareaidx = "";
        private JSONObject _jsonobj;
        private Context mContext;

        /**
         * JSON keys read from each ad object in the response.
         */
        static final String PASSBACK = "passback";
        static final String ADTYPE = "adtype";
        static final String ADCODE = "adcode";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String PUBID = "pubid";
        static final String ADVIDX = "advidx";
        static final String AREAIDX = "areaidx";
        static final String ADWEIGHT = "adweight";
        static final String ORDER = "order";
        static final String PRICE = "adv_price";
        static final String PUBLISHERCODE = "publisher_code";
        static final String MEDIACODE = "media_code";
        static final String SECTIONCODE = "section_code";

        Disposable backgroundTask;

        /**
         * URL path; copies zone id, ad id and cuid so the entries built later carry them.
         */
        public AdViewTask(String aUrl, Context aContext, AdEntry aEntry) {
            this._url = aUrl;
            this.mContext = aContext;
            this._zoneid = aEntry.getZoneid();
            this._adid = aEntry.getAdid();
            this._cuid = aEntry.getCuid();
        }

        /**
         * Preloaded-JSON path; it also stores aClassObject in the outer _obhobj, which
         * callAdNetwork later uses.
         */
        public AdViewTask(ad.helper.openbidding.adview.BaseAdView aClassObject, AdEntry aEntry, JSONObject aDataObject) {
            this._jsonobj = aDataObject;
            this._zoneid = aEntry.getZoneid();
            this._adid = aEntry.getAdid();
            this._cuid = aEntry.getCuid();
            _obhobj = aClassObject;
        }

        /**
         * On an io thread it fetches the JSON, requires command "ok", stores label info in the
         * outer labelInfo, and turns each ad object into an AdEntry. On the main thread it stores
         * the list and calls the adapter for the first entry. Any exception in parsing, an empty
         * list included, marks the task failed and leads to the house-image or fail callback.
         */
        protected void execute() {

            backgroundTask = Observable.fromCallable(()-> {
                        JSONObject jsonObj;
                        JSONObject ads;
                        JSONArray keys;
                        List<AdEntry> AdList = new ArrayList<>();

                        try {
                            jsonObj = ConnectionUtil.getJSONFromUrl(this._url);
                            LogUtil.write_Log("","AD_URL : "+ this._url);
                            if (jsonObj == null) {
                                throw new Exception("AdViewTask jsonObj null");
                            }
                            if (jsonObj.getString("command").equals("ok")) { // command 가 ok인지?

                                if(!jsonObj.isNull("label_service")) {
                                    JSONObject labelService = jsonObj.getJSONObject("label_service");
                                }

                                // 라벨 서비스 정보 파싱
                                mArpmLabel = new ARPMLabel();
                                labelInfo = mArpmLabel.labelInfoParsing( jsonObj );

                                ads = jsonObj.getJSONObject("ads");
                                keys = ads.names();

                                String uuID = UUID.randomUUID().toString();

                                String adcode = "";
                                String pubid = "";
                                String adtype = "";
                                String advidx = "";
                                String areaidx = "";
                                String width = "";
                                String height = "";
                                String price = "";
                                String passback = "";

                                int order = 0;

                                // First pass: _realzoneid becomes the areaidx of an ad whose order
                                // is 1. If several have order 1, the last one seen wins, and every
                                // entry built in the next pass gets that value.
                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject ads_array = ads.getJSONObject(keys.getString(i));

                                    if(ads_array.has(AREAIDX)) {
                                        if( ads_array.has(ORDER) ) {
                                            order = ads_array.getInt(ORDER);

                                            if(order == 1) {
                                                _realzoneid = ads_array.getString(AREAIDX);
                                            }
                                        }
                                    }
                                }

                                // Second pass builds one AdEntry per ad object. Missing keys
                                // default to "" or order 0, so bSize becomes "x" when both sizes
                                // are absent. Every entry of one fetch shares the same random
                                // uuid.
                                for (int i = 0; i < ads.length(); i++) {

                                    JSONObject ads_array = ads.getJSONObject(keys.getString(i));

                                    adcode = "";
                                    if (ads_array.has(ADCODE)) {
                                        adcode = ads_array.getString(ADCODE);
                                    }

                                    pubid = "";

                                    if (ads_array.has(PUBID)) {
                                        pubid = ads_array.getString(PUBID);
                                    }

                                    passback = "";
                                    if (ads_array.has(PASSBACK)) {
                                        passback= ads_array.getString(PASSBACK);
                                    }


                                    adtype = "";
                                    if (ads_array.has(ADTYPE)) {
                                        adtype = ads_array.getString(ADTYPE);
                                    }


                                    advidx = "";
                                    if (ads_array.has(ADVIDX)) {
                                        advidx = ads_array.getString(ADVIDX);
                                    }


                                    areaidx = "";
                                    if (ads_array.has(AREAIDX)) {
                                        areaidx = ads_array.getString(AREAIDX);

                                    }

                                    if (ads_array.has(ADWEIGHT)) {
                                        ads_array.getString(ADWEIGHT);
                                    }


                                    order = 0;
                                    if (ads_array.has(ORDER)) {
                                        order = ads_array.getInt(ORDER);
                                    }

                                    width = "";
                                    if (ads_array.has(WIDTH)) {
                                        width = ads_array.getString(WIDTH);
                                    }

                                    height = "";
                                    if (ads_array.has(HEIGHT)) {
                                        height = ads_array.getString(HEIGHT);
                                    }

                                    price = "";
                                    if (ads_array.has(PRICE)) {
                                        price = ads_array.getString(PRICE);
                                    }

                                    String publisherCode = "";
                                    if (ads_array.has(PUBLISHERCODE)) {
                                        publisherCode = ads_array.getString(PUBLISHERCODE);
                                    }

                                    String mediaCode = "";
                                    if (ads_array.has(MEDIACODE)) {
                                        mediaCode = ads_array.getString(MEDIACODE);
                                    }

                                    String sectioncode = "";
                                    if (ads_array.has(SECTIONCODE)) {
                                        sectioncode = ads_array.getString(SECTIONCODE);
                                    }


                                    AdEntry entry = new AdEntry("");
                                    entry.setAdid(this._adid);
                                    entry.setCuid(this._cuid);
                                    entry.setZoneid(this._zoneid);
                                    entry.setUuid(uuID);
                                    entry.setWidth(width);
                                    entry.setHeight(height);

                                    entry.setAdcode(adcode);
                                    entry.setPubid(pubid);
                                    entry.setAdtype(adtype);
                                    entry.setAdvidx(advidx);
                                    entry.setAreaidx(areaidx);
                                    entry.setOrder(order);
                                    entry.setbSize(width + "x" + height);
                                    entry.setPrice(price);
                                    entry.setPublishercode(publisherCode);

                                    entry.setMediacode(mediaCode);
                                    entry.setSectioncode(sectioncode);

                                    entry.setRealzoneid(_realzoneid);

                                    entry.setPassback(passback);

                                    // Types from the optional packages are added by checkAdapter,
                                    // the two built-in types by the switch below; any other type
                                    // is dropped from the list.
                                    checkAdapter(adtype, entry, AdList, false);

                                    switch (adtype) {
                                        case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                                            AdList.add(entry);
                                            LogUtil.write_Log("","Basic add List");

                                            if(PRE_BANNER_ID.equals(entry.getPassback().toLowerCase()))
                                                mPreBannerInfo = entry;
                                            break;
                                    }
                                }

                                // An empty list is turned into an exception so it takes the same
                                // failure path as a bad response.
                                if (AdList.size() < 1) {
                                    LogUtil.write_Log("", "adList null");
                                    throw new Exception("AdViewTask size 0");
                                }

                            } else {
                                throw new Exception("AdViewTask Not the ok command");
                            }

                        } catch (Exception e) {
                            isHouseAd = true;
                            isCancelled = true;
                        }

                        if (this.isCancelled ) {
                            AdList.clear();
                        }

                        // Sort by order and log the entries
                        if (!AdList.isEmpty()) {
                            // Ascending order means the entry with the smallest order value is
                            // tried first and loadFailed walks upward from there.
                            Collections.sort(AdList, new AdEntry.CompareOrderAsc());

                            for (AdEntry entry : AdList) {
                                if (!entry.getAdtype().equals("2d4833cf-330b-11e8-bbc3-02c31b446301")) {
                                    LogUtil.write_Log("", "BaseAdView log : " + entry.toString());
                                }
                            }
                        }

                        return AdList;

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AdList -> {

                        // A failed fetch delivers an empty list, so only cancel() runs and no
                        // adapter is called.
                        if (isCancelled) {
                            this.cancel();
                        }
                        if (!AdList.isEmpty()) {
                            try {

                                adList = AdList;

                                // nFailCount is reset here, so a new list always starts from its
                                // first entry.
                                nFailCount = 0;
                                // nFailCount was just set to 0, so this takes the first entry, and
                                // mAdinfo becomes that entry for later listener callbacks.
                                AdEntry entry = adList.get(nFailCount);
                                mAdinfo = entry;
                                String adtype;

                                // The pre-banner is requested in addition to the first entry, so
                                // two adapter calls can start in one refresh. mPreBannerInfo is
                                // only ever assigned non-null values, so once set it stays
                                // eligible whenever allowPreBanner allows it, even after fetches
                                // that carry no pre-banner.
                                if(mPreBannerInfo != null && allowPreBanner()) {
                                    adtype = mPreBannerInfo.getAdtype();
                                    mPreBannerInfo.setPreBanner(true);
                                    callAdNetwork(adtype, mPreBannerInfo);
                                    // Taken after the call, this timestamp starts the hour window
                                    // that allowPreBanner checks for every instance.
                                    mPreloadBannerLoadTime = (new Date()).getTime();
                                }

                                adtype = entry.getAdtype();
                                callAdNetwork(adtype, entry);

                            } catch (Exception e) {
                                LogUtil.write_Log("", "AdViewTask onPostExecute Error : " + e.toString());
                                e.printStackTrace();
                            }

                        }
                        backgroundTask.dispose();
                    }, e -> {
                        LogUtil.write_Log( "", "AdViewTask subscribe onError :" + e.toString() );
                        isCancelled = true;
                        isHouseAd = true;
                        this.cancel();
                    });

        }

        /**
         * Same parse as execute, but from _jsonobj. It records the openbidding area index, marks
         * each entry as a cross call, also accepts entries of the type served by _obhobj, and
         * skips all pre-banner handling.
         */
        protected void executeByData() {

            backgroundTask = Observable.fromCallable(()-> {
                JSONObject ads;
                JSONArray keys;
                List<AdEntry> AdList = new ArrayList<>();

                try {
                    if (this._jsonobj == null) {
                        throw new Exception("AdViewTask jsonObj null");
                    }

                    if (this._jsonobj.getString("command").equals("ok")) { // command 가 ok인지?

                        if(!this._jsonobj.isNull("label_service")) {
                            JSONObject labelService = this._jsonobj.getJSONObject("label_service");
                        }

                        // 라벨 서비스 정보 파싱
                        mArpmLabel = new ARPMLabel();
                        labelInfo = mArpmLabel.labelInfoParsing( this._jsonobj );

                        ads = this._jsonobj.getJSONObject("ads");
                        keys = ads.names();

                        String uuID = UUID.randomUUID().toString();

                        String adcode = "";
                        String pubid = "";
                        String adtype = "";
                        String advidx = "";
                        String areaidx = "";
                        String width = "";
                        String height = "";
                        String price = "";
                        String passback= "";

                        int order = 0;

                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject ads_array = ads.getJSONObject(keys.getString(i));

                            if (ads_array.has(AREAIDX)) {
                                if (ads_array.has(ORDER)) {
                                    order = ads_array.getInt(ORDER);

                                    if (order == 1) {
                                        _realzoneid = ads_array.getString(AREAIDX);
                                    }
                                }
                            }

                            // This read has no has() check, so here every ad object must carry
                            // adtype; otherwise a JSONException sends the whole response down the
                            // failure path.
                            if("e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(ads_array.get(ADTYPE))) {
                                _obareaidx = ads_array.getString(AREAIDX);
                            }
                        }

                        for (int i = 0; i < ads.length(); i++) {

                            JSONObject ads_array = ads.getJSONObject(keys.getString(i));

                            adcode = "";
                            if (ads_array.has(ADCODE)) {
                                adcode = ads_array.getString(ADCODE);
                            }

                            pubid = "";

                            if (ads_array.has(PUBID)) {
                                pubid = ads_array.getString(PUBID);
                            }

                            passback = "";
                            if (ads_array.has(PASSBACK)) {
                                passback= ads_array.getString(PASSBACK);
                            }


                            adtype = "";
                            if (ads_array.has(ADTYPE)) {
                                adtype = ads_array.getString(ADTYPE);
                            }

                            advidx = "";
                            if (ads_array.has(ADVIDX)) {
                                advidx = ads_array.getString(ADVIDX);
                            }

                            areaidx = "";
                            if (ads_array.has(AREAIDX)) {
                                areaidx = ads_array.getString(AREAIDX);
                            }

                            if (ads_array.has(ADWEIGHT)) {
                               ads_array.getString(ADWEIGHT);
                            }

                            order = 0;
                            if (ads_array.has(ORDER)) {
                                order = ads_array.getInt(ORDER);
                            }

                            width = "";
                            if (ads_array.has(WIDTH)) {
                                width = ads_array.getString(WIDTH);
                            }

                            height = "";
                            if (ads_array.has(HEIGHT)) {
                                height = ads_array.getString(HEIGHT);
                            }

                            price = "";
                            if (ads_array.has(PRICE)) {
                                price = ads_array.getString(PRICE);
                            }

                            String publisherCode = "";
                            if (ads_array.has(PUBLISHERCODE)) {
                                publisherCode = ads_array.getString(PUBLISHERCODE);
                            }

                            String mediaCode = "";
                            if (ads_array.has(MEDIACODE)) {
                                mediaCode = ads_array.getString(MEDIACODE);
                            }

                            String sectioncode = "";
                            if (ads_array.has(SECTIONCODE)) {
                                sectioncode = ads_array.getString(SECTIONCODE);
                            }

                            AdEntry entry = new AdEntry("");
                            entry.setAdid(_adid);
                            entry.setZoneid(_zoneid);
                            entry.setCuid(_cuid);
                            entry.setUuid(uuID);
                            entry.setWidth(width);
                            entry.setHeight(height);

                            entry.setAdcode(adcode);
                            entry.setPubid(pubid);
                            entry.setAdtype(adtype);
                            entry.setAdvidx(advidx);
                            entry.setAreaidx(areaidx);
                            entry.setOrder(order);
                            entry.setbSize(width + "x" + height);
                            entry.setPrice(price);
                            entry.setPublishercode(publisherCode);

                            entry.setMediacode(mediaCode);
                            entry.setSectioncode(sectioncode);

                            entry.setRealzoneid(_realzoneid);

                            entry.setPassback(passback);

                            // Cross-call entries are added by checkAdapter without pre-banner
                            // tracking.
                            entry.setCrossCall(true);

                            checkAdapter(adtype, entry, AdList, true);

                            switch (adtype) {
                                case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                                case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                                case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                                    LogUtil.write_Log("","Basic add List");
                                    AdList.add(entry);
                                    break;
                            }

                        }

                        if (AdList.size() < 1) {
                            LogUtil.write_Log("", "adList null");
                            throw new Exception("AdViewTask size 0");
                        }

                    } else {
                        throw new Exception("AdViewTask Not the ok command");
                    }

                } catch (Exception e) {
                    isHouseAd = true;
                    isCancelled = true;
                }

                if (this.isCancelled ) {
                    AdList.clear();
                }

                // Sort the entries and log them
                if (!AdList.isEmpty()) {
                    // When an openbidding entry was present, entries are sorted with CompareFPDesc
                    // and then passed through AdEntry.processNewAdList, which can change the
                    // list's size; otherwise they are sorted ascending by order as in execute.
                    if (!_obareaidx.isEmpty()) {
                        Collections.sort(AdList, new AdEntry.CompareFPDesc());
                        AdList = AdEntry.processNewAdList(AdList);

                        LogUtil.write_Log("", "AdViewTask processNewAdList : "+ AdList.size());

                    } else {
                        Collections.sort(AdList, new AdEntry.CompareOrderAsc());
                    }

                    for (AdEntry entry : AdList) {
                        LogUtil.write_Log("", "AdViewTask log : " + entry.toString());
                    }

                }

                return AdList;

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AdList -> {

                if (isCancelled) {
                    this.cancel();
                }
                if (!AdList.isEmpty()) {
                    try {

                        adList = AdList;

                        // Each new list starts from its first entry, and no pre-banner is
                        // requested on this path.
                        nFailCount = 0;
                        AdEntry entry = adList.get(nFailCount);
                        mAdinfo = entry;
                        String adtype = entry.getAdtype();

                        callAdNetwork(adtype, entry);

                    } catch (Exception e) {
                        LogUtil.write_Log("", "AdViewTask onPostExecute Error : " + e.toString());
                        e.printStackTrace();
                    }

                }
                backgroundTask.dispose();
            }, e -> {
                LogUtil.write_Log( "", "AdViewTask subscribe onError :" + e.toString() );
                isCancelled = true;
                isHouseAd = true;
                this.cancel();
            });

        }

        /**
         * Does something only after a failed fetch. It shows whichever house image is set, or
         * reports onLoadFailAd, and resets nFailCount only when a listener is set.
         */
        protected void cancel() {
            if (isHouseAd) {
                try {
                    LogUtil.write_Log( "", "Fail Load AD" );

                    // Checks the same two house-image sources as loadFailed, but here the byte
                    // image is chosen whenever isUnity is set.
                    if (uHouseImg == null && bHouseImg == 0 ) {
                        if (mAdViewListener != null) {
                            nFailCount = 0;
                            mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
                        }
                    } else {
                        LogUtil.write_Log( "", "Fail Load AD");
                        if ( isUnity ) {
                            loadHouseAdInUnity();
                        } else {
                            loadHouseAd();
                        }

                        if (mAdViewListener != null) {
                            nFailCount = 0;
                            // The zone id comes from mAdinfo, which is still the entry from
                            // setAdInfo or from the previous successful list, because a failed
                            // fetch does not replace it.
                            mAdViewListener.onLoadAd(new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_BANNER.getName(), null, mAdinfo.getZoneid()));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

}
