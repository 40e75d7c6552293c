package com.prilatec.sdk.adapter.coupang.view;

import android.os.Bundle;

import com.prilatec.sdk.adapter.coupang.InterstitialCoupangListener;
import com.prilatec.sdk.adapter.coupang.R;

import java.util.HashMap;

/**
 * The Coupang interstitial. Its adapter registers its listener under the "listener_key" extra
 * before it starts the activity; a tap on the product reports a click, the end of the activity
 * the close.
 */
public class InterstitialCoupangActivity extends CoupangAdActivity {
    /**
     * The listener cannot travel in the Intent, so it is handed over through this static map under
     * the key.
     */
    private static final HashMap<String, InterstitialCoupangListener> listenerMap = new HashMap<>();
    private InterstitialCoupangListener listener;

    public static void setInterstitialAdopCoupangListener(String key, InterstitialCoupangListener listener) {
        listenerMap.put(key, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_adop_coupang);
        // remove() uses each key once. A recreated activity finds no listener and reports nothing.
        listener = listenerMap.remove(getIntent().getStringExtra("listener_key"));
        if (!showProduct(R.id.adopcoupang_ad_image_layout_1, R.id.adopcoupang_ad_image_1,
                R.id.coupang_ad_text_1, R.id.adopcoupang_ad_close)) {
            // finish() still leads to onDestroy, so a product that could not be shown is still
            // reported as a close.
            finish();
        }
    }

    @Override
    protected void onProductClick() {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onCloseAd();
        }
    }
}
