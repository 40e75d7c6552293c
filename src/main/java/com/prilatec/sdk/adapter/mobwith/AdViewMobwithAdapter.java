/*
 * Loads and displays a banner ad. loadAd subscribes to MobwithRequestManager.requestAd. A
 * successful response is checked and passed to renderBannerView, which picks a layout and a
 * creative by banner size, inflates the layout and binds the logo, text and click handlers. It
 * then requests the creative image through a Picasso Target and starts a 3000 ms timer. Whichever
 * settles first decides the outcome: the image callbacks call stopTimer, which returns true when
 * the timeout has already reported a failure, so they report nothing more. An impression URL is
 * sent once the banner first becomes visible, and a click tracking URL is sent on each landing
 * click.
 */
package com.prilatec.sdk.adapter.mobwith;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.mobwith.data.MobwithAdData;
import com.prilatec.sdk.adapter.mobwith.data.MobwithDetailAdData;
import com.prilatec.sdk.adapter.mobwith.data.MobwithResponse;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Timer;
import java.util.TimerTask;

public class AdViewMobwithAdapter extends AdViewBidmad {

    /**
     * Counted from startTimer, which runs right before the creative image request is issued.
     */
    private final long TIMER_DELAY = 3000; //  타임아웃(3000ms)

    /**
     * The handler is created in the constructor with no argument, so it posts to the looper of the
     * thread that built the adapter, and the timeout's loadFailed runs there and not on the Timer
     * thread.
     */
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Reset by startTimer, set by the timeout runnable, and returned by stopTimer so the image
     * callbacks can tell that the timeout already reported.
     */
    private boolean isFailedbyTimeout = false;

