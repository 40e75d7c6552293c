package com.mitetix.admixerssp.common.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

/**
 * The native ad's main view, which the app's layout holds under the binder's main view id: it
 * shows the ad's video (a NativeAdVideoView) or its main image. A width or height of 0 fills this
 * view's width, or wraps the content's height.
 */
public class NativeMainAdView extends RelativeLayout {

    private ImageView imageView;

    public NativeMainAdView(Context context) {
        super(context);
    }

    public NativeMainAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video of the VAST; its events go to listener (responseAXEvent). */
    public void createView(int width, int height, VideoAdAsset videoAsset, Object listener) {
        NativeAdVideoView videoView = new NativeAdVideoView(getContext());
        videoView.setVastData(videoAsset);
        // The listener is passed as a plain Object, so its type is not checked here.
        videoView.setListener(listener);
        // While the video is shown, getImageView() returns null, so a caller cannot load an image
        // into a view that has been removed.
        imageView = null;
        show(videoView, width, height);
    }

    /** An image view for the main image at imageUrl, which the caller loads into getImageView(). */
    public void createView(int width, int height, String imageUrl) {
        // imageUrl is not read here.
        imageView = new ImageView(getContext());
        // This keeps the image's aspect ratio when the height wraps the content.
        imageView.setAdjustViewBounds(true);
        show(imageView, width, height);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void show(View view, int width, int height) {
        // The view holds one child at a time, so each createView replaces the previous one.
        removeAllViews();
        // Any value of 0 or below, including a negative one, takes the fallback. For example,
        // width 0 gives MATCH_PARENT and height 0 gives WRAP_CONTENT.
        addView(view, new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
