/*
 * Plays one video ad from a VideoAdAsset inside a RelativeLayout, with a mute toggle, a
 * click-through button and a skip button laid over the video. The views are built on the first
 * attach to a window. The first media file is loaded, and onPrepared seeks to the saved position;
 * playback starts in the seek-complete callback. While the video plays, a CID_TRACKER command
 * keeps re-running itself through onComplete to send quartile and progress trackers and to drive a
 * CID_TIMER skip countdown. Tracker URLs go out through sendTracker, and lifecycle results reach
 * the listener by reflection in responseEvent. stopVideo ends playback and drops the player and
 * view references.
 */
package com.mitetix.admixerssp.common.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.command.DelayedCommand;
import com.mitetix.admixerssp.common.core.ButtonImages;
import com.mitetix.admixerssp.common.core.UrlOpener;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.TimeUtil;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

public class NativeAdVideoView extends RelativeLayout implements Command.OnCommandCompletedListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Tags set on the DelayedCommand objects; onComplete uses them to tell the tracking poll from
     * the skip countdown.
     */
    private static final int CID_TRACKER = 1;
    private static final int CID_TIMER = 2;
    /**
     * Top of the 0 to 100 volume scale that setVolume maps onto the player's 0.0 to 1.0 range.
     */
    private static final int MAX_VOLUME = 100;
    private Context context;
    /**
     * Any object; it is reached only by reflection, through a public responseAXEvent(Object,
     * String, Integer, Object) method.
     */
    private Object listener;
    private VideoAdAsset videoAdAsset;

    private ImageView btnSkip;
    private ImageView ivClose;
    private ImageView ivMute;

    private DelayedCommand timerCommand;
    private DelayedCommand trackingCommand;
    private MediaPlayer mediaPlayer;

    private VideoView videoView;
    private int position;
    /**
     * Duration and quartile marks in whole seconds, set in onPrepared and compared by the tracking
     * poll with the current position in seconds.
     */
    private int complete;
    private int firstQuartile;
    private int midpoint;
    private int thirdQuartile;
    private int skippOffSet;
    /**
     * One-shot flags: each keeps its tracker or callback from being sent more than once for this
     * view.
     */
    private boolean isSendStarted;
    private boolean isSendImpressed;
    private boolean isSendFirst;
    private boolean isSendMidPoint;
    private boolean isSendThird;
    /**
     * Starts true, so playback begins at volume 0 unless the user unmutes.
     */
    private boolean isMute = true;
    private boolean isDisplayed;
    private boolean isSendSkip;
    private boolean isComplete;
    private boolean isClickTracking;
    private boolean isClick;
    private int videoWidth;
    private int videoHeight;
    private ImageView ivClickThrough;


    public NativeAdVideoView(Context context) {
        super(context);
        this.context = context;
    }


    private void createView() {

        // With no asset, onFailedToReceiveAd goes out with code 1 and isDisplayed stays false, so
        // a later attach tries again.
        if (this.videoAdAsset == null) {

            String errorMsg = "VAST Error";
            AdMixerLog.d("AdMixer NativeVideoAd Load Failed : errorCode - " + 1 + ", errorMsg : " + errorMsg);
            responseEvent("onFailedToReceiveAd", 1, errorMsg);

            return;
        }

        isDisplayed = true;
        // Order matters: the buttons align to the video view's id, and the skip button sits at the
        // start of the click-through button's id, so those two views must exist first.
        setContainer();
        setVideoView();
        setClickThroughButton();
        setMuteButton();
        setSkipOffSet();

        playVideo();
    }


    private void onPause() {

        if (videoView != null) {

            // Stored in whole seconds, e.g. 12750 ms becomes 12.
            position = videoView.getCurrentPosition() / 1000;

            videoView.pause();

            sendTracker(VideoAdAsset.TrackingEvent.PAUSE.toString(), "");
        }
    }


    private void playVideo() {

        // Takes the first media file only, and an empty list throws IndexOutOfBoundsException
        // here. Playback itself starts later, in the seek-complete listener set by onPrepared.
        videoView.setVideoPath(videoAdAsset.getMediaFileList().get(0));
        videoView.requestFocus();
    }


    private void responseEvent(String eType, int errorCode, Object errorMessage) {

        if (this.listener == null)
            return;

        try {

            // getMethod finds only public methods, and errorCode is boxed to match the Integer
            // parameter. Any failure to find or call the method is printed and swallowed, so the
            // ad flow goes on.
            Method m = this.listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            m.invoke(this.listener, this, eType, errorCode, errorMessage);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Picks the URL list for the event: "progress" looks up key (a second count as a string) in
     * the progress map, and "error", "impression" and "clickTracking" use their own lists. Any
     * other name is looked up in the tracking event map, and a missing list sends nothing.
     */
    private void sendTracker(final String eventType, final String key) {


        ArrayList<String> items = null;

        switch (eventType) {
            case "progress":
                items = videoAdAsset.getTrackingEventProgressList().get(key);
                break;
            case "error":
                items = videoAdAsset.getError();
                break;
            case "impression":
                items = videoAdAsset.getImpression();
                break;
            case "clickTracking":
                items = videoAdAsset.getClickTracking();
                break;
            default:
                items = videoAdAsset.getTrackingEventList().get(eventType);
                break;
        }

        if (items == null)
            return;

        AdMixerLog.d("sendTracker : " + eventType);

        // Empty URLs are skipped; each remaining URL gets its own CommandTask with this view as
        // its listener.
        for (int i = 0; i < items.size(); i++) {

            if (TextUtils.isEmpty(items.get(i)))
                continue;


            CommandTask webTask = new CommandTask(context, this);
            webTask.setUrl(items.get(i));
            webTask.execute();
        }
    }


    private void setClickThroughButton() {

        if (this.ivClickThrough == null) {
            this.ivClickThrough = new ImageView(context);
            this.ivClickThrough.setId(generateViewId());
            // Each tap opens the first click-through URL (requireNonNull throws if that entry is
            // null), but onClickedAd and the click trackers go out only on the first tap.
            this.ivClickThrough.setOnClickListener(v -> {
                UrlOpener.openUrl(context, Objects.requireNonNull(videoAdAsset.getClickThrough().get(0)));

                if (!isClick) {
                    isClick = true;
                    responseEvent("onClickedAd", 0, null);
                }
                // Click Tracking
                if (!isClickTracking) {
                    isClickTracking = true;
                    sendTracker("clickTracking", "");
                }
            });


            this.ivClickThrough.setImageBitmap(ButtonImages.getClickThroughBitmap());

            this.ivClickThrough.setAdjustViewBounds(true);
            this.ivClickThrough.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.addRule(ALIGN_RIGHT, videoView.getId());
            Params.addRule(ALIGN_BOTTOM, videoView.getId());

            this.ivClickThrough.setLayoutParams(Params);
            // Hidden until onPrepared shows it for an ad that has a click-through list.
            this.ivClickThrough.setVisibility(View.GONE);
            addView(ivClickThrough, Params);

        }
    }


    private void setContainer() {

        // Black shows above and below the centred video, which is full width but only as tall as
        // its content.
        setBackgroundColor(Color.parseColor("#000000"));
    }


    private void setMute() {

        ivMute.setImageBitmap(ButtonImages.getMutedBitmap());

        setVolume(0);

        isMute = true;

        sendTracker(VideoAdAsset.TrackingEvent.MUTE.toString(), "");
    }


    private void setMuteButton() {

        if (this.ivMute == null) {
            this.ivMute = new ImageView(context);

            this.ivMute.setOnClickListener(v -> {

                if (isMute) {

                    setUnMute();
                } else {

                    setMute();
                }
            });


            // The seek-complete listener in onPrepared replaces this image with the one that
            // matches isMute.
            this.ivMute.setImageBitmap(ButtonImages.getUnmutedBitmap());

            // A 34 dp square at the bottom-left of the video, with 10 dp padding on its left and
            // bottom.
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 34), DensityUtils.dpToPx(getContext(), 34));
            Params.addRule(ALIGN_LEFT, videoView.getId());
            Params.addRule(ALIGN_BOTTOM, videoView.getId());

            int img_margin = DensityUtils.dpToPx(context, 10);

            this.ivMute.setPadding(img_margin, 0, 0, img_margin);
            this.ivMute.setAdjustViewBounds(true);
            this.ivMute.setLayoutParams(Params);
            this.ivMute.setVisibility(View.VISIBLE);

            addView(ivMute, Params);
        }
    }


    private void setSkipOffSet() {


        // 3 seconds is the default when the asset gives no skip offset; otherwise
        // TimeUtil.toSeconds converts the asset's offset string.
        skippOffSet = 3;

        if (!TextUtils.isEmpty(videoAdAsset.getSkipOffset())) {
            skippOffSet = TimeUtil.toSeconds(videoAdAsset.getSkipOffset());
        }

        if (btnSkip == null) {


            btnSkip = new ImageView(context);
            btnSkip.setAdjustViewBounds(true);
            btnSkip.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.addRule(ALIGN_BOTTOM, videoView.getId());
            Params.addRule(START_OF, ivClickThrough.getId());

            btnSkip.setLayoutParams(Params);
            // Stays hidden until a countdown tick in onComplete shows it.
            btnSkip.setVisibility(View.GONE);
            addView(btnSkip, Params);
        }
    }


    private void setUnMute() {

        ivMute.setImageBitmap(ButtonImages.getUnmutedBitmap());

        setVolume(MAX_VOLUME);

        isMute = false;

        sendTracker(VideoAdAsset.TrackingEvent.UN_MUTE.toString(), "");
    }


    private void setVideoView() {

        if (videoView == null) {

            videoView = new VideoView(context);
            videoView.setId(generateViewId());
            videoView.setZOrderMediaOverlay(true);
            videoView.setKeepScreenOn(true);
            // These four callbacks, all on this view, drive every tracker and listener event.
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnInfoListener(this);

            // Full width, height from content, centred; the buttons align to this view's edges
            // through its generated id.
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.addRule(CENTER_IN_PARENT);
            addView(videoView, Params);
        }
    }


    /**
     * Maps 0..100 onto a log curve. Value 100 gives temp_level 0 and volume 1.0; value 0 gives 1 -
     * log(100)/log(100) = 0.0; value 50 gives 1 - log(50)/log(100), about 0.15. Until onPrepared
     * stores the player, nothing happens.
     */
    private void setVolume(int value) {

        if (mediaPlayer != null) {

            // max volume - progress(max 100)
            int temp_level = MAX_VOLUME - value;

            // logarithmic scale from max volume down to min volume
            float volume = (float) (1 - (temp_level > 0 ? Math.log(temp_level) : 0) / Math.log(100));

            mediaPlayer.setVolume(volume, volume);
        }

    }


    private void stopVideo() {

        // Both commands are cancelled first so a pending poll or countdown tick cannot reach the
        // views after they are dropped.
        if (this.trackingCommand != null) {

            this.trackingCommand.cancel();
            this.trackingCommand = null;
        }

        if (this.timerCommand != null) {

            this.timerCommand.cancel();
            this.timerCommand = null;
        }

        if (videoView != null)
            videoView.stopPlayback();

        if (this.btnSkip != null)
            this.btnSkip.setVisibility(View.GONE);

        if (this.ivMute != null)
            this.ivMute.setVisibility(View.GONE);


        // The player is released; the views stay in the layout, and isDisplayed keeps a later
        // attach from building a second set.
        videoView = null;
        mediaPlayer = null;
        ivClickThrough = null;
        ivMute = null;
    }


    /**
     * Until onPrepared records the video size, this falls back to the background drawable's
     * intrinsic height; getVideoWidth does the same for width.
     */
    public int getVideoHeight() {

        int height = this.videoHeight;

        if (height == 0) {
            Drawable d = this.getBackground();
            if (d != null) {
                height = d.getIntrinsicHeight();
            }
        }

        return height;
    }


    public int getVideoWidth() {

        int width = this.videoWidth;

        if (width == 0) {
            Drawable d = this.getBackground();
            if (d != null) {
                width = d.getIntrinsicWidth();
            }
        }

        return width;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdMixerLog.d("NativeVideoAd onAttachedToWindow");
        // Assets must be set with setVastData before attach. Without them a failure is reported
        // instead. The views are built on the first attach only.
        if (!isDisplayed)
            createView();
    }


    @Override
    public void onComplete(Command command) {

        if (command.getTag() == CID_TRACKER) {
            // The poll stops rescheduling once the video is gone or not playing, which ends the
            // loop after stopVideo or completion.
            if (videoView == null || !videoView.isPlaying()) {
                AdMixerLog.d(" MediaPlayer : " + (videoView == null ? " null " : "isPlaying : " + videoView.isPlaying()));
                return;
            }

            int currentTime = videoView.getCurrentPosition() / 1000;

            if (currentTime > 0) {

                // These are exact second matches in an else-if chain, so at most one quartile
                // tracker goes out per poll.
                if (currentTime == firstQuartile && !isSendFirst) {

                    isSendFirst = true;

                    sendTracker(VideoAdAsset.TrackingEvent.FIRST_QUARTILE.toString(), "");

                } else if (currentTime == midpoint && !isSendMidPoint) {

                    isSendMidPoint = true;

                    sendTracker(VideoAdAsset.TrackingEvent.MID_POINT.toString(), "");

                } else if (currentTime == thirdQuartile && !isSendThird) {

                    isSendThird = true;

                    sendTracker(VideoAdAsset.TrackingEvent.THIRD_QUARTILE.toString(), "");
                }
            }

            if (videoAdAsset.getTrackingEventProgressList() != null) {

                if (videoAdAsset.getTrackingEventProgressList().get(String.valueOf(currentTime)) != null) {

                    sendTracker("progress", String.valueOf(currentTime));
                    // Each progress entry is removed once it is sent, so a second poll in the same
                    // second does not send it again.
                    videoAdAsset.getTrackingEventProgressList().remove(String.valueOf(currentTime));
                }

            }

            if (trackingCommand == null) {

                trackingCommand = new DelayedCommand(500, this);
                trackingCommand.setTag(CID_TRACKER);
            }

            // Re-running the same command keeps the poll going; the countdown tick below runs on
            // every poll.
            trackingCommand.execute();


            if (timerCommand == null) {
                timerCommand = new DelayedCommand(0, this);
                timerCommand.setTag(CID_TIMER);
            }

            timerCommand.execute();
        }

        if (command.getTag() == CID_TIMER) {

            // Countdown example: with skippOffSet 5, at second 2 the image shows 3. At second 5 it
            // shows 0, the skip listener is attached and the countdown command is cancelled. A
            // negative remainder changes nothing.
            if (skippOffSet > 0) {

                this.btnSkip.setVisibility(View.VISIBLE);

                int currentTime = videoView.getCurrentPosition() / 1000;

                int offset_show = skippOffSet - currentTime;

                if (offset_show > 0) {


                    this.btnSkip.setImageBitmap(ButtonImages.getSkipBitmap(offset_show));

                } else if (offset_show == 0) {

                    this.btnSkip.setImageBitmap(ButtonImages.getSkipBitmap(0));

                    // Skip Button Listener
                    this.btnSkip.setOnClickListener(v -> {

                        // Skip Tracking
                        if (!isSendSkip) {

                            isSendSkip = true;

                            // Playback stops before the skip tracker and onSkipped go out.
                            stopVideo();

                            sendTracker(VideoAdAsset.TrackingEvent.SKIP.toString(), "");

                            responseEvent("onSkipped", 0, null);
                        }
                    });

                    timerCommand.cancel();
                    timerCommand = null;
                }
            }
        }

    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // stopVideo runs first and ends the tracking poll. The complete trackers fire only once,
        // while onCompletion reaches the listener on every call.
        stopVideo();

        if (!isComplete) {

            isComplete = true;

            // Complete Tracking
            sendTracker(VideoAdAsset.TrackingEvent.COMPLETE.toString(), "");
            // This name is looked up in the tracking event map through sendTracker's default
            // branch.
            sendTracker("videoCompleteCallback", "");
        }

        // onCompletion
        responseEvent("onCompletion", 0, null);
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        AdMixerLog.d("MediaPlayer Error : what = " + what + " / extra = " + extra);

        stopVideo();

        // Error Tracking
        sendTracker("error", "");

        // onFailed
        responseEvent("onFailedToReceiveAd", 1, "mediaPlayer Error");

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            AdMixerLog.d("MediaPlayer MEDIA_INFO_VIDEO_RENDERING_START");

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            AdMixerLog.d("MediaPlayer MEDIA_INFO_BUFFERING_START");

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            AdMixerLog.d("MediaPlayer MEDIA_INFO_BUFFERING_END");

        }

        // Returning false leaves these events unhandled; they are only logged.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {

        try {

            // Kept so setVolume can reach the player, which VideoView does not expose.
            mediaPlayer = mp;

            if (videoView == null)
                return;

            if (mediaPlayer == null)
                return;

            // Example: a 30500 ms video gives complete 30, firstQuartile 7, midpoint 15 and
            // thirdQuartile 22.
            complete = videoView.getDuration() / 1000;
            firstQuartile = complete / 4;
            midpoint = complete / 2;
            thirdQuartile = (complete * 3) / 4;

            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            // Playback starts only after the seek to the saved position completes. The mute state
            // is applied on every start, without trackers, because a new player comes at full
            // volume.
            mediaPlayer.setOnSeekCompleteListener(mediaPlayer -> {

                videoView.start();

                ivMute.setImageBitmap(isMute ? ButtonImages.getMutedBitmap() : ButtonImages.getUnmutedBitmap());
                setVolume(isMute ? 0 : MAX_VOLUME);

                // Start Tracking
                if (!isSendStarted) {
                    isSendStarted = true;
                    sendTracker(VideoAdAsset.TrackingEvent.START.toString(), "");

                }

                // Any earlier poll is cancelled, so only one tracking command runs after each
                // start.
                if (trackingCommand != null) {
                    trackingCommand.cancel();
                    trackingCommand = null;
                }

                // The first poll is built with 50; while this command is set, onComplete re-runs
                // it instead of building its own command with 500.
                trackingCommand = new DelayedCommand(50, this);
                trackingCommand.setTag(CID_TRACKER);
                trackingCommand.execute();

                // Impression Tracking
                if (!isSendImpressed) {
                    isSendImpressed = true;
                    sendTracker("impression", "");
                    // Creative View Tracking
                    sendTracker(VideoAdAsset.TrackingEvent.CREATIVE_VIEW.toString(), "");
                }

            });

            if (videoView != null) {
                videoView.seekTo(position);
            }

            // The click-through button shows once the video is ready, for an ad that has a
            // click-through URL.
            if (videoAdAsset.getClickThrough() != null) {
                ivClickThrough.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            // An exception while preparing stops playback, sends the error trackers and reports
            // onFailedToReceiveAd with the exception message.
            stopVideo();

            // Error Tracking
            sendTracker("error", "");

            // onFailed
            responseEvent("onFailedToReceiveAd", 1, e.getMessage());
        }
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AdMixerLog.d("MediaPlayer : " + width + " x " + height);
    }


    /**
     * If the listener is still null, responseEvent returns without reporting anything.
     */
    public void setListener(Object listener) {
        this.listener = listener;
    }


    public void setVastData(VideoAdAsset videoAdAsset) {

        // The asset is kept by reference, and the tracking poll removes entries from its progress
        // map as they are sent.
        this.videoAdAsset = videoAdAsset;
    }


    /**
     * Used when the view is inflated from XML.
     */
    public NativeAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


}
