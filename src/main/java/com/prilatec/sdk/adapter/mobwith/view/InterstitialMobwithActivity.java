/*
 * Shows a full-screen interstitial built from a parcelled ad record, and reports clicks and closes
 * to a listener handed over through a static map. A caller first registers a listener under a key
 * with setInterstitialMobwithListener. It then starts the activity with the ad data under "adData"
 * and that key under "listener_key", and onCreate takes the listener out of the map before
 * building the views. Loading the main image fires the impression request, and a tap on the
 * content opens the product link and reports a click. The close callback is sent from onDestroy,
 * so it also follows a finish caused by a setup failure, once the listener has been taken.
 */
package com.prilatec.sdk.adapter.mobwith.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.mobwith.InterstitialMobwithListener;
import com.prilatec.sdk.adapter.mobwith.MobwithPicasso;
import com.prilatec.sdk.adapter.mobwith.R;
import com.prilatec.sdk.adapter.mobwith.data.MobwithAdData;
import com.prilatec.sdk.adapter.mobwith.data.MobwithDetailAdData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

public class InterstitialMobwithActivity extends Activity {

	/**
	 * Static, so a listener outlives any activity; an entry stays until an activity with the
	 * matching key is created, and registering twice under one key keeps only the last listener.
	 */
	private static HashMap<String, InterstitialMobwithListener> listenerMap = new HashMap<>();
	private String listenerKey;

	private View adContents;
	private ImageView adImage;
	private ImageView adLogo;
	private ImageButton adCloseBtn;
	private TextView adProdName;
	private TextView adProdDescript;

	private MobwithAdData mAdData;

	/**
	 * Only these two codes are acted on; callback ignores any other value.
	 */
	private final int CALLBACK_CLOSE = 0;
	private final int CALLBACK_CLICK = 3;

