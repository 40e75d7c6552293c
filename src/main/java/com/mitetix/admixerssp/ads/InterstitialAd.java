package com.mitetix.admixerssp.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

/**
 * 전면 광고 제어 클래스
 *
 * @see android.app.Activity
 */
public class InterstitialAd implements AdListener {
    private AdListener listener;
    private InterstitialAdView interstitialAdView = null;
    public boolean isLoadOnly =false;
    public boolean hasInterstitial = false;

    /**
     * 생성자
     *
     * @param context
     */
    public InterstitialAd(Context context) {
        // A null or non-Activity context leaves the view null. Load and start then report failure
        // code AX_ERR_INIT to the listener.
        if (context == null) {
            return;
        }
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                interstitialAdView = new InterstitialAdView(context);
                // This class sits between the view and the app listener and forwards events with
                // itself as the sender.
                interstitialAdView.setAdViewListener(this);
            } else {
                AdMixerLog.d("InterstitialAd", "InterstitialAdView require activity context.");
            }
        }
    }

    /**
     * 광고 리스너 설정
     *
     * @param adListener
     */
    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * 광고 위치 매니저 설정
     *
     * @param info
     */
    public void setAdInfo(AdInfo info) {
        if (interstitialAdView != null) {
            interstitialAdView.setAdInfo(info);
        }
    }

    /**
     * 전면 광고 로드<br/>
     * 전면광고가 로드되면 AdListener 로 onReceivedAd 이벤트 발생
     *
     * @see com.mitetix.admixerssp.ads.AdListener#onReceivedAd(String, Object)
     * @see com.mitetix.admixerssp.ads.InterstitialAd#hasInterstitial
     */
    public void loadInterstitial() {
        // Set before loading so that showInterstitial works only after loadInterstitial.
        this.isLoadOnly = true;
        if (interstitialAdView != null) {
            interstitialAdView.startLoad(true);
        } else {
            stopInterstitial();
            if (listener != null) {
                listener.onFailedToReceiveAd(this, null, AdMixer.AX_ERR_INIT,
                        "InterstitialAdView require activity context.");
            }
        }
    }

    /**
     * 전면 광고 통계 로딩 + 콘텐츠 로딩 수행
     *
     * @see com.mitetix.admixerssp.ads.InterstitialAd#loadInterstitial()
     * @see com.mitetix.admixerssp.ads.InterstitialAd#hasInterstitial
     */
    public void startInterstitial() {
        // Display mode; showInterstitial ignores ads loaded this way.
        this.isLoadOnly = false;
        if (interstitialAdView != null) {
            interstitialAdView.startLoad(false);
        } else {
            stopInterstitial();
            if (listener != null) {
                listener.onFailedToReceiveAd(this, null, AdMixer.AX_ERR_INIT,
                        "InterstitialAdView require activity context.");
            }
        }
    }

    /**
     * 전면 광고 중지 <br/>
     * <code>loadInterstitial()</code> 로 로딩되었다면 이메소드로 로딩을 중지시킨다. <br/>
     * <code>startInterstitial()</code> 메소드로 광고가 표시된 경우에는 광고를 화면에서 제거시킨다.
     *
     * @see com.mitetix.admixerssp.ads.InterstitialAd#showInterstitial()
     */
    public void stopInterstitial() {
        if (interstitialAdView != null) {
            interstitialAdView.stopLoad();
        }
    }

    /**
     * 전면 광고를 표시한다.
     * <code>loadInterstitial()</code> 메소드로 전면광고를 만든경우 사용된다.
     * <code>startInterstitial()</code> 메소드에서는 지정한 위치에 따라서 자동적으로 표시됨으로 이 메소드를 호출할 필요가 없다.
     *
     * @see com.mitetix.admixerssp.ads.InterstitialAd#loadInterstitial()
     * @see com.mitetix.admixerssp.ads.InterstitialAd#hasInterstitial
     */
    public void showInterstitial() {
        // Shows only ads loaded with loadInterstitial, and each loaded ad only once.
        if ( !this.isLoadOnly ) return;
        if ( !this.hasInterstitial ) return;
        this.hasInterstitial = false;
        if (interstitialAdView != null) {
            interstitialAdView.showInterstitial();
        }
    }

    /**
     * 액티비티 <code>onDestroy()</code> 메소드 안에 호출해야 한다<br/>
     * 전면 광고의 리소스를 제거
     */
    public void onDestroy() {
        stopInterstitial();
    }


    @Override
    public void onEventAd(Object object, AdEvent event) {
        // CLOSE stops loading before the event is forwarded to the app listener.
        if (AdEvent.CLOSE.equals(event)) {
            stopInterstitial();
        }
        if (listener != null) {
            listener.onEventAd(this, event);
        }
    }

    @Override
    public void onFailedToReceiveAd(Object object, String provider, int errorCode, String msg) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, provider, errorCode, msg);
        }
    }

    @Override
    public void onReceivedAd(String provider, Object object) {
        // Set for every receipt; showInterstitial clears it when the ad is shown.
        hasInterstitial = true;
        if (listener != null) {
            listener.onReceivedAd(provider, this);
        }
    }

    /**
     * 전면광고 닫기 <br/>
     * 전면광고창을 닫는다.
     */
    public void closeInterstitial() {
        if(interstitialAdView != null)
            interstitialAdView.closeInterstitial();
    }

}
