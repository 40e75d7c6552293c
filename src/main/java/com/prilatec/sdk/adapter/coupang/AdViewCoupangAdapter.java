/*
 * Fetches one product ad through CoupangConfig.requestAd, fills a banner view sized by the entry's
 * bSize, and reports the result to the hosting AdViewModule. loadAd creates the listener first.
 * The request's success callback then copies the first item of the response's data array into a
 * CoupangEntry, inflates the banner and asks Picasso for the product image. Only when that bitmap
 * arrives does setAdElement fill the text, wire the clicks, attach the ad and report badges, place
 * the banner and fire the impression URL, and only then is loadSuccess sent. Every failure path
 * goes through the same listener and ends in loadFailed with a no-fill type.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.view.AdSimbol;
import com.prilatec.sdk.view.UITransfer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdViewCoupangAdapter extends AdViewBidmad {

    /**
     * Found in the inflated banner by getBannerLayout; if it is still null when the success
     * callback checks it, the load is reported as failed.
     */
    private ImageView mainImage = null;
    private TextView mTitle = null;
    /**
     * Only the 320x100 layout looks this view up; for the other sizes it stays null and
     * setAdElement shows no price.
     */
    private TextView mPrice = null;
    /**
     * Pipe-separated parts of the entry's adcode; part 3 is read as a block time in minutes after
     * a click.
     */
    private String[] adcode = null;
    private AdViewCoupangAdopListener mCoupangAdopBannerListener;
    /**
     * Holds the parsed product fields that the load callback, setAdElement and both click handlers
     * share.
     */
    private CoupangEntry coupangEntry;
    private JSONArray coupangAdData;
    private RelativeLayout bannerLayout = null;


    public AdViewCoupangAdapter(AdViewModule adViewModule, AdEntry item, ARPMEntry data) {
        super(adViewModule,item,data);
    }

    @Override
    public void loadAd() {
        try {
            coupangEntry = new CoupangEntry();
            // split takes a regex, so the pipe is escaped; for example "a|b|c|5" gives four parts.
            adcode = adEntry.getAdcode().split("\\|");
            // The listener must exist before loadCoupang, because every request callback reports
            // through it.
            setListener();
            loadCoupang();
        } catch (Exception e) {
            mCoupangAdopBannerListener.onFailedAd();
        }
    }

    /**
     * loading Coupang API Call
     */
    private void loadCoupang() {
        // API 호출
        CoupangConfig.requestAd(adEntry)
                .subscribe(
                        // 성공 시 호출되는 코드
                        response -> {
                            if (response == null) {
                                LogUtil.write_Log(CoupangAdapter.TAG, "coupang pass mode ApiResponseData : " + response.toString());
                                mCoupangAdopBannerListener.onFailedAd();
                            } else {
                                String message = response.getString("Message");
                                coupangAdData = response.getJSONArray("data");
                                // A load counts only when Message is exactly "success" and data
                                // holds at least one item; only item 0 is used.
                                if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                                    JSONObject data = coupangAdData.getJSONObject(0);

                                    coupangEntry.setImage(data.getString("productImage"));
                                    coupangEntry.setTitle(data.getString("productName"));
                                    coupangEntry.setPrice(data.getInt("productPrice"));
                                    coupangEntry.setLanding_url(data.getString("productUrl"));
                                    coupangEntry.setImp_url(data.getString("impressionUrl"));
                                    String encodedRegExp = coupangEntry.getLanding_url();
                                    int urlIdx = encodedRegExp.indexOf("url=") + 4;
                                    String encodedUrlStr = encodedRegExp.substring(urlIdx);
                                    // Base64 DEFAULT flags wrap long output and end it with a
                                    // newline; the result is later appended to the report page
                                    // URL.
                                    String encodedStr = Base64.encodeToString(encodedUrlStr.getBytes(), Base64.DEFAULT);
                                    coupangEntry.setProduct_url(encodedStr);

                                    // Inflating also fills mainImage and mTitle, and mPrice for
                                    // 320x100, which the image check just below relies on.
                                    bannerLayout = (RelativeLayout) getBannerLayout(adEntry.getbSize());

                                    if (mainImage != null) {
                                        // Picasso holds a Target only weakly, so storing it as the
                                        // view's tag keeps it reachable until a callback fires.
                                        mainImage.setTag(new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                mainImage.setImageBitmap(bitmap);
                                                // The banner is built and placed only after the
                                                // image is ready, so loadSuccess is never sent for a
                                                // banner without its picture.
                                                setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                                mCoupangAdopBannerListener.onLoadAd();
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                LogUtil.write_Log(CoupangAdapter.TAG, "adopCoupangAd main Image load failure");
                                                mCoupangAdopBannerListener.onFailedAd();
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        });
                                        Picasso.get()
                                                .load(Uri.parse(coupangEntry.getImage()))
                                                .into((Target) mainImage.getTag());
                                    } else {
                                        LogUtil.write_Log(CoupangAdapter.TAG, "AdopCoupang Main Image Resource NotFound");
                                        mCoupangAdopBannerListener.onFailedAd();
                                    }
                                } else {
                                    LogUtil.write_Log(CoupangAdapter.TAG, "coupangAdData.length() 0 : ");
                                    mCoupangAdopBannerListener.onFailedAd();
                                }
                            }
                        },
                        // 실패 시 호출되는 코드
                        error -> {
                            LogUtil.write_Log(CoupangAdapter.TAG, "AdopCoupang Data Pasing Error : " + error.toString());
                            mCoupangAdopBannerListener.onFailedAd();
                        }
                );
    }

    /***********************
     * @title setAdElement
     * @content 광고 문구 및 배너 배치 처리
     ************************/
    private void setAdElement(String title, int price) {

        // White background is set on the hosting ad view before the banner is added to it.
        this.mAdview.setBackgroundColor(Color.WHITE);

        if (mTitle != null) {
            mTitle.setText(title);
        }

        if (mPrice != null) {
            // The price is shown as the plain integer followed by the won sign; for example 12900
            // becomes "12900원".
            mPrice.setText(price + "원");
        }

        /**adImage button Event Register**/
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.write_Log(CoupangAdapter.TAG, "adImage Button Event");

                // The landing URL is opened from the current activity, and the click is reported
                // only after the activity is started.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mAdview.getCurrentActivity().startActivity(intent);
                mCoupangAdopBannerListener.onClickAd();
            }
        });

        // 광고문구를 표시할 UI객체를 생성합니다.
        AdSimbol adSimbol = new AdSimbol.Builder()
                .setContext(this.mAdview.getCurrentContext())
                .setParentView(bannerLayout)
                .setSize(10)
                .setPosition(7)
                .setCornerRadius(20)
                .build();

        // 사용자가 실제 뷰에 표시할 수 있도록 부착합니다.
        adSimbol.attachAdSign();

        AdSimbol.Builder reportBuilder = new AdSimbol.Builder();
        // A second AdSimbol supplies the report badge; attachAdReport returns the view that
        // receives the click handler below.
        View v = reportBuilder.setContext(this.mAdview.getCurrentContext())
                .setParentView(bannerLayout)
                .setPosition(8)
                .setSize(12)
                .setCornerRadius(20)
                .build()
                .attachAdReport();

        v.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is set because this start goes through a Context rather than an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        String reportUrl = "https://cdn.example/app-report/index.html?product1=";
                        String privacyUrl = coupangEntry.getProduct_url();
                        // The report page receives the Base64 product text from loadCoupang as the
                        // product1 parameter.
                        intent.setData(Uri.parse(reportUrl + privacyUrl));
                        mAdview.getCurrentContext().startActivity(intent);
                    }
                });

        // 생성된 배너를 모듈에 표시하기 위해 배치합니다.
        mAdview.addView(mAdview.setPlaceCenter(bannerLayout, adEntry));

        // The impression URL is handed to ConnectionUtil on a separate thread, off the UI thread,
        // and its result is ignored; this happens each time setAdElement runs.
        new Thread(() -> {
            ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url());
        }).start();
    }

    /**
     * Select Layout
     *
     * @param size
     */
    private View getBannerLayout(String size) {
        View layout = null;

        // A switch on a String, so bSize must match one of these labels exactly.
        switch (size) {
            case "320x50":
                layout = LayoutInflater.from(mAdview.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_320_50, null);
                // Each case sizes its layout by passing the label's width and height through
                // UITransfer.getPxToDp and truncating to int.
                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),320),
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),50)));
                break;
            case "320x100":
                layout = LayoutInflater.from(mAdview.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_320_100, null);
                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),320),
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),100)));

                mPrice = layout.findViewById(R.id.tv_price);
                break;
            case "300x250":
                layout = LayoutInflater.from(mAdview.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_300_250, null);
                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),300),
                        (int)UITransfer.getPxToDp(this.mAdview.getCurrentContext(),250)));
                break;
            default:
                break;
        }
        // These lookups run for every size, so each layout must contain iv_main_image and
        // tv_title.
        mainImage = layout.findViewById(R.id.iv_main_image);
        mTitle = layout.findViewById(R.id.tv_title);
        // A selected TextView is what lets marquee ellipsizing scroll, if the layout sets it.
        mTitle.setSelected(true);
        return layout;
    }

    private void setListener() {
        // The listener translates the adapter's three outcomes into calls on the hosting ad view.
        this.mCoupangAdopBannerListener = new AdViewCoupangAdopListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onLoadAd");
                mAdview.loadSuccess(adEntry);
            }

            @Override
            public void onFailedAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onFailedAd");
                // Every failure, including a parse or image error, is reported with the NOFILL log
                // type.
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log(CoupangAdapter.TAG, "onClickAd");
                try {
                    AdFrequency adFrequency = AdFrequency.getInstance(mAdview.getCurrentContext());
                    // Block time is adcode part 3 in minutes, converted to milliseconds; for
                    // example "5" gives 300000. A missing part or a non-number is caught and
                    // logged, and the click is still reported.
                    adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60000);
                    adFrequency.start();
                } catch (Exception e) {
                    LogUtil.write_Log(CoupangAdapter.TAG, "OutOfBound Default");
                }

                mAdview.loadClicked(adEntry);
            }
        };
    }

    /***********************
     * @content 광고 리스너
     ************************/
    public interface AdViewCoupangAdopListener {
        void onLoadAd();

        void onFailedAd();

        void onClickAd();
    }
}
