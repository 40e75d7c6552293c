/*
 * Loads one product ad from the remote ad request, fills the native ad views with its image, title
 * and price, and reports the result to the owning native ad object. loadAd builds the internal
 * listener first and then subscribes to the request. A usable response fills coupangEntry, and its
 * image is fetched with Picasso. Only once the bitmap arrives are the text, the click handlers,
 * the ad marks and the container put in place and the impression URL called. Every failure after
 * the request goes through the listener's onFailedAd, and a click opens the landing page and
 * starts the AdFrequency block timer from the fourth adcode field.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdBidmad;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.view.AdSimbol;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks run long after loadAd returns and still read coupangEntry and adcode, so the parsed ad
 * lives in fields rather than locals.
 */
public class NativeCoupangAdapter extends NativeAdBidmad {
    private JSONArray coupangAdData;
    private NativeAdCoupangListener mCoupangNativeAdListener = null;
    private CoupangEntry coupangEntry = null;
    /**
     * These are the pipe-separated adcode fields; only index 3 is read, in onClickAd, as a block
     * time in minutes.
     */
    private String[] adcode = null;


    public NativeCoupangAdapter(NativeAdModule nativeAdModule, AdEntry adEntry, ViewGroup viewGroup, ImageView adImage, TextView adTitle, TextView adButton, ImageView mAdCoverImage, Button mAdGuideButton, ARPMEntry arpmEntry) {
        super(nativeAdModule, adEntry, viewGroup, adImage, adTitle, adButton, mAdCoverImage, mAdGuideButton, arpmEntry);
        coupangEntry = new CoupangEntry();
        // split takes a regex, so the pipe is escaped; "a|b|c|5" gives four fields with "5" at
        // index 3.
        adcode = mAdEntry.getAdcode().split("\\|");
    }

