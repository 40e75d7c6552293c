/*
 * Loads and shows a rewarded video through the TTAdSdk ad library on behalf of a BaseReward host.
 * loadReward stores the host, entry, options and label entry in fields, starts SDK init with
 * privacy flags, and returns the fixed code at once. Loading continues asynchronously in
 * loadPangleAd once init succeeds. Show, click, close, reward and skip events go to the host, and
 * a loaded ad waits in mTTRewardVideoAd for Show.
 */
package com.prilatec.adapter.fnc.reward;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardPangle {
  private BaseReward mReward;
  /**
   * Stays null until onRewardVideoAdLoad runs, so calling Show before the load finishes does
   * nothing.
   */
  private TTRewardVideoAd mTTRewardVideoAd = null;
  private AdEntry adEntry = null;
  private AdOption adOpt = null;
  private ARPMEntry mLabelEntry;
  /**
   * Used as the tag of every log write here, returned by loadReward, and copied to the host's
   * nSuccesCode once an ad loads.
   */
  private static final String SUCCESS_CODE = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
/**
 * appid 와 zoneid 를 할당하기
 */

  private String APP_ID = null;
  private String ZONE_ID = null;

  public String loadReward(BaseReward reward, AdEntry adinfo, AdOption adOpt, ARPMEntry labelEntry){

    try {
      mReward=reward;
      this.adOpt=adOpt;
      this.adEntry=adinfo;
      mLabelEntry = labelEntry;
      // The entry's ad code becomes the SDK app id, and its pub id becomes the slot code id that
      // loadPangleAd requests.
      APP_ID = adinfo.getAdcode();
      ZONE_ID = adinfo.getPubid();
      TTAdConfig.Builder initBuilder = new TTAdConfig.Builder()
              .appId(APP_ID)
              .supportMultiProcess(false);
      Consent mConsent = new Consent(reward.getContext());
      // The GDPR flag is 0 only when device info use is on and the GDPR consent status is UNUSE;
      // all other cases, including info use off, send 1.
      if(mConsent.isInfoUse()){
        if(mConsent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
          initBuilder.setGDPR(0);
        }else {
          initBuilder.setGDPR(1);
        }

      }else{
        // 기기 정보를 사용하지 않는 경우
        initBuilder.setGDPR(1);
      }
      // The CCPA flag follows the child-directed option: 1 when set, 0 otherwise.
      if(adOpt.isChildDirected())
        initBuilder.setCCPA(1);
      else
        initBuilder.setCCPA(0);
      // Init is asynchronous, so loadReward returns before either callback runs and the host
      // learns the outcome only through loadFailed or a later loadAd.
      TTAdSdk.init(reward.getContext(), initBuilder.build(), new TTAdSdk.InitCallback() {
        @Override
        public void success() {
          FNCLog.write(SUCCESS_CODE,"init Success : ");
          loadPangleAd();
        }

        @Override
        public void fail(int code,String msg) {
          FNCLog.write(SUCCESS_CODE,"init Fail : ["+code+"]["+msg+"]");
          // An init failure is reported on the UI thread of the host's current activity.
          mReward.getCurrentActivity().runOnUiThread(new Runnable(){
            public void run(){
              mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
            }
          });
        }
      });

    } catch (Exception e) {
      // An exception while configuring or starting init is reported as a generic failure on the
      // calling thread, and the code is still returned.
      FNCLog.write(SUCCESS_CODE,"Exception loadAdview : " + e.getMessage());
      mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adinfo);
    }

    return SUCCESS_CODE;
  }

  /**
   * Runs only from the init success callback, once the ad manager is available, and requests one
   * reward video for ZONE_ID.
   */
  private void loadPangleAd() {
    // sdk 초기화가 완료되면 createAdNative
    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mReward.getContext());

    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(ZONE_ID)
            .build();

    mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        FNCLog.write(SUCCESS_CODE,"onError : " + ZONE_ID);
        FNCLog.write(SUCCESS_CODE,"errorMsg : " + message);
        // Error code 20001 is reported to the host as no-fill, and any other code as a generic
        // failure.
        if(code == 20001)
          mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
        else
          mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        FNCLog.write(SUCCESS_CODE,"onRewardVideoAdLoad.");
        mTTRewardVideoAd = ad;
        // The listener is attached before loadAd tells the host, so a Show made right after that
        // notification already forwards events.
        mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

          @Override
          public void onAdShow() {
            FNCLog.write(SUCCESS_CODE,"onAdShow.");
            mReward.loadOpened(adEntry);
          }

          @Override
          public void onAdVideoBarClick() {
            FNCLog.write(SUCCESS_CODE,"onAdVideoBarClick.");
            mReward.loadClicked(adEntry);
          }

          @Override
          public void onAdClose() {
            FNCLog.write(SUCCESS_CODE,"onAdClose.");
            mReward.loadClosed(adEntry);
          }

          @Override
          public void onVideoComplete() {
            FNCLog.write(SUCCESS_CODE,"onVideoComplete.");

          }

          @Override
          public void onVideoError() {
            FNCLog.write(SUCCESS_CODE,"onVideoError.");
          }

          @Override
          public void onRewardVerify(boolean b, int i, String s) {
            FNCLog.write(SUCCESS_CODE,"onRewardVerify.");
            // loadCompleted is called whatever the verify arguments are.
            mReward.loadCompleted(adEntry);
          }

          @Override
          public void onSkippedVideo() {
            FNCLog.write(SUCCESS_CODE,"onSkippedVideo.");
            mReward.loadSkipped(adEntry);
          }
        });

        mReward.nSuccesCode=SUCCESS_CODE;
        mReward.loadAd(adEntry);

      }

      @Override
      public void onRewardVideoCached() {
        FNCLog.write(SUCCESS_CODE,"onRewardVideoCached.");
      }
    });
  }
  /**
   * Shows the loaded ad in the host's current activity, notifies the host, and hands the label
   * entry to its label handler; before a successful load it does nothing.
   */
  public void Show() {
    if (mTTRewardVideoAd != null) {
      mTTRewardVideoAd.showRewardVideoAd(mReward.getCurrentActivity());
      mReward.showAd(adEntry);
      mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, SUCCESS_CODE);
    }
  }
}
