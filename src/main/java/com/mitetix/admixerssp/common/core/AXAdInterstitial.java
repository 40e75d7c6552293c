/*
 * Shows a loaded banner-style ad as a full-screen interstitial in a translucent Dialog over a host
 * Activity. It is driven by integer command codes in sendCommand and reports back to an untyped
 * listener by reflection. load() builds the config and starts a BannerLoader, whose result
 * callback sets adReady. show() then builds the dialog in one of two layouts, locks the screen to
 * portrait and injects a beacon into the first page's WebView. The close button, popup buttons,
 * back key and dismissal all funnel into close(), which reports once and then calls stop() to
 * restore orientation and tear down, so the next show needs a new load.
 */
package com.mitetix.admixerssp.common.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.DelayedCommand;
import com.mitetix.admixerssp.common.util.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class AXAdInterstitial implements AdEventListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, Command.OnCommandCompletedListener {

    /**
     * Host Activity passed as the load argument; it supplies the dialog's window and orientation,
     * and stop() clears it on the UI thread together with adController.
     */
    private Activity activity;
    private AdConfig2 adInfo;
    /**
     * Non-null from load() until stop()'s UI-thread block runs; load() refuses to run while it is
     * set, so an instance holds at most one ad at a time.
     */
    private BannerLoader adController;
    private ImageButton closeButton;
    private Dialog dialog;
    private DelayedCommand delayedCommand;

    private Object listener;
    /**
     * Set only by a successful load result and cleared by show() and stop(), so each loaded ad can
     * be shown at most once.
     */
    boolean adReady;
    /**
     * Requested orientation saved by show() before it forces portrait, restored by stop() only
     * when the ad was displayed.
     */
    int originalOrientation;
    /**
     * displayed and closed together make close() send onClosedAd once per display, even when
     * several close paths fire for the same ad.
     */
    boolean displayed = false;
    boolean closed = false;

    @Override
    public void handleSingleEvent(int type, int errorCode, int status, Object errorMessage) {
        // Type 1 carries the loader's load result with a String message; type 2 carries a click
        // URL, and onClickedAd is reported only when UrlOpener says it opened it. Other types are
        // ignored.
        switch (type) {
            case 1:
                handleLoadResult(errorCode, (String) errorMessage);
                break;
            case 2:
                if(UrlOpener.openUrl(activity, (String)errorMessage)){
                    notifyListener("onClickedAd",0, null);
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AdMixerLog.d("AdMixer Interstitial dialog canceled");
        // Cancel (back key) and dismiss both land in close(); stop() detaches both listeners
        // before its own dismiss, so teardown does not call back in here.
        close();
    }

    @Override
    public void onComplete(Command command) {
        switch (command.getTag()) {
            // 카운드 다운이 완료되었을 때 닫기 버튼 보이게 함.
            case 1:
                closeButton.setVisibility(View.VISIBLE);
                // Dropping the reference means a later stop() will not cancel a command that has
                // already finished.
                delayedCommand = null;
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdMixerLog.d("AdMixer Interstitial dialog dismissed");
        close();
    }

    public Object sendCommand(int cmd, Object type, Object msg) {
        // Codes: 1 sets the listener, 3 loads (type must be an Activity, msg the ad JSON), 4
        // stops, 5 shows and returns show()'s Boolean, 6 returns the loader's response JSON or
        // null before a load; any other code returns null.
        switch (cmd) {
        case 3:
            load(type, (JSONObject) msg);
            break;
        case 4:
            stop();
            break;
        case 5:
            return show();
        case 1:
            setListener(type);
            break;
        case 6:
            if( adController != null) {
                return adController.getResponseJson();
            }
            break;
        }
        return null;
    }

    private void setListener(Object listener) {
        this.listener = listener;
    }

    private void load(Object type, JSONObject msg) {
        // A second load while an ad is held is ignored with no listener callback; stop() must run
        // first.
        if (adController != null) {
            AdMixerLog.d("AdMixer Interstitial Already Loaded");
            return;
        }
        JSONObject adInfo = msg;
        try {
            // media_key, adunit_id, width, height and interstitial_ad_type are required; a missing
            // one throws JSONException and is reported as onFailedToReceiveAd with code 1. width
            // and height are in dp.
            AdConfig2.AdConfigBuilder builder = new AdConfig2.AdConfigBuilder(adInfo.getString("media_key"), adInfo.getString("adunit_id"), "banner", adInfo.getInt("width"), adInfo.getInt("height"));
            builder.setOption(1);
            // The style value carries close_btn_delay, which createDialog uses as the
            // DelayedCommand delay before the close button appears; 0 shows it at once.
            builder.setStyle(adInfo.has("close_btn_delay") ? adInfo.getInt("close_btn_delay") : 0);	// default delay is 0.
            // The auto-start flag carries use_background_alpha, true when absent; show() reads it
            // to decide whether to dim the screen behind the ad.
            builder.setAutoStart(!adInfo.has("use_background_alpha") || adInfo.getBoolean("use_background_alpha"));

            // interstitial_ad_type indexes AdDisplayType in declaration order, so it must fall
            // within that enum's range.
            builder.setDisplayType(AdConfig2.AdDisplayType.values()[adInfo.getInt("interstitial_ad_type")]);
            builder.setPopupOptions(adInfo.has("popup_option") ? adInfo.getJSONObject("popup_option") : new JSONObject());

            if(adInfo.has("houseAd")) {
                builder.setDataString("houseAd");
            }

            this.adInfo = builder.build();

            // The cast requires the load argument to be an Activity.
            this.activity = (Activity) type;

            adController = new BannerLoader(this.activity.getApplicationContext(), this.adInfo);
            adController.setListener(this);

            Rect parentBounds = new Rect();
            // Parent bounds are the visible window frame in pixels; in landscape right and bottom
            // are swapped, so (0,0,1920,1080) becomes (0,0,1080,1920), the portrait shape show()
            // forces.
            this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(parentBounds);
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parentBounds.set(parentBounds.left, parentBounds.top, parentBounds.bottom, parentBounds.right);
            }
            // The config's dp size is converted to pixels for the loader's ad bounds, which the
            // layout code reads back later.
            int width = DensityUtils.dpToPx(this.activity.getApplicationContext(), this.adInfo.getWidth());
            int height = DensityUtils.dpToPx(this.activity.getApplicationContext(), this.adInfo.getHeight());
            Rect adBounds = new Rect(0, 0, width, height);

            adController.setAdBounds(adBounds);
            adController.setParentBounds(parentBounds);
            adController.start();
        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Interstitial Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    // Delivers the event to the listener's responseAXEvent method via reflection.
    private void notifyListener(String methodName, int errorCode, Object message) {
        // The listener class must expose a public responseAXEvent(Object, String, Integer,
        // Object); the int code is boxed to Integer to match, and any lookup or invocation failure
        // is only printed.
        if (listener == null)
            return;
        try {
            Method method = listener.getClass().getMethod("responseAXEvent", new Class[] { Object.class, String.class, Integer.class, Object.class });
            method.invoke(listener, new Object[] { this, methodName, errorCode, message });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleLoadResult(int resultCode, String msg) {
        // With no listener the result is dropped entirely, so even a successful load leaves
        // adReady false and show() refuses.
        if (listener == null)
            return;
        if (0 == resultCode) {
            AdMixerLog.d("AdMixer Interstitial received ad");
            adReady = true;
            notifyListener("onReceivedAd", 0, null);
        } else {
            AdMixerLog.d("AdMixer Interstitial failed to receive ad");
            notifyListener("onFailedToReceiveAd", resultCode, msg);
        }
    }

    private Dialog createDialog(BannerLoader ad) {
        // The translucent, title-less theme lets the host Activity show around the ad; the dialog
        // registers this object for both dismiss and cancel.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        Context context = activity.getApplicationContext();
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);

        // 각 ad 별로 전면에 놓이는 레이어(Dialog)를 만듦. 광고 뷰를 부착하고 닫기버튼 등을 특정 크기로 위치시키기 위해서.
        RelativeLayout wrapperLayout = createLayout();
        dialog.setContentView(wrapperLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // The delayed reveal applies only when a close button exists, which addCloseLayout creates
        // for the Basic type; tag 1 is what onComplete matches to make it visible.
        if (adInfo.getStyle() != 0 && closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            delayedCommand = new DelayedCommand(adInfo.getStyle(), this);
            delayedCommand.setTag(1);
            delayedCommand.execute();
        }

        return dialog;
    }

    private boolean show() {
        AdMixerLog.d("AdMixer Interstitial try to display");
        // Returns false when no fresh ad is loaded or one is already on screen.
        if (!adReady) {
            AdMixerLog.d("AdMixer Interstitial has no ad");
            return false;
        }

        if (displayed) {
            AdMixerLog.d("AdMixer Interstitial is already displayed.");
            return false;
        }

        // Cleared before display so a second show() without a new load returns false.
        adReady = false;

        // The current request is saved for stop() to restore; the dialog itself is always shown in
        // portrait.
        originalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dialog = createDialog(this.adController);


        if (adInfo.isAutoStart()) {
            // With dimming on, the window behind the ad is black at alpha 0xb3, 179 of 255.
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            colorDrawable.setAlpha(0xb3);	// 70% alpha
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // 팝업의 경우
        if( adController.adConfig.getDisplayType().equals(AdConfig2.AdDisplayType.Popup) && adController.adConfig.getPopupOptions() != null){
            AdMixerLog.d("AdMixer Interstitial DisableBackKey : " + adController.adConfig.getPopupOptions().isDisableBackKey());
            dialog.setCancelable(!adController.adConfig.getPopupOptions().isDisableBackKey());
        }
        dialog.show();
        displayed = true;

        closed = false;

        notifyListener("onDisplayedAd", 0, null);

        // The beacon goes into page 0's WebView only after the dialog is showing and onDisplayedAd
        // has been sent.
        setWebView(adController.pages.get(0).webView);

        AdMixerLog.d("AdMixer Interstitial displayed");

        return true;

    }

    private void stop() {
        if( adController == null){
            return;
        }

        // Orientation is restored only if show() ran; any failure from setRequestedOrientation is
        // ignored.
        if (activity != null && displayed) {
            try {
                activity.setRequestedOrientation(originalOrientation);
            }catch(Throwable t){

            }
        }

        AdMixerLog.d("AdMixer Interstitial stopped");

        if( activity != null) {
            // The loader is stopped and the loader and Activity references cleared on the UI
            // thread, so they stay set until that runnable runs, while the fields below reset at
            // once.
            activity.runOnUiThread(()->{
                adController.stop();
                adController = null;
                activity = null;
            });
        }

        adInfo = null;
        adReady = false;
        displayed = false;

        if( dialog != null){
            // Listeners are detached before dismissing so the dismiss does not re-enter close()
            // and stop().
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }

        if (delayedCommand != null) {
            delayedCommand.cancel();
            delayedCommand = null;
        }
    }

    private void close() {
        // Reports onClosedAd only for a displayed ad not yet reported; stop() follows in every
        // case, even when nothing was shown.
        if(displayed && !closed){
            closed = true;
            notifyListener("onClosedAd", 0, null);
        }
        stop();
    }

    private RelativeLayout createLayout(){
        Context context = activity.getApplicationContext();
        RelativeLayout wrapperLayout = new RelativeLayout(context);
        // Basic ads get a close-button overlay; every other display type gets the full popup with
        // bottom buttons.
        if( adInfo.getDisplayType().equals(AdConfig2.AdDisplayType.Basic) ){
            addCloseLayout(wrapperLayout);
        }
        else {
            buildFullPopup(wrapperLayout);
        }

        return wrapperLayout;
    }

    private void buildFullPopup(RelativeLayout wrapperLayout){
        AdMixerLog.d("AdMixer Interstitial Full Popup");
        Context context = wrapperLayout.getContext();
        View leftButton, rightButton;

        // adBounds holds the pixel size set in load(); the loader's scale converts it to the
        // banner's rendered size.
        int width = adController.adBounds.width();
        int height = adController.adBounds.height();
        float scale = adController.getScale();
        // 배너 이미지의 원래 크기 (광고 서버에 의해 지정된 높이 width, height 와는 구별)
        int bannerWidth = (int) (width * scale);
        int bannerHeight = (int) (height * scale);

        // Example: bounds of 300×500 px at scale 2 give a 600×1000 banner and a 12% button height
        // of 120 px.
        int buttonHeight =(int) (bannerHeight * 0.12);

        // Screen-size bucket: LARGE multiplies the base by 1.5, larger buckets by 2, smaller or
        // undefined ones keep 1.
        int size = (context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        float sizeCorrection = 1;
        if( size == Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 1.5f;
        else if( size > Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 2f;


        float baseButtonHeight = 55f * sizeCorrection;
        // Continuing the example on a normal screen, if 55 dp converts to 165 px, then 120 px is
        // too small and the panel becomes 165 px tall.
        float convertButtonHeight = DensityUtils.dpToPx(context, baseButtonHeight);
        // When the 12% pixel height falls below the base height converted from dp, the base height
        // converted from dp is used instead.
        if( buttonHeight < convertButtonHeight){
            // 버튼이 눈에 띄게 보이기 위해서는 적절한 높이가 필요하지만.. 광고 이미지 자체가 작아서 해당 높이를 버틸 수 없는 경우를 체크함.
            buttonHeight = DensityUtils.dpToPx(context, baseButtonHeight);
        }

        // The outer wrapper is exactly the ad bounds, centred in the full-screen layout.
        RelativeLayout wrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapperParam = new RelativeLayout.LayoutParams(adController.adBounds.width(), adController.adBounds.height());
        wrapperParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapperLayout.addView(wrapper, wrapperParam);

        RelativeLayout innerWrapper = new RelativeLayout(context);

        // render 된 백그라운드에 어둡게 하른 하기 위해
        innerWrapper.setBackgroundColor(Color.argb(204, 0, 0, 0));
        // The inner wrapper fills the outer one; alpha 204 of 255 makes the black about 80%
        // opaque.
        LinearLayout.LayoutParams innerWrapperParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        innerWrapperParam.weight = 1F;
        innerWrapperParam.setMargins(0,0,0,0);
        wrapper.addView(innerWrapper, innerWrapperParam);

        // 이미지 붙이는 부분
        RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        // The banner takes the full width and the scaled banner height; the button panel is added
        // later to the same wrapper, so it draws over the banner's bottom.
        innerWrapper.addView(createAdView(), innerParams);

        RelativeLayout panelLayout = new RelativeLayout(context);

        panelLayout.setBackgroundColor(adController.adConfig.getPopupOptions().getFrameColor());
        // The panel matches the banner width, is centred horizontally and pinned to the bottom, in
        // the popup options' frame colour.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(bannerWidth, buttonHeight);
        innerWrapperParam.weight = 1F;
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panelParams.setMargins(0,0,0,0);
        innerWrapper.addView(panelLayout, panelParams);

        adController.adConfig.getPopupOptions().isUseRightButton();

        // 버튼을 붙여 줄 페이지 레이어
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(adController.adConfig.getPopupOptions().getFrameColor());
        buttonLayout.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        panelLayout.addView(buttonLayout, buttonLayoutParams);

        leftButton = createButton(context, scale, scale, adController.adConfig.getPopupOptions().getLeftText(), adController.adConfig.getPopupOptions().getLeftColor(), false);
        // Each popup button reports its own event before close(), so the listener sees the click
        // first and onClosedAd after.
        leftButton.setOnClickListener( (v) ->{

            notifyListener("onLeftButtonClicked", 0, null);
            close();
        });

        // Zero width with weight 1 splits the row evenly: the left button fills it alone, or each
        // takes half once the right one is added.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        btnParams.weight = 1;
        btnParams.setMargins(0,0,0,0);
        buttonLayout.addView(leftButton, btnParams);

        // The right button exists only when the popup options enable it.
        if( adController.adConfig.getPopupOptions().isUseRightButton()){
            rightButton = createButton(context, scale, scale, adController.adConfig.getPopupOptions().getRightText(), adController.adConfig.getPopupOptions().getRightColor(), false);
            rightButton.setOnClickListener((v)->{
                notifyListener("onRightButtonClicked", 0, null);
                close();
            });

            buttonLayout.addView(rightButton, btnParams);
        }
    }

    private void addCloseLayout(RelativeLayout wrapperLayout){
        int width = adController.adBounds.width();
        int height = adController.adBounds.height();
        float scale = adController.getScale();
        Context context = wrapperLayout.getContext();
        // The wrapper is the ad bounds centred on screen; the ad fills its height and the close
        // button sits at its top right.
        RelativeLayout wrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapperParam = new RelativeLayout.LayoutParams(adController.adBounds.width(), adController.adBounds.height());
        wrapperParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapperLayout.addView(wrapper, wrapperParam);

        // Same size bucket rule as in buildFullPopup: 1.5 for LARGE, 2 above it, otherwise 1.
        int size = (context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        float sizeCorrection = 1;
        if( size == Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 1.5f;
        else if( size > Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 2f;

        RelativeLayout.LayoutParams params;

        // 이미지 부모에 붙이는 부분
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View adView = createAdView();
        if (adView.getId() == View.NO_ID) {
            adView.setId(View.generateViewId());
        }
        wrapper.addView(adView,params);


        // 닫기 버튼 부착부분
        int paddingLeft = (int) (15 * sizeCorrection);
        int paddingRight = (int) (5 * sizeCorrection);
        int paddingTop = (int) (5 * sizeCorrection);
        int paddingBottom = (int) (15 * sizeCorrection);
        int buttonSize = (int) (20 * sizeCorrection);

        paddingLeft = DensityUtils.dpToPx(context, paddingLeft);
        paddingRight = DensityUtils.dpToPx(context, paddingRight);
        paddingTop = DensityUtils.dpToPx(context, paddingTop);
        paddingBottom = DensityUtils.dpToPx(context, paddingBottom);
        buttonSize = DensityUtils.dpToPx(context, buttonSize);

        // The touch area is the icon plus padding, each converted separately; extra left and
        // bottom padding grows the target inward from the corner.
        int closeButtonWidth = buttonSize + paddingLeft + paddingRight;
        int closeButotnHeight = buttonSize + paddingTop + paddingBottom;

        RelativeLayout.LayoutParams closeParam =  new RelativeLayout.LayoutParams(closeButtonWidth, closeButotnHeight);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Kept in the field so createDialog can hide it and onComplete reveal it after the delay.
        closeButton = createCloseButton(false);
        closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        wrapper.addView(closeButton, closeParam);
    }

	private View createAdView(){
		int width = adController.adBounds.width();
		int height = adController.adBounds.height();
		float scale = adController.getScale();

		// Page 0's view is sized to the bounds times scale, e.g. 300×250 at scale 1.5 gives
		// 450×375.
		View adView = adController.getPageView(0, true);
		adView.setLayoutParams(new FrameLayout.LayoutParams( (int)(scale * (float)width), (int)(scale * (float)height)));
		return adView;
	}

    private void setWebView(WebView wv) {
        if (adController == null)
            return;
        // Returns quietly if stop() has already cleared the loader.
        adController.injectBeacon(wv);

    }

    ImageButton createCloseButton(boolean isVariant) {
        ImageButton cb = new ImageButton(activity.getApplicationContext());

        // The bundled close bitmap is tinted grey with SRC_IN, which keeps the image's alpha and
        // replaces its colour.
        Drawable drawable = new BitmapDrawable(activity.getApplicationContext().getResources(), isVariant? ButtonImages.getVariantCloseImage() : ButtonImages.getCloseImage());
        drawable.setColorFilter(Color.parseColor("#a4a4a4"), PorterDuff.Mode.SRC_IN);
        cb.setBackgroundColor(Color.TRANSPARENT);
        cb.setImageDrawable(drawable);
        // FIT_XY stretches the icon into whatever area the padding leaves.
        cb.setScaleType(ImageView.ScaleType.FIT_XY);
        cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                close();
            }
        });
        return cb;
    }

    Button createButton(Context context, float scaleX, float scaleY, String text, int color, boolean disabled) {
        // Shades come from the base colour: pressed is a top-to-bottom gradient from 0.88× to
        // 1.36×, the border 0.67×, or a fixed light grey when disabled.
        int brighterColor = DensityUtils.adjustColor(color, 1.36f);
        int darkerColor = DensityUtils.adjustColor(color, 0.88f);
        int strokeColor = disabled ? Color.parseColor("#EBEBEB"): DensityUtils.adjustColor(color, 0.67f);
        // Create shapes for the default and pressed states
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        gradientDrawable.setStroke(2, strokeColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable gradientPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{darkerColor, brighterColor});
        gradientPressedDrawable.setStroke(2, strokeColor);
        gradientPressedDrawable.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_pressed}, gradientPressedDrawable);
        // StateListDrawable uses the first matching entry, so the pressed state must come before
        // the wildcard.
        stateDrawable.addState(StateSet.WILD_CARD, gradientDrawable);
        Button cBox = new Button(context);
        cBox.setText(text);
        // Black text on light backgrounds (luminance above 0.5), white otherwise.
        if( DensityUtils.getLuminance(color) > 0.5f)
            cBox.setTextColor(Color.BLACK);
        else
            cBox.setTextColor(Color.WHITE);
        cBox.setPadding(0, 0, 0, 0);
        int size = (context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        float sizeCorrection = 1;
        if( size == Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 1.5f;
        else if( size > Configuration.SCREENLAYOUT_SIZE_LARGE)
            sizeCorrection = 2f;
        // Text is 15 dp, 22.5 dp on LARGE screens and 30 dp on larger ones.
        cBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15 * sizeCorrection);
        cBox.setBackground(stateDrawable);

        return cBox;
    }
}
