/*
 * Keeps one rewarded-ad slot for a zone id on top of a RewardModule and relays its events to a
 * caller's RewardListener. setObject builds the module, setListener wraps the caller's listener
 * around it, and load, show and isLoaded delegate to the module. load first checks the SDK init
 * status and rebuilds the module when AdOption reports a changed user. The static auto-reload flag
 * and instance map are shared by every subclass.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.reward.RewardListener;

import java.util.HashMap;
import java.util.Map;

public class BaseReward {

    /**
     * Shared by all instances; when true, each relayed onShowAd calls load() at once, so a new
     * request starts as soon as an ad is shown.
     */
    protected static boolean sAutoReload = true;
    /**
     * One entry per zone id, filled by the getInstance of subclasses such as Cocos2dxReward; a
     * second call with the same zone returns the cached object.
     */
    protected static Map<String, BaseReward> mInstanceMap = new HashMap<>();

    protected Activity mActivity;
    protected Context mContext;
    protected RewardModule mReward;
    protected String mZoneid;
    protected RewardListener mListener;

    protected BaseReward(Activity activity, String zoneId) {
        this(activity);
        mZoneid = zoneId;
    }

    protected BaseReward(Activity activity) {
        setActivity(activity);
    }

    /**
     * Leaves mActivity and mContext null until setActivity is called.
     */
    protected BaseReward(String zoneId) {
        mZoneid = zoneId;
    }

    public void setActivity(Activity activity){
        mActivity = activity;
        mContext = activity;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * setAdInfo must run before setObhVersion, because the version is written into the entry that
     * setAdInfo creates. The new module starts idle with no listener, so setListener has to be
     * called again afterwards, as load does.
     */
    protected void setObject() {
        mReward = new RewardModule(mActivity);
        mReward.setAdInfo(mZoneid);
        mReward.setObhVersion(Constant.getSDKVersion());
    }

    /**
     * The listener is stored even when no module exists yet, but it is only attached to a module
     * that already exists; calling this before setObject leaves the module with no listener until
     * the next call.
     */
    public void setListener(RewardListener listener){
        mListener = listener;
        if(mReward != null){
            mReward.setRewardListener(new RewardListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onLoadAd(bmAdInfo);
                    }
                }

                @Override
                public void onShowAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onShowAd(bmAdInfo);
                    }

                    // The module resets to idle when it shows, so this load() starts a fresh
                    // request rather than replaying the old ad.
                    if(sAutoReload){
                        load();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if(mListener != null){
                        mListener.onLoadFailAd(bmAdError);
                    }
                }

                @Override
                public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onShowFailAd(bmAdError, bmAdInfo);
                    }
                }

                @Override
                public void onCompleteAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onCompleteAd(bmAdInfo);
                    }
                }

                @Override
                public void onCloseAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onCloseAd(bmAdInfo);
                    }
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onClickAd(bmAdInfo);
                    }
                }

                @Override
                public void onSkipAd(BMAdInfo bmAdInfo) {
                    if(mListener != null){
                        mListener.onSkipAd(bmAdInfo);
                    }
                }
            });
        }
    }

    public void load() {
        // When init has not finished, error 100 goes to the listener and no request is made.
        if(!BaseAuthTask.getInitStatus()){
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if(mListener != null){
                mListener.onLoadFailAd(bmAdError);
            }
            return;
        }
        // A user change throws away the current module, including any ad already loaded, and
        // re-attaches the stored listener to the new one.
        if(AdOption.getInstance().isChangedUser()){
            setObject();
            setListener(mListener);
        }

        if(mReward != null){
            mReward.load();
        }
    }

    /**
     * When nothing is loaded this starts a load instead, so the caller sees onLoadAd later and
     * must call show again; with no module it does nothing.
     */
    public void show() {
        if(mReward != null){
            if(isLoaded()){
                mReward.show();
            }
            else {
                load();
            }
        }
    }

    public boolean isLoaded() {
        if(mReward != null){
            return mReward.isLoaded();
        }
        else {
            return false;
        }
    }

    /**
     * Swapping the module does not attach the stored listener to it; call setListener after this.
     */
    protected void setBaseReward(RewardModule rewardModule) {
        mReward = rewardModule;
    }

    protected RewardModule getBaseReward() {
        return mReward;
    }

    public static void setAutoReload(boolean autoReload){
        sAutoReload = autoReload;
    }
}