    public AdViewMobwithAdapter(AdViewModule adview, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adview, adEntry, arpmEntry);
        mHandler = new Handler();
    }

    @Override
    public void loadAd() {
        // A successful response goes to processResponseData. A subscription error is logged with
        // code 300 and reported as a failure.
        MobwithRequestManager.requestAd(mContext, adEntry)
                .subscribe(
                        response -> processResponseData(response),
                        error -> {
                            new BMAdError(300).printMsg("5becd78a-55f7-11ef-8e98-026864a21938", error.getMessage());
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        }
                );
    }

    private void processResponseData(MobwithResponse response) {
        try {
            // A non-success code is turned into an exception carrying the NOAD code so the catch
            // below reports it as no-fill.
            if (!MobwithStateCode.SUCCESS.getCode().equals(response.getCode())) {
                throw new Exception(MobwithStateCode.NOAD.getCode());
            }

            renderBannerView(response.getMobwithAdData());

        } catch (Exception e) {
            e.printStackTrace();

            // The exception message serves as the error code. Only the NOAD code maps to no-fill;
            // any other exception from renderBannerView, such as a NullPointerException whose
            // message is not that code, maps to fail.
            String errorCode = e.getMessage();
            new BMAdError(301).printMsg("5becd78a-55f7-11ef-8e98-026864a21938", "errorCode " + errorCode);
            if (MobwithStateCode.NOAD.getCode().equals(errorCode)) {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    }

    //타임아웃 타이머 스타트
    private void startTimer() {
        isFailedbyTimeout = false;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the failure is posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        //타임아웃으로 인해 실패 처리
                        isFailedbyTimeout = true;
                        new BMAdError(120).printMsg();
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "Time Out : " + isFailedbyTimeout);
                    }
                });
            }
        };

        mTimer = new Timer();
        // The task runs once, TIMER_DELAY (3000 ms) after this call, unless stopTimer cancels it
        // first.
        mTimer.schedule(mTimerTask, TIMER_DELAY);
    }

    //타임아웃 타이머 중지
    private boolean stopTimer() {
        // When nothing is scheduled the null checks skip the cancel calls, and only the flag is
        // returned.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        //타임아웃에 의해 실패한 시점이면 true 반환
        return isFailedbyTimeout;
    }

    //배너뷰 뿌리기
    private void renderBannerView(MobwithAdData adData) throws Exception {

        // Stays 0 only if no branch sets it, but every branch below assigns a layout.
        int viewResource = 0;
        String creativeImgUrl = null;
        String bannerDescript = null;

        //사이즈별 리소스 설정 및 광고소재 분기처리
        final MobwithDetailAdData mobwithDetailAdData = adData.getMobiwithDetailAdData();
        // A 300x250 banner always uses pImg. The price becomes the description when pCode is
        // non-empty; otherwise the "HideDesc" marker hides the text area.
        if (adEntry.getbSize().equals("300x250")) {
            creativeImgUrl = mobwithDetailAdData.getpImg();
            viewResource = R.layout.layout_mobwith_banner_300_250;

            if (mobwithDetailAdData.getpCode() != null && !mobwithDetailAdData.getpCode().isEmpty()) {
                creativeImgUrl = mobwithDetailAdData.getpImg();
                bannerDescript = mobwithDetailAdData.getpPrice();
            } else {
                bannerDescript = "HideDesc";
            }

        } else {
            // Any size other than 300x250 and 320x100 falls to the 320x50 layout; for example,
            // "728x90" gets the 320x50 layout.
            if (adEntry.getbSize().equals("320x100")) {
                viewResource = R.layout.layout_mobwith_banner_320_100;

            } else {
                viewResource = R.layout.layout_mobwith_banner_320_50;
            }

            //320*50, 320*100
            if (mobwithDetailAdData.getpCode() != null && !mobwithDetailAdData.getpCode().isEmpty()) {
                creativeImgUrl = mobwithDetailAdData.getpImg();
                bannerDescript = mobwithDetailAdData.getpPrice();
            } else {
                if (mobwithDetailAdData.getaLogoDefault() != null && !mobwithDetailAdData.getaLogoDefault().isEmpty()) {
                    creativeImgUrl = mobwithDetailAdData.getaLogoDefault();
                } else {
                    creativeImgUrl = mobwithDetailAdData.getpImg();
                }

                if (mobwithDetailAdData.getaDesc3() != null && !mobwithDetailAdData.getaDesc3().isEmpty()) {
                    bannerDescript = mobwithDetailAdData.getaDesc3();
                } else {
                    bannerDescript = mobwithDetailAdData.getDesc();
                }
            }
        }

        // A missing creative URL is thrown as NOAD, so processResponseData reports it as no-fill
        // instead of inflating a banner.
        if (creativeImgUrl == null) {
            throw new Exception(MobwithStateCode.NOAD.getCode());
        }

        //응답 데이터 정상일때만 출력
        final View bannerLayout = LayoutInflater.from(mContext)
                .inflate(viewResource, null);

        final View bannerContainer = bannerLayout.findViewById(R.id.mobwith_banner_container);
        final ImageView bannerLogo = bannerLayout.findViewById(R.id.mobwith_logo);
        final ImageView bannerImage = bannerLayout.findViewById(R.id.mobwith_image);
        final TextView bannerProdName = bannerLayout.findViewById(R.id.mobwith_prod_name);
        final TextView bannerProdDescript = bannerLayout.findViewById(R.id.mobwith_prod_descript);
        final LinearLayout bannerTextArea = bannerLayout.findViewById(R.id.mobwith_text_area);

        // The marker set in the 300x250 branch hides the whole text area. The description TextView
        // below still receives the marker text because it is not blank.
        if ("HideDesc".equals(bannerDescript)) {
            bannerTextArea.setVisibility(View.GONE);
        }

        //로고 처리
        if (adData.getLogoDefault() != null && !adData.getLogoDefault().isEmpty()) {
            MobwithPicasso.get(mContext).load(adData.getLogoDefault()).into(bannerLogo);

        } else {
            // INVISIBLE keeps the logo's space in the layout while the ad text label is shown in
            // its place.
            bannerLogo.setVisibility(View.INVISIBLE);
            View adText = bannerLayout.findViewById(R.id.mobwith_ad_text);
            adText.setVisibility(View.VISIBLE);
        }

        bannerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938", "logo : ");

                String logoUrl = adData.getLogoUrl();
                if (logoUrl != null && !logoUrl.isEmpty()) {
                    final Intent mobWithIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(logoUrl));
                    // FLAG_ACTIVITY_NEW_TASK lets mContext start the browser activity even when it
                    // is not an Activity.
                    mobWithIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mobWithIntent);
                }
            }
        });

        bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //랜딩 url 처리
                landingUrl(mobwithDetailAdData);
            }
        });

        //광고 상품 이름, 설명 출력
        if (adData.getMobiwithDetailAdData().getpNm() != null && !adData.getMobiwithDetailAdData().getpNm().trim().isEmpty()) {
            bannerProdName.setText(adData.getMobiwithDetailAdData().getpNm());
        } else {
            bannerProdName.setText("오늘의 상품");
        }

        // A null or blank description hides only the description view.
        if (bannerDescript != null && !bannerDescript.trim().isEmpty()) {
            bannerProdDescript.setText(bannerDescript);
        } else {
            bannerProdDescript.setVisibility(View.GONE);
        }

        // ContentView 의 롤된 크기가 0 초과가 되면 해당 View 가 그려지는 시점이라 생각중
        bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                boolean isShown = bannerLayout.getGlobalVisibleRect(rect);
                if (isShown) {
                    if (adData.getImpUrl() != null && !adData.getImpUrl().isEmpty()) {
                        sendRequest(adData.getImpUrl());
                    }
                    bannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // target 을 별도 생성하여 view 와의 참조 강제
        bannerImage.setTag(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //이미지 로드 처리가 되고
                //타이머 처리 전에 이미지 뷰에 이미지 셋팅하도록 함
                //렌더링 완료하고 나서
                //타임아웃 로직을 타지 않았다면 로딩 성공
                if (!stopTimer()) {
                    bannerImage.setImageBitmap(bitmap);
                    onReadyContent(bannerLayout);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                //이미지 로딩 실패
                if (!stopTimer()) {
                    // The load failure is reported with code 301, and only when the timeout has
                    // not already reported one.
                    new BMAdError(301).printMsg("5becd78a-55f7-11ef-8e98-026864a21938", "errorCode " + MobwithStateCode.FAIL.getCode());
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

        // The timer starts before the image request is issued, and both callbacks rely on
        // stopTimer to settle the result.
        startTimer();
        // The same Target stored in the tag is passed to Picasso, so its callbacks run against
        // this banner's views.
        MobwithPicasso.get(mContext)
                .load(creativeImgUrl)
                .into((Target) bannerImage.getTag());
    }

    private void onReadyContent(View contentView) {
        // The banner is centered by the module before being added, and loadSuccess is reported
        // only after the view is in place.
        mAdview.addView(mAdview.setPlaceCenter(contentView, adEntry));
        mAdview.loadSuccess(adEntry);
    }

    /**
     * Sends a fire-and-forget request on a new thread and ignores the result; impression and click
     * tracking both use it.
     */
    private void sendRequest(String url) {

        Thread thread = new Thread(){
            public void run(){
                ConnectionUtil.getJSONDataFromUrl(url);
            }
        };
        thread.start();
    }

    private void landingUrl(MobwithDetailAdData mobwithDetailAdData){
        // Nothing happens without a landing URL: no click tracking, no browser launch and no click
        // report, even when custom09 is set.
        String finalUrl = mobwithDetailAdData.getpUrl();

        if (finalUrl != null
                && !finalUrl.isEmpty()) {

            String clickUrl = mobwithDetailAdData.getCustom09();
            if (clickUrl != null
                    && !clickUrl.isEmpty()) {
                //클릭 트래킹 처리
                sendRequest(clickUrl);
            }

            //최종 랜딩 처리
            final Intent mobWithIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
            mobWithIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mobWithIntent);
            // The click is reported after the landing activity has been started.
            mAdview.loadClicked(adEntry);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped and pending handler posts are removed, so a timeout already queued
        // does not report a failure after destruction.
        stopTimer();
        mHandler.removeCallbacksAndMessages(null);
    }
}
