package com.prilatec.sdk.adapter.coupang.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.CoupangAdapter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The full-screen Coupang ad: the first product of the "coupangAdData" extra (image and name),
 * which opens its landing page when tapped, and a close button. The impression is sent once the
 * product is on screen; the ad is closed when the activity is destroyed.
 */
abstract class CoupangAdActivity extends Activity {
    /** Shows the product in the given views of the content view; false if there is none. */
    protected boolean showProduct(int productLayoutId, int imageId, int titleId, int closeId) {
        try {
            // The extra is the text of a JSON array, and only element 0 is shown. A missing extra,
            // an empty array or a missing key all land in the catch and give false.
            JSONObject product = new JSONArray(getIntent().getStringExtra("coupangAdData")).getJSONObject(0);
            ((TextView) findViewById(titleId)).setText(product.getString("productName"));
            // Picasso loads the image asynchronously, so the method returns before the image is on
            // screen.
            Picasso.get().load(Uri.parse(product.getString("productImage"))).into((ImageView) findViewById(imageId));
            final String landingUrl = product.getString("productUrl");
            findViewById(productLayoutId).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                // NEW_TASK starts the landing page in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                onProductClick();
            });
            findViewById(closeId).setOnClickListener(v -> finish());
            // A missing impressionUrl still returns false even though the click listeners are
            // already set, and the caller then finishes.
            final String impressionUrl = product.getString("impressionUrl");
            // The request runs on its own thread because ConnectionUtil blocks. Its result is
            // ignored.
            new Thread(() -> ConnectionUtil.getJSONDataFromUrl(impressionUrl)).start();
            return true;
        } catch (Exception e) {
            LogUtil.write_Log(CoupangAdapter.TAG, "coupang ad data : " + e);
            return false;
        }
    }

    protected abstract void onProductClick();
}
