package com.cyratra.android;

import android.content.Context;
import android.text.TextUtils;

import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.configuration.TBLPropertyResolver;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLClassicListener;
import com.cyratra.android.listeners.TBLStoriesListener;
import com.cyratra.android.stories.TBLStoriesUnit;
import com.cyratra.android.utils.TBLExtraProperty;
import com.cyratra.android.utils.TBLLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A classic page may contain one or more {@link TBLClassicUnit} instances generated from {@link #build(Context, String, String, int, TBLClassicListener)}
 * <p>
 * The values set in it can later be retrieved by each created {@link TBLClassicUnit} instance associated to it.
 **/
public abstract class TBLClassicPageBase extends TBLPage {

    private static final String TAG = "TBLClassicPage";

    /**
     * Target type defaults to "mix" and page id to "auto", so units get these unless a setter
     * overrides them with a non-empty value.
     */
    private String mPageUrl, mPageType, mUserId, mPublisher, mOptionalWidgetStyle, mMediatedVia, mTargetType = "mix", mPageId = "auto", mTag;
    /**
     * Boxed types keep null as "not set"; configureUnit skips the progress color and duration
     * while they are null.
     */
    private Boolean mProgressBarEnabled = null, mAutoResizeHeight = null;
    private Integer mProgressColor = null;
    private Float mProgressBarDuration = null;
    private TBLPublisherInfo mTBLPublisherInfo;
    private TBLClassicFetchManager mTBLClassicFetchManager;
    private TBLSessionHolder mTBLSessionHolder;
    private ITBLDemand mITBLDemand;
    private final ClassicPageCommonFunctionality mClassicPageCommonFunctionality;
    private HashMap<String, String> mUnrecognizedExtraProperties;
    /**
     * Keep-view-id starts true and may be overridden by config in the constructor or by
     * setPageExtraProperties.
     */
    private boolean mShouldKeepViewId = true, mRequireDistinctViewIdsOnUnits = false;

    TBLClassicPageBase(TBLNetworkManager tblNetworkManager, TBLConfigManager tblConfigManager, TBLPublisherInfo tblPublisherInfo, TBLAdvertisingIdInfo tblAdvertisingIdInfo, TBLMonitorHelper tblMonitorHelper, TBLSessionHolder tblSessionHolder, ITBLDemand tblDemandManager) {
        super(tblNetworkManager, tblConfigManager, tblAdvertisingIdInfo, tblMonitorHelper);
        mTBLPublisherInfo = tblPublisherInfo;
        mUnrecognizedExtraProperties = new HashMap<>();
        // Reads the config value with the current field as default, so the field stays true when
        // config has no entry.
        mShouldKeepViewId = (boolean) mTBLConfigManager.getConfigValue(TBLPropertyResolver.resolve(TBLExtraProperty.KEEP_VIEW_ID), mShouldKeepViewId);
        mTBLClassicFetchManager = new TBLClassicFetchManager(tblConfigManager, mTBLNetworkManager);
        mTBLSessionHolder = tblSessionHolder;
        mITBLDemand = tblDemandManager;
        mClassicPageCommonFunctionality = new ClassicPageCommonFunctionality();
    }

    /**
     * Calls {@link TBLUnit#refresh(boolean)} on all created units belonging to this page.
     *
     * @deprecated replaced by
     * {@link #fetchAllUnitsContent()}
     * <p>
     */
    @Deprecated
    public void refreshPage() {
        TBLLogger.d("TaboolaSDK", "API:TBLClassicPagerefreshPage()");
        // A new page view id is assigned before units fetch only when view ids are not kept, so
        // all refreshed units share the new id.
        if(!mShouldKeepViewId){
            assignNewViewId();
        }

        // Units are held by soft references; entries whose unit was collected are skipped, not
        // removed from the list.
        for (SoftReference<TBLUnit> unitReference : mCreatedWidgets) {
            if (unitReference != null) {
                TBLUnit tblUnit = unitReference.get();
                if(tblUnit != null) {
                    mClassicPageCommonFunctionality.callRefreshOnUnit(tblUnit, mRequireDistinctViewIdsOnUnits, mPageViewId);
                }
            }
        }
    }

    /**
     * Calls {@link TBLUnit#fetchContent()} on all created units belonging to this page.
     */
    public void fetchAllUnitsContent() {
        // Same view id rule as refreshPage: assign a new id first so every unit fetches with it.
        if(!mShouldKeepViewId){
            assignNewViewId();
        }

        for (SoftReference<TBLUnit> unitReference : mCreatedWidgets) {
            if (unitReference != null) {
                TBLUnit tblUnit = unitReference.get();
                if(tblUnit != null) {
                    mClassicPageCommonFunctionality.callFetchContentOnUnit(tblUnit);
                }
            }
        }
    }

    /**
     * Calls {@link TBLUnit#reset()} on all created units belonging to this page.
     */
    public void resetPage() {
        // Reset does not touch the page view id, unlike refresh and fetch.
        for (SoftReference<TBLUnit> unitReference : mCreatedWidgets) {
            if (unitReference != null) {
                TBLUnit tblUnit = unitReference.get();
                if(tblUnit != null) {
                    mClassicPageCommonFunctionality.callResetOnUnit(tblUnit);
                }
            }
        }
    }

    /**
     * Configures the SDK to generate automatic distinct view ids on each of the subsequent Taboola units, built by {@link TBLClassicPage#build(Context, String, String, int, TBLClassicListener)}.
     *
     * @param requireDistinctViewIdsOnUnits true if each Taboola unit built after calling this method should have a unique distinct viewId, otherwise false.
     */
    public void requireDistinctViewIdsOnUnits(boolean requireDistinctViewIdsOnUnits) {
        // Affects only units configured after this call and later refreshes; already configured
        // units keep their ids until refreshed.
        mRequireDistinctViewIdsOnUnits = requireDistinctViewIdsOnUnits;
    }

    public String getPageViewId() {
        return mPageViewId;
    }

    public TBLClassicFetchManager getFetchQueue() {
        return mTBLClassicFetchManager;
    }

    /**
     * Configure a delay between dispatching "dedup" calls.
     *
     * @param milliSeconds time in milli-seconds
     */
    public void setSerialFetchTimeout(long milliSeconds) {
        // Delegates to the fetch manager, which owns the dedup timing shared by all units of this
        // page.
        mTBLClassicFetchManager.setDedupTimeoutMillis(milliSeconds);
    }

    /**
     * These setters only store values; they reach a unit when it is added to the page, so call
     * them before build or addUnitToPage.
     */
    public TBLClassicPageBase setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    public TBLClassicPageBase setPageType(String pageType) {
        mPageType = pageType;
        return this;
    }

    public TBLClassicPageBase setProgressBarEnabled(boolean progressBarEnabled) {
        mProgressBarEnabled = progressBarEnabled;
        return this;
    }

    public TBLClassicPageBase setProgressBarColor(int color) {
        mProgressColor = color;
        return this;
    }

    public TBLClassicPageBase setProgressBarDuration(float mProgressBarDuration) {
        this.mProgressBarDuration = mProgressBarDuration;
        return this;
    }

    public TBLClassicPageBase setOptionalWidgetStyle(String optionalWidgetStyle) {
        mOptionalWidgetStyle = optionalWidgetStyle;
        return this;
    }

    public TBLClassicPageBase setAutoResizeHeight(boolean autoResizeHeightEnabled) {
        mAutoResizeHeight = autoResizeHeightEnabled;
        return this;
    }

    public TBLClassicPageBase setMediatedVia(String viewSource) {
        mMediatedVia = viewSource;
        return this;
    }

    public TBLClassicPageBase setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    /**
     * Set the target type for this page units.
     *
     * @param targetType a String describing the page target type. Use one of {@link TBLAppearancePageTargetType} or set plain String
     * @return This object for method chaining
     * @see TBLAppearancePageTargetType
     * @see TBLClassicPageBase
     * @see TBLClassicUnit
     */
    public TBLClassicPageBase setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    /**
     * Set the page id for this page units.
     *
     * @param pageId a String describing the page id. Use one of {@link TBLAppearancePageId} or set plain String
     * @return This object for method chaining
     * @see TBLAppearancePageId
     * @see TBLClassicPageBase
     * @see TBLClassicUnit
     */
    public TBLClassicPageBase setPageId(String pageId) {
        mPageId = pageId;
        return this;
    }

    /**
     * Provide specific parameters
     *
     * @param extraProperties a Hashmap of properties
     * @return This object for method chaining
     * @see TBLClassicUnit
     */
    public TBLClassicPageBase setPageExtraProperties(HashMap<String, String> extraProperties){
        TBLLogger.d("TaboolaSDK", "API:TBLClassicPagesetPageExtraProperties() - extraProperties = " + extraProperties);
        // Null or empty input leaves the page unchanged.
        if (extraProperties == null || extraProperties.isEmpty()) {
            return this;
        }
        for (String extraPropertyKey : extraProperties.keySet()) {
            String extraPropertyValue = extraProperties.get(extraPropertyKey);
            String fetchPolicy;
            switch (TBLExtraProperty.getExtraProperty(extraPropertyKey)) {
                case SET_FETCH_POLICY:
                    // Only "0" and "1" are converted; any other value, including an empty string,
                    // falls back to the stored config value. A null value would throw here.
                    if (extraPropertyValue.equals("0") || extraPropertyValue.equals("1")) {
                        fetchPolicy = FetchPolicy.covertFetchPolicy(Integer.parseInt(extraPropertyValue));
                    } else {
                        fetchPolicy = null;
                    }
                    //if the new value is good it will override, if null it will get the old one and restore that value
                    extraPropertyValue =
                            fetchPolicy == null ? (String) mTBLConfigManager.getConfigValue(extraPropertyKey, extraPropertyValue) : fetchPolicy;
                    // Writes back to config so the accepted or restored policy persists beyond
                    // this page.
                    mTBLConfigManager.set(extraPropertyKey, extraPropertyValue);//override or restore
                    mTBLClassicFetchManager.setFetchQueuePolicy(extraPropertyValue);
                    break;
                case KEEP_VIEW_ID:
                    // An existing config value wins over the passed one; the passed string is used
                    // only when config has no entry.
                    mShouldKeepViewId = (boolean) mTBLConfigManager.getConfigValue(extraPropertyKey, Boolean.parseBoolean(extraPropertyValue));
                    mTBLConfigManager.set(extraPropertyKey, mShouldKeepViewId);
                    break;
                default:
                    // Property not recognized by the SDK
                    // Keeping the property to be sent to server as is
                    mUnrecognizedExtraProperties.put(extraPropertyKey, extraPropertyValue);
                    break;
            }
        }
        return this;
    }

    HashMap<String, String> getUnrecognizedExtraProperties() {
        return mUnrecognizedExtraProperties;
    }

    public TBLClassicPageBase setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    /**
     * An optional parameter to help identify a specific logical subset of loaded units.
     *
     * @param tag a String to set as a Tag
     * @return This object for method chaining
     * @see TBLClassicPageBase
     * @see TBLClassicUnit
     */
    public TBLClassicPageBase setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * This method is used to create a new Stories Unit using {@link TBLStoriesUnit#TBLStoriesUnit(Context, TBLStoriesListener)}
     * The buildStoriesUnit method will construct a new {@link TBLClassicUnit}, match its {@link TBLClassicListener} to the
     * setTBLStoriesListener property in TBStoriesUnit, and then add the stories unit to the page.
     *
     * @param context  is an Android Context
     * @param placement - Stories algorithm might use the placement name in order to match an ad, consult with the Taboola Appearance Publisher Manager for proper names.
     * @param mode      - The mode should refer to your page layout, as several rec strategies are supported. Higher numbers provide worse results (do not use this functionality without consulting your Taboola Appearance Manager to ensure the correct values are in use, higher number might reflect live A/B test).
     * @param listener  - The listener's callbacks reflects on events that occur while the rendering and communications operate.
     * @return Returns a {@link TBLStoriesUnit} object
     * @see TBLMode.MODE_STORIES
     * @see TBLStoriesPlacement
     */
    public TBLStoriesUnit buildStoriesUnit(Context context, String placement, String mode, TBLStoriesListener listener) {
        TBLStoriesUnit tblStoriesUnit = new TBLStoriesUnit(context, listener);
        addStoriesUnitToPage(context, tblStoriesUnit, placement, mode, listener);
        return tblStoriesUnit;
    }

    /**
     * Provides the ability to add an existing {@link TBLStoriesUnit} to the page
     * Building a Stories Unit requires setting a {@link TBLStoriesListener}. For requirements see item from {@link #build(Context, String, String, int, TBLClassicListener)}
     *
     * @param context        is an Android Context
     * @param tblStoriesUnit is the {@link TBLStoriesUnit} you want to attach to the page
     * @param placement      - Stories algorithm might use the placement name in order to match an ad, consult with the Taboola Appearance Publisher Manager for proper names.
     * @param mode           - The mode should refer to your page layout, as several rec strategies are supported. Higher numbers provide worse results (do not use this functionality without consulting your Taboola Appearance Manager to ensure the correct values are in use, higher number might reflect live A/B test).
     * @param listener       - The listener's callbacks reflects on events that occur while the rendering and communications operate.
     */
    public void addStoriesUnitToPage(Context context, TBLStoriesUnit tblStoriesUnit, String placement, String mode, TBLStoriesListener listener) {
        if (tblStoriesUnit == null) {
            TBLLogger.e(TAG, "Error adding Stories Unit to Page, internal ClassicUnit is null.");
            return;
        }

        // A null listener is logged but does not stop the unit from being added.
        if (listener == null)
            TBLLogger.e(TAG, "Notice, tblStoriesListener is null..");
        else
            tblStoriesUnit.setTBLStoriesListener(listener);

        TBLClassicUnit tblClassicUnit = new TBLClassicUnit(context, mTBLClassicFetchManager, listener, mTBLNetworkManager, mTBLConfigManager, mTBLPublisherInfo, mTBLAdvertisingIdInfo, mTBLMonitorHelper, mTBLSessionHolder, mITBLDemand);
        // mark the ClassicUnit to keep its dependencies
        HashMap<String, String> storiesHashMap = new HashMap<String, String>() {{
            put("keepDependencies", "true");
        }};
        tblClassicUnit.setUnitExtraProperties(storiesHashMap);

        // placement type 3 is used for the stories unit
        addUnitToPage(tblClassicUnit, placement, mode, 3, listener);
        // The stories unit is wired to the classic unit only after it is configured and tracked by
        // the page.
        tblStoriesUnit.setupClassicUnit(tblClassicUnit);
    }

    /**
     * Creates a new {@link TBLClassicUnit}.
     * <p>
     *
     * @param context       is an Android Context
     * @param placement     - Most of Taboola's algorithm might use the placement name in order to match an ad, consult with the Taboola Appearance Publisher Manager for proper names.
     * @param mode          - The mode should refer to your page layout, as several rec strategies are supported. Higher numbers provide worse results (do not use this functionality without consulting your Taboola Appearance Manager to ensure the correct values are in use, higher number might reflect live A/B test).
     * @param placementType - The placement type is one of {@link TBLWebViewManager#PLACEMENT_TYPE_THUMBNAILS_GRID}, {@link TBLWebViewManager#PLACEMENT_TYPE_TEXT}, {@link TBLWebViewManager#PLACEMENT_TYPE_FEED} or {@link TBLWebViewManager#PLACEMENT_TYPE_ADD_ON}
     * @param listener      - The listener's callbacks reflects on events that occur while the rendering and communications operate.
     * @return a {@link TBLClassicUnit} object
     */
    public TBLClassicUnit build(Context context, String placement, String mode, int placementType,
                                TBLClassicListener listener) {
        TBLLogger.d("TaboolaSDK", "API:TBLClassicPagebuild() - placement: " + placement + " mode: " + mode + " placementType: " + placementType);
        TBLClassicUnit tblClassicUnit = new TBLClassicUnit(context, mTBLClassicFetchManager, listener, mTBLNetworkManager, mTBLConfigManager, mTBLPublisherInfo, mTBLAdvertisingIdInfo, mTBLMonitorHelper, mTBLSessionHolder, mITBLDemand);
        addUnitToPage(tblClassicUnit, placement, mode, placementType, listener);

        return tblClassicUnit;
    }

    /**
     * Creates a new {@link TBLClassicComposeUnit}.
     * <p>
     *
     * @param context       is an Android Context
     * @param placement     - Most of Taboola's algorithm might use the placement name in order to match an ad, consult with the Taboola Appearance Publisher Manager for proper names.
     * @param mode          - The mode should refer to your page layout, as several rec strategies are supported. Higher numbers provide worse results (do not use this functionality without consulting your Taboola Appearance Manager to ensure the correct values are in use, higher number might reflect live A/B test).
     * @param placementType - The placement type is one of PLACEMENT_TYPE_GRID, PLACEMENT_TYPE_MIX, PLACEMENT_TYPE_TEXT, PLACEMENT_TYPE_FEED or PLACEMENT_TYPE_ADD_ON
     * @param listener      - The listener's callbacks reflects on events that occur while the rendering and communications operate.
     * @return a {@link TBLClassicComposeUnit} object
     */
    public TBLClassicComposeUnit buildComposeUnit(Context context, String placement, String mode, int placementType,
                                                  TBLClassicListener listener) {
        TBLLogger.d("TaboolaSDK", "API:TBLClassicPagebuildComposeUnit() - placement: " + placement + " mode: " + mode + " placementType: " + placementType);
        TBLClassicComposeUnit tblClassicComposeUnit = new TBLClassicComposeUnit(context, mTBLClassicFetchManager, listener, mTBLNetworkManager, mTBLConfigManager, mTBLPublisherInfo, mTBLAdvertisingIdInfo, mTBLMonitorHelper, mTBLSessionHolder, mITBLDemand);
        addUnitToPage(tblClassicComposeUnit, placement, mode, placementType, listener);
        return tblClassicComposeUnit;
    }

    /**
     * This provides the ability to add an existing {@link TBLClassicUnit} to the page
     * Configuring {@link TBLClassicUnit} requires setting a {@link TBLClassicListener} using setTBLClassicLister(...)
     *
     * @param tblUnit  is the {@link TBLClassicUnit} you want to attach to the page
     * @param listener - The listener's callbacks reflects on events that occur while the rendering and communications operate.
     */
    public void addUnitToPage(TBLClassicUnit tblUnit, String placement, String mode, int placementType, TBLClassicListener listener) {
        TBLLogger.d("TaboolaSDK", "API:TBLClassicPageaddUnitToPage() - placement: " + placement + " mode: " + mode + " placementType: " + placementType);
        // A null listener is only logged; the unit is still configured and tracked without one.
        if (listener == null)
            TBLLogger.e(TAG, "Notice, tblClassicListener is null..");
        else
            tblUnit.setTBLClassicListener(listener);

        configureUnit(tblUnit, placementType, mPageUrl, mPageType, placement, mode);

        //keep track of all these widgets added to this page
        mCreatedWidgets.add(new SoftReference<>(tblUnit));
    }


    /**
     * Copies page-level settings onto the unit; empty strings and null values are skipped so the
     * unit keeps its own defaults.
     */
    private void configureUnit(TBLClassicUnit tblUnit, int placementType, String pageUrl, String pageType, String placement, String mode) {
        // Keeps a fetch manager the unit already has and supplies the page's only when it is
        // missing.
        if (tblUnit.getTBLClassicFetchManager() == null) {
            tblUnit.setClassicFetchManager(mTBLClassicFetchManager);
        }
        tblUnit.setPlacementType(placementType);
        tblUnit.setPageUrl(pageUrl);
        tblUnit.setPageType(pageType);
        tblUnit.setPlacement(placement);
        tblUnit.setMode(mode);
        tblUnit.setAddedToPage();
        if (mProgressBarEnabled != null) {
            tblUnit.setProgressBarEnabled(mProgressBarEnabled);
        }
        if (mProgressColor != null) {
            tblUnit.setProgressBarColor(mProgressColor);
        }
        if (mProgressBarDuration != null) {
            tblUnit.setProgressBarDuration(mProgressBarDuration);
        }
        if (!TextUtils.isEmpty(mOptionalWidgetStyle)) {
            tblUnit.setOptionalWidgetStyle(mOptionalWidgetStyle);
        }
        if (!TextUtils.isEmpty(mMediatedVia)) {
            tblUnit.setMediatedVia(mMediatedVia);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            tblUnit.setUserId(mUserId);
        }
        if (!TextUtils.isEmpty(mTargetType)) {
            tblUnit.setTargetType(mTargetType);
        }
        if (!TextUtils.isEmpty(mPageId)) {
            tblUnit.setPageId(mPageId);
        }
        if (mUnrecognizedExtraProperties != null) {
            tblUnit.setUnitExtraProperties(mUnrecognizedExtraProperties);
        }
        if (!TextUtils.isEmpty(mPublisher)) {
            tblUnit.setPublisherName(mPublisher);
        }
        if (!TextUtils.isEmpty(mTag)) {
            tblUnit.setTag(mTag);
        }
        // Passed even when null, unlike the other optional settings.
        tblUnit.setAutoResizeHeight(mAutoResizeHeight);
        tblUnit.setShouldKeepViewId(mShouldKeepViewId);
        // View id is set after the keep-view-id flag so the unit gets the page id or a distinct
        // one per the current setting.
        mClassicPageCommonFunctionality.setViewIdToUnit(tblUnit, mRequireDistinctViewIdsOnUnits, mPageViewId);

        // Runs last so the type adjustment sees all the properties set above.
        tblUnit.adjustUnitToType(placementType, false);
    }

    /***
     * Replaces the fetch manager of this page, used by tests.
     *
     * @param mockFetchQueue
     */
    void setTaboolaClassicFetchManagerMock(TBLClassicFetchManager mockFetchQueue) {
        mTBLClassicFetchManager = mockFetchQueue;
    }
}
