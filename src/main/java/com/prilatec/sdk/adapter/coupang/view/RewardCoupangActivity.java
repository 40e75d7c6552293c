package com.prilatec.sdk.adapter.coupang.view;

import android.os.Bundle;
import android.widget.TextView;

import com.prilatec.sdk.adapter.coupang.R;
import com.prilatec.sdk.adapter.coupang.RewardCoupangListener;

import java.util.HashMap;

/**
 * The Coupang reward ad: the reward is a visit to the product, after which ads stay away for the
 * "serverTimeData" minutes. A tap on the product reports the click and the reward; closing
 * without one reports a skip; the end of the activity reports the close.
 */
public class RewardCoupangActivity extends CoupangAdActivity {
    /**
     * The listener is handed over through this static map because it cannot go in the Intent.
     */
    private static final HashMap<String, RewardCoupangListener> listenerMap = new HashMap<>();
    private RewardCoupangListener listener;
    private boolean rewarded;

    public static void setRewardAdopCoupangListener(String key, RewardCoupangListener listener) {
        listenerMap.put(key, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_adop_coupang);
        // remove() uses each key once. After a recreation the listener is null, and no click,
        // reward, skip or close is reported.
        listener = listenerMap.remove(getIntent().getStringExtra("listener_key"));
        ((TextView) findViewById(R.id.coupang_ad_text)).setText("Visit the product: no ads for "
                + getIntent().getIntExtra("serverTimeData", 0) + " minutes");
        if (!showProduct(R.id.coupang_ad_image_layout, R.id.coupang_ad_image_1,
                R.id.coupang_ad_text_1, R.id.coupang_ad_close)) {
            finish();
        }
    }

    @Override
    protected void onProductClick() {
        if (listener != null) {
            listener.onClickAd();
            // rewarded makes onCompleteAd fire once, while every tap still reports a click.
            if (!rewarded) {
                rewarded = true;
                listener.onCompleteAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // A product that failed to show also ends here: it reports a skip, then a close.
            if (!rewarded) {
                listener.onSkipAd();
            }
            listener.onCloseAd();
        }
    }
}