	private InterstitialMobwithListener mInterstitialMobwithListener = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The portrait lock is skipped on API 26 only; every other level is fixed to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } 

		setContentView(R.layout.activity_mobwith_interstitial);

		hideSystemBar();

        try{
        	Intent intent  = getIntent();
			mAdData = intent.getParcelableExtra("adData");
			listenerKey = intent.getStringExtra("listener_key");
			// Getting and then removing hands the listener over once; a second activity started
			// with the same key gets null and sends no callbacks.
			mInterstitialMobwithListener = listenerMap.get(listenerKey);
			listenerMap.remove(listenerKey);
			initAdView();
        }catch(Exception e) {
        	e.printStackTrace();
        	closeView();
        }
    }

	private void initAdView() {
		try {
			adContents = findViewById(R.id.mobwith_ad_contents);
			adImage = findViewById(R.id.mobwith_image);
			adLogo = findViewById(R.id.mobwith_logo);
			adCloseBtn = findViewById(R.id.mobwith_close);
			adProdName = findViewById(R.id.mobwith_prod_name);
			adProdDescript = findViewById(R.id.mobwith_prod_descript);

			// A null mAdData or detail record throws a NullPointerException inside this block, and
			// the catch below turns that into closing the ad.
			final MobwithDetailAdData detailAdData = mAdData.getMobiwithDetailAdData();

			// With no default logo URL the logo is made invisible (it still takes its space) and
			// the text badge is shown instead.
			if (null != mAdData.getLogoDefault() && !mAdData.getLogoDefault().isEmpty()) {
				MobwithPicasso.get(this).load(mAdData.getLogoDefault()).into(adLogo);

			} else {
				adLogo.setVisibility(View.INVISIBLE);
				findViewById(R.id.mobwith_ad_text).setVisibility(View.VISIBLE);
			}

			if (null != mAdData.getMobiwithDetailAdData().getpImg() && !mAdData.getMobiwithDetailAdData().getpImg().isEmpty()) {
				// The target is kept as the view tag so Picasso's weak reference is not collected
				adImage.setTag(new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938","onBitmapLoaded : ");
						adImage.setImageBitmap(bitmap);
						// The impression URL is requested only after the image bitmap arrives, so
						// a failed or absent image sends no impression.
						if (null != mAdData.getImpUrl() && !mAdData.getImpUrl().isEmpty()) {
							sendRequest(mAdData.getImpUrl());
						}
					}

					@Override
					public void onBitmapFailed(Exception e, Drawable errorDrawable) {
						LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938","onBitmapFailed : " + e.getMessage());
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				});

				MobwithPicasso.get(this).load(mAdData.getMobiwithDetailAdData().getpImg()).into((Target) adImage.getTag());
			}

			// Logo taps open the logo link externally without reporting a click or closing the ad.
			adLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = mAdData.getLogoUrl();
					if (url != null && !url.isEmpty()) {
						Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(webIntent);
					}

				}
			});

			adContents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					landingUrl(detailAdData);
				}
			});

			//Main Ad Layout Setting
			adCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.write_Log("5becd78a-55f7-11ef-8e98-026864a21938","adCloseBtn Button Event");
					closeView();
				}
			});
			// Raised above the content so taps on it are not taken by the clickable content area.
			adCloseBtn.bringToFront();

			// A null, empty or whitespace-only product name falls back to a fixed default title.
			if(null != mAdData.getMobiwithDetailAdData().getpNm() && !mAdData.getMobiwithDetailAdData().getpNm().trim().isEmpty()) {
				adProdName.setText(detailAdData.getpNm());
			}
			else {
				adProdName.setText("오늘의 상품");
			}

			// With no product code the third description text is shown, otherwise the price: pCode
			// "" with aDesc3 "Free shipping" shows that text, while pCode "P1" shows pPrice. A
			// blank result hides the line entirely.
			String value = null;
			if(null == detailAdData.getpCode() || detailAdData.getpCode().isEmpty()) {
				value = detailAdData.getaDesc3();
			}
			else {
				value = detailAdData.getpPrice();
			}

			if(null != value && !value.trim().isEmpty()) {
				adProdDescript.setText(value);
			}
			else {
				adProdDescript.setVisibility(View.GONE);
			}

		} catch(Exception e) {
			e.printStackTrace();
			closeView();
		}
	}

	/**
	 * Does nothing without a product URL; otherwise it fires the custom09 tracking URL on a
	 * background thread, opens the product URL in a new task, and only then reports the click.
	 */
	private void landingUrl(MobwithDetailAdData detailAdData){
		String productUrl = detailAdData.getpUrl();
		if(null != productUrl && !productUrl.isEmpty()) {
			String patUrl = detailAdData.getCustom09();
			if(null != patUrl && !patUrl.isEmpty()) {
				sendRequest(patUrl);
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			callback(CALLBACK_CLICK);
		}
	}


	public static void setInterstitialMobwithListener(String key, InterstitialMobwithListener listener) {
		listenerMap.put(key, listener);
	}

	/**
	 * Empty body, so the back key never dismisses the ad; only the close button or a setup failure
	 * finishes it.
	 */
	@Override
	public void onBackPressed() {
	}

	public void closeView(){
		finish();
	}

	/**
	 * Does nothing when no listener was handed over.
	 */
	private void callback(int callbackType){
		if(null == mInterstitialMobwithListener) {
			return;
		}
		switch (callbackType) {
			case CALLBACK_CLOSE:
				mInterstitialMobwithListener.onCloseAd();
				break;

			case CALLBACK_CLICK:
				mInterstitialMobwithListener.onClickAd();
				break;

			default:

		}
	}

	/**
	 * Starts a fresh thread for each URL and discards the response, so callers on the main thread
	 * never wait on the network.
	 */
	private void sendRequest(final String url) {
		Thread thread = new Thread() {
			public void run() {
				ConnectionUtil.getJSONDataFromUrl(url);
			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every destroy with a listener present, so the close callback also fires when the
		// system destroys the activity, not only after the close button.
		callback(CALLBACK_CLOSE);
	}

	private void hideSystemBar() {
		try {
			// The bars are hidden and content drawn edge to edge only on API 35 and above; lower
			// levels are left unchanged, and any failure is ignored so the ad still shows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				WindowInsetsController controller = getWindow().getInsetsController();
				if(controller != null) {
					controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
				}
				WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			}
		} catch (Exception ignored) {
		}
	}
}
