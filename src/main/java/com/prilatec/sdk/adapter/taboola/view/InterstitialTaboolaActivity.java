/*
 * Shows a prepared Taboola ad view full screen with a close button and tells the adapter when it
 * goes away. The adapter stores a listener and a view in the static maps under one key and passes
 * that key in the intent. onCreate takes and removes both entries, so each registration serves one
 * launch. The back button is ignored, so only the close button or an error path finishes the
 * activity, and onDestroy then sends onCloseAd.
 */
package com.prilatec.sdk.adapter.taboola.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.taboola.InterstitialTaboolaListener;
import com.prilatec.sdk.adapter.taboola.R;
import com.prilatec.sdk.adapter.taboola.TaboolaAdapter;

import java.util.HashMap;

public class InterstitialTaboolaActivity extends Activity {

    /**
     * Static so the entries outlive the adapter's startActivity call; a second registration under
     * the same key replaces the first until onCreate consumes it.
     */
    private static HashMap<String, InterstitialTaboolaListener> listenerMap = new HashMap<>();
    private InterstitialTaboolaListener mInterstitialTaboolaListener;
    private static HashMap<String, RelativeLayout> adViewMap = new HashMap<>();

    private final int CALLBACK_CLOSE = 0x00;

    private ImageButton adCloseBtn;
    private LinearLayout taboolaLayout;
    private RelativeLayout mAdView;
    private String listenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_taboola_interstitial);

        try {
            listenerKey = getIntent().getStringExtra("listener_key");
            // A missing key or entry leaves mAdView or the listener null; initAdView then fails
            // and the activity finishes.
            mAdView = adViewMap.get(listenerKey);
            adViewMap.remove(listenerKey);
            mInterstitialTaboolaListener = listenerMap.get(listenerKey);
            listenerMap.remove(listenerKey);

            initAdView();
        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }

    @Override
    public void onBackPressed() {
        // disable
    }

    private void initAdView() {
        try {
            taboolaLayout = findViewById(R.id.taboola_intersitial_container);
            adCloseBtn = findViewById(R.id.taboola_close);

            // Adding a null view throws, and the catch turns that into closeView.
            taboolaLayout.addView(mAdView);

            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "adCloseBtn Button Event");
                    closeView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }

    public static void setListener(String id, InterstitialTaboolaListener listener) {
        listenerMap.put(id, listener);
    }

    public static void setAdView(String id, RelativeLayout adView) {
        adViewMap.put(id, adView);
    }

    public void closeView() {
        // onDestroy follows finish, and that is where the close callback is sent.
        finish();
    }

    private void callback(int type) {
        if (mInterstitialTaboolaListener == null)
            return;

        if (type == CALLBACK_CLOSE) {
            mInterstitialTaboolaListener.onCloseAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sent on every destruction, whether it comes from the close button or an error path; if
        // no listener was found, nothing is sent.
        callback(CALLBACK_CLOSE);
    }
}
