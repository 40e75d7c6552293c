package com.prilatec.sdk.arpm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ARPM label: puts the ad's information on screen when the ad list carries a "label_service"
 * object. A banner gets a small label over the ad; an interstitial or reward shows it as a toast.
 */
public class ARPMLabel {

    private static final String TAG = "ARPMLabel";
    private static final String LABEL_SERVICE = "label_service";
    private static final String LABEL_VIEW_TAG = "com.prilatec.sdk.arpm.label";

    /** Advertising id of this device, shown on the label. */
    private static volatile String sAdId = "";

    public ARPMLabel() {
    }

    /**
     * Null is stored as "", so makeLabelText can call isEmpty on sAdId without a null check.
     */
    public static void setAdId(String adId) {
        sAdId = adId == null ? "" : adId;
    }

    /**
     * Converts dp to pixels with the display density of res.
     */
    public static float dp2pixel(Resources res, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Reads the "label_service" object of an ad list response.
     *
     * @param json the whole ad list response
     * @return the label information, or null when the response has no label service
     */
    public ARPMEntry labelInfoParsing(JSONObject json) {
        // isNull is true both when the key is absent and when it holds JSON null, so both give no
        // label.
        if (json == null || json.isNull(LABEL_SERVICE)) {
            return null;
        }

        try {
            JSONObject labelService = json.getJSONObject(LABEL_SERVICE);
            ARPMEntry entry = new ARPMEntry();
            Iterator<String> keys = labelService.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null value becomes "". Numbers and nested objects are kept as their
                // toString text.
                entry.putItem(key, labelService.isNull(key) ? "" : labelService.get(key).toString());
            }
            return entry;
        } catch (Exception e) {
            LogUtil.write_Log(TAG, "labelInfoParsing error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Puts the label over the top left corner of a loaded banner, replacing an earlier one.
     */
    public void labelInBanner(final ARPMEntry entry, final BaseAdLayout adView, final String networkId) {
        if (entry == null || adView == null) {
            return;
        }

        // The text is built on the calling thread, so it uses the ad id known at the time of the
        // call.
        final String text = makeLabelText(entry, networkId);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The tag finds a label from an earlier load, so reloading the same banner never
                // stacks labels.
                View oldLabel = adView.findViewWithTag(LABEL_VIEW_TAG);
                if (oldLabel != null) {
                    adView.removeView(oldLabel);
                }

                TextView label = new TextView(adView.getContext());
                label.setTag(LABEL_VIEW_TAG);
                label.setText(text);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                label.setTextColor(Color.WHITE);
                // Alpha 160 of 255 makes the black background about 63% opaque.
                label.setBackgroundColor(Color.argb(160, 0, 0, 0));
                // 2 dp at density 3.0 is 6 px. The cast drops any fraction.
                int padding = (int) dp2pixel(adView.getResources(), 2);
                label.setPadding(padding, padding, padding, padding);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                adView.addView(label, params);
            }
        });
    }

    /**
     * Shows the label of a shown interstitial.
     */
    public void labelInInterstitial(ARPMEntry entry, BaseAdLayout interstitial, String networkId) {
        showToast(entry, interstitial, networkId);
    }

    /**
     * Shows the label of a shown reward ad.
     */
    public void labelInReward(ARPMEntry entry, BaseAdLayout reward, String networkId) {
        showToast(entry, reward, networkId);
    }

    private void showToast(ARPMEntry entry, BaseAdLayout module, String networkId) {
        if (entry == null || module == null) {
            return;
        }

        // The context is taken before posting, so the runnable does not touch the module again.
        final Context context = module.getContext();
        final String text = makeLabelText(entry, networkId);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Label text: the network, the device's advertising id, then the label service items.
     */
    private static String makeLabelText(ARPMEntry entry, String networkId) {
        // A null id is looked up as "". A trailing colon is dropped from the name, so "Name:"
        // shows as "Name".
        String network = ADS.getNetworkName(networkId == null ? "" : networkId.trim());
        if (network.endsWith(":")) {
            network = network.substring(0, network.length() - 1).trim();
        }

        StringBuilder text = new StringBuilder(network);
        // The ADID line appears only after AdidTask has stored a non-empty id.
        if (!sAdId.isEmpty()) {
            text.append("\nADID : ").append(sAdId);
        }
        // Items keep the order of the server's keys because ARPMEntry holds them in a
        // LinkedHashMap.
        for (Map.Entry<String, String> item : entry.getItems().entrySet()) {
            text.append('\n').append(item.getKey()).append(" : ").append(item.getValue());
        }
        return text.toString();
    }

    private static void runOnMainThread(Runnable task) {
        // On the main thread the task runs at once, so the view change is done before the caller
        // continues. From any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Looks up the advertising id of the device off the main thread and keeps it for the label.
     */
    public static class AdidTask {

        private final View layout;
        private Disposable backgroundTask;

        public AdidTask(View layout) {
            this.layout = layout;
        }

        /**
         * There is no observeOn, so setAdId runs on the io thread. sAdId is volatile, so the main
         * thread still sees the new value.
         */
        public void execute() {
            final Context context = layout.getContext();
            backgroundTask = Observable.fromCallable(() -> {
                String adid = "";
                try {
                    // A failed lookup is only logged, and the label is then shown without an ADID
                    // line.
                    adid = Common.getADID(context);
                } catch (Exception e) {
                    LogUtil.write_Log(TAG, "ARPMLabel Adid Check Fail : " + e.getMessage());
                }
                return adid == null ? "" : adid;
            }).subscribeOn(Schedulers.io())
                    .subscribe(adid -> {
                        setAdId(adid);
                        // The subscription is released once its single value or error has arrived.
                        dispose();
                    }, e -> {
                        LogUtil.write_Log(TAG, "AdidTask onError : " + e.toString());
                        dispose();
                    });
        }

        private void dispose() {
            if (backgroundTask != null) {
                backgroundTask.dispose();
            }
        }
    }
}
