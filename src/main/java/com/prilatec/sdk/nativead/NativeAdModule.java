/*
 * Loads one native ad into this FrameLayout by walking a list of AdEntry candidates until one
 * network fills. The caller sets the zone with setAdInfo, registers view IDs with
 * setViewForInteraction and calls load(). AdidTask then reads the advertising ID on an IO thread
 * and runs DataParsingTask, whose complete callback stores the candidate list and calls
 * callAdNetwork. callAdNetwork builds a network adapter by reflection and passes it this module,
 * the container and the registered views; loadSuccess, loadFailed and onClicked are the callbacks
 * it can use. mAdinfo, mAdList and nFailCount hold the shared position in the list; onPause and
 * onResume restart or tear down the cycle.
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.util.List;

public class NativeAdModule extends FrameLayout {

    /**
     * Stays null when a constructor receives a Context that is not an Activity.
     */
    private Activity mActivity;
    /**
     * Adapter from the latest callAdNetwork attempt, assigned even when creation returned null;
     * onPause pauses and destroys it.
     */
    private NativeAdBidmad AdNetworkAdapter = null;
    /**
     * Entry being tried right now; replaced on each step of the list and by the weighted pick.
     */
    protected AdEntry mAdinfo;
    /**
     * Candidate list delivered by DataParsingTask; its size bounds how many networks loadFailed
     * will try.
     */
    protected List<AdEntry> mAdList;
    /**
     * Passed as the last argument to every adapter constructor.
     */
    protected ARPMEntry labelInfo; // arpm 라벨 정보
    public ARPMLabel mArpmLabel;
    /**
     * Index into mAdList of the current attempt; reset to 0 on a new list, on success and after
     * the list is exhausted.
     */
    private int nFailCount = 0;
    private DeviceInfo info;
    private LayoutInflater mLayoutInflater;
    /**
     * Layout resource that createDetailView inflates on each network attempt.
     */
    private int mDetailLayoutID;
    private Context mContext;
    private TextView mTitleView, mBodyView;
    private ImageView mIconView, mMainImage;
    private Button mAdCallToAction;
    private View mDetailLayout; // 네이티브 광고 디테일 레이아웃
    /**
     * Created invisible in initUI and added to this view only in loadSuccess.
     */
    private FrameLayout mContainerLayout; // 네이티브 광고 레이아웃
    private String sHouseTitleText, sHouseBodyText, sHouseButtonText;
    /**
     * Drawable resource IDs for the house ad; 0 means unset, and loadHouseAd then leaves that
     * image alone.
     */
    private int iHouseIconImage, iHouseMainImage;
    /**
     * View IDs looked up inside the inflated detail layout, not inside this view.
     */
    private int mMainImageID, mTitleID, mTextID, mIconID, mActionID;
    private NativeListener mNativeListener = null;
    /**
     * Set by onEnded and consumed by onPause, which reloads instead of tearing down.
     */
    private boolean isEnded = false;

    /**
     * Must run before setObhVersion and load, both of which use mAdinfo.
     */
    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    public void setObhVersion(String ver) {
        mAdinfo.setObhversion(ver);
    }

    public Activity getCurrentActivity(){
        return mActivity;
    }

    public NativeAdModule(Activity activity) {
        super(activity);
        mActivity = activity;
        // The application context is kept, so views created from mContext are not tied to the
        // Activity.
        mContext = mActivity.getApplicationContext();
        initUI();
    }

    public NativeAdModule(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        initUI();
    }

    public NativeAdModule(Context context) {
        super(context);
        mContext = context;

        // Only an Activity context fills mActivity; otherwise getCurrentActivity returns null.
        if (context instanceof Activity)
            mActivity = (Activity) context;
        initUI();
    }

    public NativeAdModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        if (context instanceof Activity)
            mActivity = (Activity) context;
        initUI();
    }

    /**
     * Exceptions are only logged, so a failure here can leave the container, DeviceInfo or
     * inflater unset.
     */
    protected void initUI() {
        try {
            mContainerLayout = new FrameLayout(mContext);
            mContainerLayout.setVisibility(View.INVISIBLE);
            info = new DeviceInfo(mContext);
            info.getDeviceInfo();
            mLayoutInflater = LayoutInflater.from(getContext());
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad BaseNativeAd initUI error : " + e.toString());
        }
    }

    /**
     * Only records IDs; nothing is inflated until callAdNetwork runs createDetailView.
     */
    public void setViewForInteraction(int layoutId, int mainImageId, int iconId, int bodyId, int titleId, int actionId) {
        try {
            mDetailLayoutID = layoutId;
            setMainImageID(mainImageId);
            setIconID(iconId);
            setTextID(bodyId);
            setTitleID(titleId);
            setActionID(actionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside callAdNetwork's IO-thread callable on every attempt, so each network gets a
     * freshly inflated layout. The root is null, so the layout is not attached to any parent here.
     * IDs missing from the layout give null views.
     */
    private void createDetailView() {
        try {
            View nativeView = mLayoutInflater.inflate(mDetailLayoutID, null);
            mDetailLayout = nativeView;
            ImageView mImageView = nativeView.findViewById(getMainImageID());
            ImageView mIconView = nativeView.findViewById(getIconID());
            TextView mBodyView = nativeView.findViewById(getTextID());
            TextView mTitleView = nativeView.findViewById(getTitleID());
            Button mActionView = nativeView.findViewById(getActionID());
            setMainImage(mImageView);
            setIconImage(mIconView);
            setBodyText(mBodyView);
            setTitleText(mTitleView);
            setAdCallToAction(mActionView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMainImageID(int mainImageID) {
        mMainImageID = mainImageID;
    }

    private void setTitleID(int titleID) {
        mTitleID = titleID;
    }

    private void setTextID(int textID) {
        mTextID = textID;
    }

    private void setIconID(int iconID) {
        mIconID = iconID;
    }

    private void setActionID(int actionID) {
        mActionID = actionID;
    }

    private int getMainImageID() {
        return mMainImageID;
    }

    private int getTitleID() {
        return mTitleID;
    }

    private int getTextID() {
        return mTextID;
    }

    private int getIconID() {
        return mIconID;
    }

    private int getActionID() {
        return mActionID;
    }

    public View getNativeAdInnerContainer() {
        return mDetailLayout;
    }

    public FrameLayout getNativeAdContainer() {
        return mContainerLayout;
    }

    public int getDetailLayoutID() {
        return mDetailLayoutID;
    }

    /**
     * These view setters are also called by createDetailView, which overwrites any view set here
     * on each attempt.
     */
    public void setIconImage(ImageView body) {
        mIconView = body;
    }

    public ImageView getIconImage() {
        return mIconView;
    }

    public void setTitleText(TextView title) {
        mTitleView = title;
    }

    public TextView getTitleText() {
        return mTitleView;
    }

    public void setBodyText(TextView body) {
        mBodyView = body;
    }

    public TextView getBodyText() {
        return mBodyView;
    }

    public void setMainImage(ImageView body) {
        mMainImage = body;
    }

    public ImageView getMainImage() {
        return mMainImage;
    }

    public void setAdCallToAction(Button body) {
        mAdCallToAction = body;
    }

    public Button getAdCallToAction() {
        return mAdCallToAction;
    }

    /**
     * The house values are read only by loadHouseAd.
     */
    public void setHouseTitleText(String title) {
        sHouseTitleText = title;
    }

    public String getHouseTitleText() {
        return sHouseTitleText;
    }

    public void setHouseBodyText(String title) {
        sHouseBodyText = title;
    }

    public String getHouseBodyText() {
        return sHouseBodyText;
    }

    public void setHouseIconImage(int title) {
        iHouseIconImage = title;
    }

    public int getHouseIconImage() {
        return iHouseIconImage;
    }

    public void setHouseMainImage(int title) {
        iHouseMainImage = title;
    }

    public int getHouseMainImage() {
        return iHouseMainImage;
    }

    public void setHouseAdCallToActionText(String title) {
        sHouseButtonText = title;
    }

    public String getHouseAdCallToActionText() {
        return sHouseButtonText;
    }

    /**
     * 자사광고를 로드합니다.
     */
    public void loadHouseAd() {
        // Each part is applied only when both its view and its house value exist, so a partly
        // configured house ad fills what it can.
        LogUtil.write_Log("", "loadHouseAd : " + getHouseTitleText());

        // 타이틀
        if (getTitleText() != null && getHouseTitleText() != null) {
            getTitleText().setText(getHouseTitleText());
        }

        // 바디(네이티브 디테일 텍스트)
        if (getBodyText() != null && getHouseBodyText() != null) {
            getBodyText().setText(getHouseBodyText());

        }

        // 아이콘&메인 이미지
        if (getIconImage() != null && getHouseIconImage() != 0) {
            // The house images are set on the icon and main image views.
            RelativeLayout.LayoutParams lp_icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView mCreativeImageView_icon = new ImageView(getContext());
            mCreativeImageView_icon.setLayoutParams(lp_icon);
            mCreativeImageView_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            mCreativeImageView_icon.setImageResource(getHouseIconImage());
            // The house drawable is applied directly to the icon view from the detail layout.
            getIconImage().setImageResource(getHouseIconImage());
        }
        if (getMainImage() != null && getHouseMainImage() != 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView mCreativeImageView = new ImageView(getContext());
            mCreativeImageView.setLayoutParams(lp);
            mCreativeImageView.setAdjustViewBounds(false);
            mCreativeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mCreativeImageView.setImageResource(getHouseMainImage());
            // Same for the main image: the resource goes straight onto the registered view.
            getMainImage().setImageResource(getHouseMainImage());
        }

        // 버튼(cta)
        LogUtil.write_Log("", "getAdCallToAction() : " + getAdCallToAction());
        // The button is shown whenever it exists, even if no house button text was set.
        if (getAdCallToAction() != null) {
            getAdCallToAction().setText(getHouseAdCallToActionText());
            getAdCallToAction().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call starts a new AdidTask and fetches a new candidate list; onResume and onPause also
     * call this.
     */
    public void load() {
        new AdidTask(this).execute();
    }

    /**
     * Checks icon, body, title, then button, and returns false at the first null. The main image
     * is not required.
     */
    private boolean checkRequiredView() {
        try {
            if (getIconImage() == null)
                throw new Exception("You inputted an invalid IconView ID. Please check setViewForInteraction.");
            else if (getBodyText() == null)
                throw new Exception("You inputted an invalid BodyText ID. Please check setViewForInteraction.");
            else if (getTitleText() == null)
                throw new Exception("You inputted an invalid TitleText ID. Please check setViewForInteraction.");
            else if (getAdCallToAction() == null)
                throw new Exception("You inputted an invalid Action Button ID. Please check setViewForInteraction.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setNativeListener(NativeListener listener) {
        mNativeListener = listener;
    }

    /**
     * Does nothing here; being protected, a subclass can override it.
     */
    protected void loadClose() {
    }

    /**
     * Resetting nFailCount makes the next load start from the top of the list. removeNativeAdView
     * detaches the container before each new list and after each failure.
     */
    public void loadSuccess() {
        nFailCount = 0;
        addView(mContainerLayout);
        mContainerLayout.setVisibility(View.VISIBLE);
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);
        if (mNativeListener != null)
            mNativeListener.onLoadAd(createBMAdInfo(mAdinfo));
    }

    /**
     * Moves down the list. Example with three entries starting at index 0: the first failure makes
     * the count 1 and tries entry 1, then 2 tries entry 2, then 3 is not below 3, so a no-show is
     * logged, the listener is told, and the count returns to 0.
     */
    public void loadFailed(String onFailed) {
        nFailCount++;
        removeNativeAdView();
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), onFailed, mAdinfo);
        // 리스트의 개수를 기준으로 다음 광고 호출
        if (nFailCount < mAdList.size()) {
            // 새로운 adinfo 셋팅
            mAdinfo = mAdList.get(nFailCount);
            // 새로운 adinfo 기반으로 호출 시도
            callAdNetwork(mAdinfo.getAdtype());
        } else {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);
            if (mNativeListener != null) {
                // A no-fill result maps to error 111; any other failure reason maps to 301.
                if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(onFailed))
                    mNativeListener.onLoadFailAd(new BMAdError(111).printMsg());
                else
                    mNativeListener.onLoadFailAd(new BMAdError(301));
            }
            nFailCount = 0;
        }
    }

    public void onClicked(String checkImp) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), mAdinfo);
        if (mNativeListener != null)
            mNativeListener.onClickAd(createBMAdInfo(mAdinfo));
    }

    public void onEnded() {
        isEnded = true;
    }

    private void callAdNetwork(String use_network) {
        // Only the first attempt (count 0) goes through weighting. Later attempts come from
        // loadFailed and keep the entry it chose.
        if (nFailCount < 1) {
            // The weighted pick may be any entry, and its weight order becomes the new count so
            // later failures continue after it.
            AdEntry mAdEntry = new AdWeight(mContext, mAdList, ADS.ADTYPE.TYPE_NATIVE.getName()).applyWeight(mAdinfo, 0);
            LogUtil.write_Log("AdWeight", "getOrder : " + mAdinfo.getOrder());

            if (mAdEntry == null) {
                // Jumping to the last index makes the following loadFailed push the count to the
                // list size and end the list at once. Example: with size 3 the count is set to 2,
                // loadFailed makes it 3, and the listener is notified.
                nFailCount = mAdList.size()-1;
                mAdinfo = mAdList.get(nFailCount);
                //no fill
                new BMAdError(114).printMsg();
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                return;
            } else {
                LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + mAdEntry.getOrder());
                nFailCount = mAdEntry.getWeightorder();
                mAdinfo = mAdEntry;
                // The weighted entry's network replaces the one passed in by the caller.
                use_network = mAdEntry.getAdtype();
            }
        } else {
            // Req Log
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);
        }

        LogUtil.write_Log("callAdNetwork", "callAdNetwork : " + ADS.getNetworkName(use_network));
        // The lambdas need an effectively final copy because use_network may have been reassigned
        // above.
        String finalUse_network = use_network;
        // Inflation, class-name lookup and reflective construction run on an IO thread. The
        // constructor must accept the module, entry, container, icon, title, body, main image,
        // button and label info in that order.
        Observable.fromCallable(() -> {
            createDetailView();
            String adapterName = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.NATIVEAD.VALUE, finalUse_network);
            Constructor nativeAdCon = Reflection.getConstructor(adapterName, NativeAdModule.class, AdEntry.class, ViewGroup.class, ImageView.class, TextView.class
                    , TextView.class, ImageView.class, Button.class, ARPMEntry.class);
            NativeAdBidmad nativeAdNetwork = new Reflection<NativeAdBidmad>().createInstance(nativeAdCon
                    , NativeAdModule.this, mAdinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdCallToAction(), labelInfo);
            // Assigned before the null check, so a failed creation leaves AdNetworkAdapter null
            // for onPause.
            AdNetworkAdapter = nativeAdNetwork;
            if (nativeAdNetwork == null) {
                throw new Exception(adapterName + " is not supported!!");
            }
            return nativeAdNetwork;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    LogUtil.write_Log("callAdNetwork", "complete : " + ADS.getNetworkName(finalUse_network));
                })
                .subscribe(nativeAd -> {
                    LogUtil.write_Log("callAdNetwork", "next : " + ADS.getNetworkName(finalUse_network));
                    // observeOn has moved delivery to the main thread, so the adapter starts
                    // loading there.
                    nativeAd.loadAd();
                }, e -> {
                    LogUtil.write_Log("callAdNetwork", "error : " + ADS.getNetworkName(finalUse_network));
                    new BMAdError(115).printMsg(null, e.getMessage());
                    // Any creation error, including an unsupported adapter, is treated like a
                    // network failure and moves to the next entry.
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                });
    }

    private void removeNativeAdView() {
        // Detaches the container from this view and clears whatever the previous adapter put into
        // it.
        removeAllViews();
        mContainerLayout.removeAllViews();

    }

    public void onPause() {
        if (getContext() != null) {
            // After onEnded, a pause starts a fresh load; otherwise the current adapter is paused
            // and destroyed.
            if (isEnded) {
                isEnded = false;
                load();
            } else {
                if (AdNetworkAdapter != null) {
                    AdNetworkAdapter.onPause();
                    AdNetworkAdapter.onDestroy();
                }
            }
        }
    }

    public void onResume() {
        if (getContext() != null) {
            // Every resume fetches a new list and starts over.
            load();
        }
    }

    public boolean isDelayedLoadAdNetwork() {
        // True only when the current entry's type matches one of these six network constants.
        return (mAdinfo.getAdtype().equals(ADS.AD_GOOGLE_ADMOB) ||
                mAdinfo.getAdtype().equals(ADS.AD_GOOGLE_ADMOB_OB) ||
                mAdinfo.getAdtype().equals(ADS.AD_GOOGLE_ADMANAGER) ||
                mAdinfo.getAdtype().equals(ADS.AD_ADFIT) ||
                mAdinfo.getAdtype().equals(ADS.AD_TEADS) ||
                mAdinfo.getAdtype().equals(ADS.AD_PANGLE)
        );
    }

    private BMAdInfo createBMAdInfo(AdEntry adEntry) {
        try{
            // Width and height are stored as strings and parsed here.
            return new BMAdInfo(ADS.getNetworkName(adEntry.getAdtype())
                    , ADS.ADTYPE.TYPE_NATIVE.getName()
                    , new Size(Integer.parseInt(adEntry.getWidth()), Integer.parseInt(adEntry.getHeight()))
                    , adEntry.getRealzoneid());
        }catch (Exception e){
            // Any parse or lookup failure yields an info object with no size or zone ID instead of
            // an exception.
            BMAdInfo bmAdInfo = new BMAdInfo(ADS.getNetworkName("")
                    , ADS.ADTYPE.TYPE_NATIVE.getName()
                    , null
                    , null);
            LogUtil.write_Log("", "createBMAdInfo Exception: "+e.getMessage());
            return bmAdInfo;
        }
    }

    /**
     * Runs the advertising-ID lookup and then the list request; each load() creates a new
     * instance.
     */
    private class AdidTask {
        final Object layout;
        Disposable backgroundTask;

        public AdidTask(Object layout) {
            this.layout = layout;
        }

        protected void execute() {
            this.backgroundTask = Observable.fromCallable(() -> {
                        // Defaults to an empty string, so a failed lookup is only logged and the
                        // list request still proceeds.
                        String adid = "";
                        try {
                            adid = Common.getADID(getContext());
                        } catch (Exception e) {
                            LogUtil.write_Log("", "ARPMLabel Adid Check Fail : "+e.getMessage());
                        }
                        return adid;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adid -> {
                        // 광고정보 갱신
                        mAdinfo.setCountry(info.getCountry().toUpperCase());
                        // The request uses the country from DeviceInfo, upper-cased just above,
                        // together with the current entry.
                        DataParsingTask task = new DataParsingTask(ADS.ADTYPE.TYPE_NATIVE.getName(), mAdinfo, getContext(), new DataParsingTask.DataParsingTaskCallback() {
                            @Override
                            public void complete(List<AdEntry> adList) {
                                mAdList = adList;
                                nFailCount = 0;
                                // Every new list starts from its first entry, with old ad views
                                // removed before the first attempt.
                                mAdinfo = mAdList.get(nFailCount);
                                removeNativeAdView();
                                // 현재 인덱스의 광고 타입 확인
                                String adType = mAdinfo.getAdtype();
                                callAdNetwork(adType);
                            }
                            @Override
                            public void fail(String msg) {
                                // A failed list request goes straight to the listener with error
                                // 113; no network is tried.
                                if(mNativeListener != null)
                                    mNativeListener.onLoadFailAd(new BMAdError(113).printMsg(null, msg));
                            }
                        });
                        task.start();
                        // The result is delivered through a main-thread post, so backgroundTask is
                        // normally already assigned here and the subscription can dispose of
                        // itself.
                        backgroundTask.dispose();
                    }, e -> {
                        LogUtil.write_Log("","AdidLogApiTask subscribe onError : " + e.toString());
                        // Errors in the ID step are only logged; the listener is not called.
                        new BMAdError(113).printMsg(null, e.getMessage());
                    });
        }
    }

}
