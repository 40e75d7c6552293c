/*
 * Abstract base for reward ad network adapters that RewardModule builds by reflection. The base
 * keeps the module, entry and label info, and reads the activity and its application context from
 * the module. Subclasses supply loading, showing and load state. The lifecycle hooks do nothing by
 * default.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

public abstract class RewardBidmad {

    protected Context mContext;
    protected RewardModule mReward;
    protected AdEntry adEntry;
    protected ARPMEntry mLabelInfo;
    protected Activity mActivity;
    protected boolean isComplete;

    /**
     * Reflection looks up exactly this parameter list, and getCurrentActivity must be non-null at
     * this point.
     */
    public RewardBidmad(RewardModule reward, AdEntry adEntry, ARPMEntry labelInfo) {
        mReward = reward;
        this.adEntry = adEntry;
        this.mLabelInfo = labelInfo;
        mContext = reward.getCurrentActivity().getApplicationContext();
        mActivity = reward.getCurrentActivity();
    }
    /**
     *  Load Reward Ad
     */
    public abstract void loadAd();

    /**
     *  Show Reward Ad
     */
    public abstract void showAd();

    /**
     * Reward Ad의 loading 이 성공했을 경우 true, 아니면 false return 합니다.
     */
    public abstract boolean isLoaded();

    /**
     * RewardModule.onPause calls this and then onDestroy.
     */
    public void onPause(){

    }

    public void onResume(){

    }

    public void onDestroy(){

    }

}