    // Coupang 광고 LoadAd
    @Override
    public void loadAd() {
        try {
            // The listener must exist before the request starts, because every response and error
            // callback reports through it.
            setListener();
            loadCoupang();
        } catch (Exception e) {
            LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "Exception loadAdview : " + e.getMessage());
            new BMAdError(300).printMsg("d34710de-0e82-11ee-bb90-026864a21938", e.getMessage());
            // Only exceptions thrown while starting the request land here as TYPE_FAIL; failures
            // after the response arrives go through onFailedAd as TYPE_NOFILL.
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());

        }
    }

    private void loadCoupang() {
        CoupangConfig.requestAd(mAdEntry)
                .subscribe(
                        ApiResponseData -> {
                            LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupang pass result : " + ApiResponseData.toString());
                            if (ApiResponseData == null) {
                                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupang pass mode ApiResponseData : " + ApiResponseData.toString());
                                mCoupangNativeAdListener.onFailedAd();
                            } else {
                                String message = ApiResponseData.getString("Message");
                                coupangAdData = ApiResponseData.getJSONArray("data");
                                // A response counts as filled only when Message is exactly
                                // "success" and data holds at least one item; only the first item
                                // is used below.
                                if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                                    LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupangAdData is : " + coupangAdData);
                                    JSONObject jsonObject = coupangAdData.getJSONObject(0);
                                    coupangEntry.setImage(jsonObject.getString(("productImage")));
                                    coupangEntry.setTitle(jsonObject.getString(("productName")));
                                    coupangEntry.setPrice(jsonObject.getInt(("productPrice")));
                                    coupangEntry.setLanding_url(jsonObject.getString("productUrl"));
                                    coupangEntry.setImp_url(jsonObject.getString("impressionUrl"));

                                    String url = coupangEntry.getLanding_url();
                                    String unParseUrl = url.substring(url.indexOf("url=") + 4);
                                    byte[] data = unParseUrl.getBytes();
                                    // Base64.DEFAULT wraps the output and ends it with a newline; the
                                    // result goes into the report page query string.
                                    String product_url = Base64.encodeToString(data, Base64.DEFAULT);
                                    coupangEntry.setProduct_url(product_url);

                                    if (mCustomView != null) {
                                        // Picasso holds a Target only weakly, so storing it in the
                                        // view's tag keeps it from being collected before the
                                        // bitmap arrives.
                                        mCustomView.setTag(new Target() {
                                            @Override
                                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                                //Set it in the ImageView
                                                mCustomView.setImageBitmap(bitmap);
                                                // Text, click handlers and placement wait for the
                                                // image, so a failed image never leaves a half-built
                                                // ad and load success is reported only after the
                                                // view is complete.
                                                setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                                mCoupangNativeAdListener.onLoadAd();
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "adopCoupangNativeAd main Image load failure");
                                                mCoupangNativeAdListener.onFailedAd();
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        });
                                        // The Target stored in the tag is the one handed to
                                        // Picasso, which delivers its callbacks on the main
                                        // thread.
                                        Picasso.get()
                                                .load(Uri.parse(coupangEntry.getImage()))
                                                .into((Target) mCustomView.getTag());
                                    } else {
                                        LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "AdopCoupang NativeAd Main Image Resource NotFound");
                                        // Without an image view there is nothing to render, so the
                                        // ad is reported as no fill.
                                        mCoupangNativeAdListener.onFailedAd();
                                    }
                                } else {
                                    LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "coupangAdData.length() 0 ");
                                    mCoupangNativeAdListener.onFailedAd();
                                }
                            }
                        }, throwable -> {
                            LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "Adop Coupang NativeAd Data Pasing Error : " + throwable.toString());
                            mCoupangNativeAdListener.onFailedAd();
                        }
                );
    }

    private void setAdElement(String adop_title, int adop_price) {
        if (mTitleText != null){
            mTitleText.setText(adop_title);
        }
        if (mAdCallToAction != null){
            // The price is shown as a plain integer with the won suffix, so 12900 becomes
            // "12900원".
            String adop_price_str = adop_price + "원";
            mAdCallToAction.setText(adop_price_str);
        }
        if (mIconImage != null){
            mIconImage.setBackgroundResource(R.drawable.coupang_icon);
        }

        //Ad 전체화면 눌렀을 때
        mNativeAd.getNativeAdInnerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "adImage Button Event");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mNativeAd.getCurrentActivity().startActivity(intent);
                mCoupangNativeAdListener.onClickAd();
            }
        });

        // addView throws IllegalStateException if the container still has a parent, so it is
        // detached first; this also lets a reused container be placed again.
        ViewGroup parent = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();
        if(parent != null){
            parent.removeView(mNativeAd.getNativeAdInnerContainer());
        }

        // Adop Simbol Layout
        new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup) mCustomView.getParent())
                .setSize(12.0f)
                .setPosition(7)
                .build()
                .attachAdSign();

        new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup) mCustomView.getParent())
                .setSize(15.0f)
                .setPosition(7)
                .setMargin(20, 2, 2, 2)
                .build()
                .attachAdReport()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The start goes through the plain Context rather than an Activity, which
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The Base64 product URL built in loadCoupang is passed as the product1
                        // query parameter of the report page.
                        intent.setData(Uri.parse("https://compasscdn.adop.cc/app-report/index.html?product1=" + coupangEntry.getProduct_url()));
                        mNativeAd.getContext().startActivity(intent);
                    }
                });
        mLayout.addView(mNativeAd.getNativeAdInnerContainer());

        // impression tracking
        new Thread(() -> {
            ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url());
        }).start();
    }

    private void setListener() {
        mCoupangNativeAdListener = new NativeAdCoupangListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onLoadAd");
                mNativeAd.loadSuccess();
            }

            @Override
            public void onFailedAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onFailedAd");
                mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "onClickAd");
                try {
                    AdFrequency adFrequency = AdFrequency.getInstance(mNativeAd.getContext());
                    // The fourth adcode field is in minutes, so "5" becomes 5*60*1000 = 300000 ms.
                    // A short adcode or a non-numeric field skips blocking, but the click is still
                    // reported below.
                    adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60 * 1000);
                    adFrequency.start();
                } catch (Exception e) {
                    LogUtil.write_Log("d34710de-0e82-11ee-bb90-026864a21938", "OutOfBound Default");
                }
                mNativeAd.onClicked("d34710de-0e82-11ee-bb90-026864a21938");
            }
        };
    }

    /**
     * These callbacks carry load, failure and click events from the request and image callbacks to
     * mNativeAd.
     */
    public interface NativeAdCoupangListener {
        void onLoadAd();

        void onFailedAd();

        void onClickAd();
    }
}
