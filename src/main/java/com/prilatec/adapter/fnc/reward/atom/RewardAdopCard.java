/*
 * Shows the end card of a rewarded ad, built from a RewardAdopEntry that the launching intent
 * carries under the "adcode" extra. When the entry's ety is "tem", its et string is rendered as
 * HTML in a WebView, and every link followed there is handed to an outside app. When ety is empty
 * or "img", the image at re is downloaded on a worker thread while onCreate waits. Tapping that
 * image opens a click-tracking URL built by parseClickUrl. Callbacks go to one static listener,
 * which setRewardAdopListener must set before the card starts, because the close and click paths
 * call it without a null check.
 */
package com.prilatec.adapter.fnc.reward.atom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class RewardAdopCard extends Activity {

    private ImageView adopCardExitBtn;
    private ImageView adopCardMainImage;
    private ImageView adopCardLogoImage;

    /**
     * Replaced by each onCreate from the intent extra; the download thread and the image click
     * handler read it from here.
     */
    private static RewardAdopEntry rewardAdopEntry;

    /**
     * Shared by every card instance and read by onBackPressed and the image click; a later
     * setRewardAdopListener call replaces it.
     */
    private static RewardAdopListener mRewardAdopListener;

    /**
     * Set to the running card in onCreate; the WebView's link handlers start outside activities
     * through it.
     */
    public static Context mContext;

    /**
     * Written by the download thread and read on the main thread after join; still null after the
     * join means the download or the decode failed.
     */
    private Bitmap mainImgBitmap = null;

    /**
     * Values of the entry's ety that choose the layout; an empty or null ety also chooses the
     * image layout.
     */
    public static final String END_CARD_HTML = "tem";
    public static final String END_CARD_IMAGE = "img";

    private WebView webView;
    private WebSettings webSettings;

    /**
     * The one close path, used by the back key, the exit button and a failed image load: the card
     * finishes first, then the listener gets onCompleteAd before onCloseAd.
     */
    @Override
    public void onBackPressed() {
        finish();
        mRewardAdopListener.onCompleteAd();
        mRewardAdopListener.onCloseAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adop_card);

        // Locks the card to the orientation it started in, while sensor flips within it (landscape
        // to reverse landscape) stay allowed.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        mContext = this;

        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "Reward End Card loaded.");

        Intent intent = getIntent();
        // The intent must carry a RewardAdopEntry under "adcode"; the logging below dereferences
        // it at once.
        rewardAdopEntry = (RewardAdopEntry) intent.getSerializableExtra("adcode");

        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", " rewardAdopEntry.getEty(): " + rewardAdopEntry.getEty());
        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", " rewardAdopEntry.getEt(): " + rewardAdopEntry.getEt());
        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", " rewardAdopEntry.getRe(): " + rewardAdopEntry.getRe());

        final String endCardHtml = rewardAdopEntry.getEt();

        webView = findViewById(R.id.webView);

        // HTML mode applies only when ety is exactly "tem"; any other value hides the WebView.
        if (END_CARD_HTML.equals(rewardAdopEntry.getEty())) {
            webView.getSettings().setJavaScriptEnabled(true);
            // loadDataWithBaseURL takes the HTML as given, so '#' and '%' in the markup stay intact.
            webView.loadDataWithBaseURL(null, endCardHtml, "text/html", "UTF-8", null);
            // Both overrides return true, so the WebView never navigates away from the card; each
            // URL goes out as a browsable VIEW intent instead.
            webView.setWebViewClient(new WebViewClient() {

                // String-URL callback, called by older platform versions.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the system picks the handler from the
                    // action, category and URI alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the URL, the failure is logged and the card stays
                        // open.
                        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard landing ActivityNotFoundException : " + e.toString());
                    }

                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "landing Url = " + url);

                    return true;
                }

                // Request-based callback, called by newer platform versions; handled the same as
                // the string form.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard landing ActivityNotFoundException : " + e.toString());
                    }

                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "landing getUrl = " + request.getUrl());

                    return true;
                }

            });
            // Raised above its sibling views so the HTML content covers the image area.
            webView.bringToFront();
            webView.setVisibility(View.VISIBLE);

            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "webView.setVisibility(View.VISIBLE);");
        } else {
            webView.setVisibility(View.GONE);
        }

        adopCardExitBtn = findViewById(R.id.adopCardExitBtn);
        // Raised after the WebView so the exit button stays on top of the HTML and can still be
        // tapped.
        adopCardExitBtn.bringToFront();
        adopCardExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adopCardMainImage = findViewById(R.id.adopCardMainImage);

        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "TextUtils.isEmpty(rewardAdopEntry.getEty()) : " + TextUtils.isEmpty(rewardAdopEntry.getEty()));

        // TextUtils.isEmpty treats null as empty, so a missing ety key also takes the image path.
        if (TextUtils.isEmpty(rewardAdopEntry.getEty()) || END_CARD_IMAGE.equals(rewardAdopEntry.getEty())) {

            // Downloads the main image on a worker thread; onCreate waits for it below
            Thread thread = new Thread() {

                public void run() {

                    HttpsURLConnection connection = null;
                    HttpURLConnection httpConnection = null;

                    InputStream inputStream = null;

                    try {

                        // re must be an absolute URL; otherwise MalformedURLException is logged
                        // and the bitmap stays null.
                        URL url = new URL(rewardAdopEntry.getRe());

                        // The scheme is chosen by substring match. A re containing "https" takes
                        // this branch, any other containing "http" takes the plain branch, and one
                        // with neither leaves the bitmap null, so the card closes.
                        if (rewardAdopEntry.getRe().contains("https")) {
                            try {
                                connection = (HttpsURLConnection) url.openConnection();
                                connection.setConnectTimeout(5000);
                                connection.setReadTimeout(5000);
                                connection.setDoInput(true);
                                connection.connect();
                                inputStream = connection.getInputStream();
                                // decodeStream returns null for data it cannot decode, which ends
                                // the same way as a failed download.
                                mainImgBitmap = BitmapFactory.decodeStream(inputStream);
                            } catch (IOException e) {
                                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage(https) IOException : " + e.toString());
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        } else if (rewardAdopEntry.getRe().contains("http")) {
                            try {
                                httpConnection = (HttpURLConnection) url.openConnection();
                                httpConnection.setConnectTimeout(5000);
                                httpConnection.setReadTimeout(5000);
                                httpConnection.setDoInput(true);
                                httpConnection.connect();
                                inputStream = httpConnection.getInputStream();
                                mainImgBitmap = BitmapFactory.decodeStream(inputStream);
                            } catch (IOException e) {
                                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage(http) IOException : " + e.toString());
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                if (httpConnection != null) {
                                    httpConnection.disconnect();
                                }
                            }
                        }

                    } catch (MalformedURLException e) {
                        FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage MalformedURLException : " + e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
            thread.start();

            try {
                // join blocks the main thread until the download ends; the 5000 ms limits cover
                // the connect and each read.
                thread.join();

                // Without an image the card closes through the normal close path, so the listener
                // still hears completion and close.
                if (mainImgBitmap == null) {
                    onBackPressed();
                } else {
                    adopCardMainImage.setImageBitmap(mainImgBitmap);
                }
            } catch (InterruptedException e) {
                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage InterruptedException : " + e.toString());
                onBackPressed();
            } catch (Exception e) {
                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage Exception : " + e.toString());
                onBackPressed();
            }

            adopCardMainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the click-tracking URL in a browser and then reports the click; the
                    // card itself stays open.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parseClickUrl(rewardAdopEntry)));
                    startActivity(browserIntent);
                    mRewardAdopListener.onClickAd();
                }
            });

            adopCardLogoImage = findViewById(R.id.adopCardLogoImage);
            adopCardLogoImage.bringToFront();
            adopCardLogoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logo opens a fixed address and reports nothing to the listener.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://adnetwork.example"));
                    startActivity(intent);
                }
            });
            adopCardLogoImage.setVisibility(View.VISIBLE);

            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "adopCardLogoImage.setVisibility(View.VISIBLE); ");
        } else {
            adopCardMainImage.setVisibility(View.GONE);

            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", " adopCardMainImage.setVisibility(View.GONE) ");
        }

    }


    /**
     * Static, so it can be called before any card exists; RewardedVideoAdop.setRewardAdopListener
     * calls it.
     */
    public static void setRewardAdopListener(RewardAdopListener rewardAdopListener) {
        mRewardAdopListener = rewardAdopListener;
    }

    private static String parseClickUrl(RewardAdopEntry rewardAdopEntry) {

        String encodeTr = null;

        try {
            encodeTr = URLEncoder.encode(rewardAdopEntry.getClk(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Atom Reward parseClickUrl : " + e.toString());
        }

        String requestTrackingUrl = String.format("https://dsp.adnetwork.example/serving/c?u=%s&g=%s&c=%s&cm=%s&ta=%s&i=%s&ig=%s&ar=%s&tp=%s&pa=%s&pf=%s&pp=%s&adt=video&rg=%s&r=%s",
                rewardAdopEntry.getUi(),
                rewardAdopEntry.getGi(),
                rewardAdopEntry.getCi(),
                rewardAdopEntry.getCmi(),
                rewardAdopEntry.getTi(),
                rewardAdopEntry.getIi(),
                rewardAdopEntry.getIgi(),
                rewardAdopEntry.getArea_idx(),
                rewardAdopEntry.getTp(),
                rewardAdopEntry.getTar_price_agency(),
                rewardAdopEntry.getTar_price_fee(),
                rewardAdopEntry.getTar_price_adop(),
                rewardAdopEntry.getTr(),
                encodeTr);

        return requestTrackingUrl;
    }

}
