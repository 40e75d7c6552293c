/*
 * Plays a video ad from a VideoAdAsset inside a RelativeLayout, with a click overlay, mute, skip
 * and close buttons, a countdown label and a loading spinner layered over a VideoView, and fires
 * tracking URLs as playback passes its milestones. createView builds the children and loads the
 * first media file. onPrepared computes the quartile seconds and seeks to the saved position, and
 * the seek-complete callback starts playback and schedules DelayedCommand tag 1, which polls
 * progress every 500 ms and chains tag 2 for the skip countdown and reward label. Completion,
 * error, skip, close and back press run stopVideo, which cancels both commands and releases the
 * player, and most of them then call stop, reporting to the AdEventListener with numeric codes.
 * With adConfig option 0 the controls sit inside this view; with option 1 some are added to the
 * parent RelativeLayout and closing finishes the hosting Activity.
 */
package com.mitetix.admixerssp.common.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.command.DelayedCommand;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.TimeUtil;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.util.ArrayList;
import java.util.Objects;

public class AXAdVideoView extends RelativeLayout implements Command.OnCommandCompletedListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private VideoAdAsset asset;
    private boolean muted = false;
    /**
     * Seconds after which skipping is allowed. It stays 0 when addSkipButton is not called, as for
     * Reward ads, so the skip branch of the tag-2 countdown never runs.
     */
    private int skipOffset;
    private AudioManager audioManager = null;

    /**
     * Tag 1 polls playback progress and tag 2 updates the skip countdown. Both are cancelled and
     * nulled in stopVideo so no tick runs against a released player.
     */
    private DelayedCommand progressCommand;
    private DelayedCommand countdownCommand;
    private AdConfig2 adConfig;
    private AdEventListener listener;

    private ImageView skipButton;
    private boolean skipClicked;
    private ImageView muteButton;
    private ImageView clickOverlay;
    private TextView countdownText;

    private Context context;


    /**
     * Each quartile flag guards a one-shot tracker, so replayed or resumed playback does not
     * report the same milestone twice.
     */
    private boolean firstQuartileSent;
    private boolean midPointSent;
    private boolean thirdQuartileSent;
    private boolean impressionSent;
    private boolean clickTracked;

    private boolean completed;
    /**
     * Duration and quartile marks are whole seconds, derived in onPrepared and compared with the
     * current position in seconds.
     */
    private int duration;
    private int firstQuartile;
    private int midPoint;
    private int thirdQuartile;
    /**
     * Playback position in milliseconds, captured in onPause and sought to again in onPrepared and
     * onResume.
     */
    private int savedPosition;

    private ProgressBar loadingBar;

    private ImageView closeButton;
    /**
     * Set by onError, and also set after the first seek completes, so once it is true a later seek
     * only reapplies the mute state instead of repeating the start handling.
     */
    private boolean hasError;
    private boolean readyNotified;

    public AXAdVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public AXAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AXAdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public AXAdVideoView(Context context, AttributeSet atts, int defStyleAttr, int defStyleRes) {
        super(context, atts, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Only the first media file of the asset is played. An empty list throws here, and the
     * exception is caught by createView, which then shows the close button. videoView must already
     * exist.
     */
    private void loadVideo(){
        videoView.setVideoPath(asset.getMediaFileList().get(0));
        videoView.requestFocus();
    }



    /**
     * The overlay gets a generated id because the skip button is laid out START_OF it, so this
     * must run before addSkipButton.
     */
    private void addClickOverlay(){

        if(clickOverlay == null){
            clickOverlay = new ImageView(context);
            clickOverlay.setId(View.generateViewId());
            clickOverlay.setOnClickListener(view -> {

                // The 1005 click event is reported only when the click-through URL actually
                // opened, but the click-tracking URLs below are sent on the first tap whether or
                // not it opened.
                if(UrlOpener.openUrl(context, Objects.requireNonNull(asset.getClickThrough().get(0)))){
                    listener.handleSingleEvent(1005, 0, 0, null);
                }

                if(!clickTracked){
                    clickTracked = true;
                    sendTracker("clickTracking", "");
                }
            });

            clickOverlay.setImageBitmap(ButtonImages.getClickImage());

            int size = ViewGroup.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams clickButtonLayoutParam = new RelativeLayout.LayoutParams(size, size);
            // Pinned to the bottom-right corner of the video, and kept INVISIBLE until onPrepared
            // so taps cannot happen before media is ready.
            clickButtonLayoutParam.addRule(ALIGN_RIGHT, videoView.getId());
            clickButtonLayoutParam.addRule(ALIGN_BOTTOM, videoView.getId());

            clickOverlay.setAdjustViewBounds(true);
            clickOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
            clickOverlay.setLayoutParams(clickButtonLayoutParam);
            clickOverlay.setVisibility(INVISIBLE);
            addView(clickOverlay, clickButtonLayoutParam);
        }

    }


    private void addCloseButton(){
        if(closeButton == null){

            closeButton = new ImageView(context);
            closeButton.setOnClickListener(view -> {
                // A close before completion reports CLOSE_LINEAR; after completion only the 1003
                // close event is sent.
                stopVideo();
                if(!completed)
                    sendTracker(VideoAdAsset.TrackingEvent.CLOSE_LINEAR.toString(), "");
                listener.handleSingleEvent(1003, 0, 0, null);
                stop();

                if(adConfig.getOption() == 1){
                    ((Activity)context).finish();
                }

            });

            closeButton.setImageBitmap(ButtonImages.getCloseImage());
            closeButton.setAdjustViewBounds(true);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

            // 45 dp is converted to pixels for the current density, so on a 2.0-density screen the
            // button is 90 by 90 px.
            int sizeDp = 45;
            int sizePixel = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(sizePixel, sizePixel);

            // With option 0 the button sits on the video's top-right corner inside this view.
            // Otherwise it goes on the parent's top-right corner, which requires this view to
            // already be attached to a RelativeLayout parent.
            if(adConfig.getOption() == 0){
                closeButtonLayoutParam.addRule(ALIGN_TOP, videoView.getId());
                closeButtonLayoutParam.addRule(ALIGN_RIGHT, videoView.getId());

                closeButton.setLayoutParams(closeButtonLayoutParam);
                // Starts GONE and is revealed by the skip countdown, completion, error, back-press
                // handling or a createView failure.
                closeButton.setVisibility(GONE);
                addView(closeButton, closeButtonLayoutParam);
            }else{
                closeButtonLayoutParam.addRule(ALIGN_PARENT_TOP);
                closeButtonLayoutParam.addRule(ALIGN_PARENT_RIGHT);

                closeButton.setLayoutParams(closeButtonLayoutParam);
                closeButton.setVisibility(GONE);
                ((RelativeLayout)this.getParent()).addView(closeButton, closeButtonLayoutParam);
            }


        }
    }

    private void setBlackBackground(){
        setBackgroundColor(Color.parseColor("#000000"));
    }


    /**
     * Called after completion in option 1. The countdown label is hidden and the close button
     * shown whether or not a static companion image exists.
     */
    private void showCompanionAd(){
        if(countdownText != null)
            countdownText.setVisibility(GONE);

        if(closeButton != null)
            closeButton.setVisibility(VISIBLE);

        // Without a static resource nothing replaces the finished video.
        if(asset.getStaticResource() != null){
            if(videoView != null){
                videoView.stopPlayback();
                removeView(videoView);
            }


            ImageView staticImageView = new ImageView(context);
            staticImageView.setAdjustViewBounds(true);
            staticImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParam1;
            if(adConfig.getOption() == 0){
                layoutParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                layoutParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            try {

                // stop removes all of this view's children first, so the companion image added
                // below becomes the only child. Controls that option 1 placed in the parent are
                // not removed.
                stop();
                Glide.with(context).load(asset.getStaticResource().get(0)).into(staticImageView);

            }catch (Exception e){
                e.printStackTrace();
            }

            addView(staticImageView, layoutParam1);



            staticImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // All companion click handling, including the 1005 and 1003 events and the
                    // activity finish, happens only if the companion click-through URL opened.
                    if(UrlOpener.openUrl(context, Objects.requireNonNull(asset.getCompanionClickThrough().get(0)))){

                        if(listener != null)
                            listener.handleSingleEvent(1005, 0, 0, null);

                        sendTracker("CompanionClickTracking", "");

                        stopVideo();
                        boolean wasCompleted = completed;

                        listener.handleSingleEvent(1003, 0, 0, null);
                        stop();

                        if(adConfig.getOption() == 1){
                            ((Activity)AXAdVideoView.this.context).finish();
                        }

                    }

                }
            });

        }

    }



    /**
     * mute and unmute report MUTE or UN_MUTE because they are driven by the user. applyMuteState
     * sets the same icon and volume silently, for the initial state at playback start.
     */
    private void mute(){
        muteButton.setImageBitmap(ButtonImages.getMuteImage());
        setVolume(0);
        muted = true;
        sendTracker(VideoAdAsset.TrackingEvent.MUTE.toString(), "");
    }

    private void unmute(){
        muteButton.setImageBitmap(ButtonImages.getUnmuteImage());
        setVolume(100);
        muted = false;
        sendTracker(VideoAdAsset.TrackingEvent.UN_MUTE.toString(), "");
    }

    private void applyMuteState(){
        muteButton.setImageBitmap(muted ? ButtonImages.getMuteImage() : ButtonImages.getUnmuteImage());
        setVolume(muted ? 0 : 100);
    }

    private void addMuteButton(){
        if(muteButton == null){
            muteButton = new ImageView(context);
            muteButton.setOnClickListener(view -> {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            });

            // The icon always starts as unmuted; applyMuteState corrects it from the muted flag
            // once playback starts.
            muteButton.setImageBitmap(ButtonImages.getUnmuteImage());

            // A 34 dp square on the video's bottom-left corner, with 10 dp of left and bottom
            // padding so the icon clears the edge.
            int width = DensityUtils.dpToPx(context, 34F);
            int height = DensityUtils.dpToPx(context, 34F);
            RelativeLayout.LayoutParams muteButtonLayoutParam = new RelativeLayout.LayoutParams(width, height);
            muteButtonLayoutParam.addRule(ALIGN_LEFT, videoView.getId());
            muteButtonLayoutParam.addRule(ALIGN_BOTTOM, videoView.getId());

            int padding = DensityUtils.dpToPx(context, 10F);
            muteButton.setPadding(padding, 0, 0, padding);

            muteButton.setAdjustViewBounds(true);
            muteButton.setLayoutParams(muteButtonLayoutParam);
            muteButton.setVisibility(INVISIBLE);
            addView(muteButton, muteButtonLayoutParam);
        }
    }


    private void addSkipButton(){
        // Default of 3 seconds unless the asset supplies a skip offset string, which TimeUtil
        // converts to seconds.
        skipOffset = 3;
        if(!TextUtils.isEmpty(asset.getSkipOffset()))
            skipOffset = TimeUtil.toSeconds(asset.getSkipOffset());

        if(skipButton == null){
            skipButton = new ImageView(context);
            skipButton.setAdjustViewBounds(true);
            skipButton.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams skipimageLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            skipimageLayoutParam.addRule(ALIGN_BOTTOM, videoView.getId());
            skipimageLayoutParam.addRule(START_OF, clickOverlay.getId());
            skipButton.setLayoutParams(skipimageLayoutParam);
            // Visible from the start but without an image or click listener; the tag-2 countdown
            // fills in the image and attaches the listener once the offset is nearly reached.
            skipButton.setVisibility(VISIBLE);

            addView(skipButton, skipimageLayoutParam);

        }
    }

    /**
     * Must be created first in createView, since every other control aligns to the generated id of
     * this view.
     */
    private void addVideoView(){
        if(videoView == null){
            videoView = new VideoView(context);
            videoView.setId(View.generateViewId());
            videoView.setZOrderMediaOverlay(true);
            videoView.setKeepScreenOn(true);

            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnInfoListener(this);

            RelativeLayout.LayoutParams layoutParam;
            if(adConfig.getOption() == 0){
                layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }


            layoutParam.addRule(CENTER_IN_PARENT);
            // A background gradient from fully transparent at the top to faint black at the
            // bottom.
            GradientDrawable grady = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000,0x11000000 });
            videoView.setBackground(grady);
            addView(videoView, layoutParam);
        }
    }

    /**
     * level runs from 0 (silent) to 100 (full) and is mapped to a logarithmic gain of 1 - ln(100 -
     * level) / ln(100). Level 100 gives ln 0, treated as 0, so gain 1.0; level 0 gives ln 100 / ln
     * 100, so gain 0; level 50 gives about 1 - 3.912 / 4.605, roughly 0.15. Nothing happens before
     * onPrepared has stored the player.
     */
    private void setVolume(int level) {

        if(mediaPlayer != null) {
            int volume = 100 - level;
            double log1 = 0.0;
            if (volume > 0)
                log1 = Math.log(volume);
            float log2 = (float) (1.0 - log1 / Math.log(100.0));
            this.mediaPlayer.setVolume(log2, log2);
        }
    }

    /**
     * Entry point: adConfig and asset are stored first because every builder below reads them. Any
     * exception shows the close button and hides the spinner so the user can still dismiss the
     * view.
     */
    public void createView(AdConfig2 adConfig, VideoAdAsset asset) {

        this.adConfig = adConfig;
        this.asset = asset;
        try {

            setBlackBackground();

            addVideoView();
            addClickOverlay();
            addMuteButton();

            //리워드는 건너뛰기 버튼 없음
            if(!adConfig.getCustomData().equals(String.valueOf(AdConfig2.AdStreamType.Reward.ordinal())))
                addSkipButton();

            // OutStream(option 0) 닫기버튼 없음
            if(!(adConfig.getCustomData().equals(String.valueOf(AdConfig2.AdStreamType.OutStream.ordinal())) && adConfig.getOption() == 0)){
                // The close button is skipped only for OutStream ads shown with option 0. Every
                // other combination gets one.
                addCloseButton();
            }


            // Initial mute state is taken from adConfig and applied only when playback starts.
            muted = adConfig.isEnabled();

            countdownText = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countdownText.setId(View.generateViewId());
            countdownText.setTextColor(Color.parseColor("#ffffff"));
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            if(adConfig.getOption() == 0) {
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_RIGHT);

                countdownText.setLayoutParams(params);
                addView(countdownText, params);
            }else{
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_RIGHT);
                // In option 1 the label goes into the parent with a 50 px right margin, raw pixels
                // rather than dp.
                params.setMargins(0, 0, 50, 0);
                countdownText.setLayoutParams(params);
                ((RelativeLayout)this.getParent()).addView(countdownText, params);
            }


            //광고 로딩바
            if(loadingBar == null){
                // A large indeterminate spinner centered over the ad, hidden and dropped at the
                // first seek-complete or on error.
                loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_IN_PARENT);
                if(adConfig.getOption() == 0)
                    addView(loadingBar, lp);
                else
                    ((RelativeLayout)this.getParent()).addView(loadingBar, lp);

            }

            loadVideo();
            // Fetched here after loadVideo and kept in audioManager.
            audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
            if(closeButton != null)
                closeButton.setVisibility(VISIBLE);
            if(loadingBar != null)
                loadingBar.setVisibility(View.GONE);
            AdMixerLog.e(e.getMessage());

        }
    }

    /**
     * Acts only while the close button is visible, so back is ignored until closing is allowed. An
     * unfinished ad is reported as both SKIP and a 1007 event before the close is reported.
     */
    public void onBackPress() {

        if(closeButton != null && closeButton.getVisibility() == VISIBLE){
            stopVideo();
            if(!completed){
                sendTracker(VideoAdAsset.TrackingEvent.SKIP.toString(), "");
                listener.handleSingleEvent(1007, 0, 0, null);
            }

            sendTracker(VideoAdAsset.TrackingEvent.CLOSE_LINEAR.toString(), "");
            listener.handleSingleEvent(1003, 0, 0, null);

            stop();

            if(adConfig.getOption() == 1){
                ((Activity)context).finish();
            }

        }

    }

    /**
     *
     * Command complete callback.(Toggle the button display.)
     *
     */
    @Override
    public void onComplete(Command command) {

        // Tag 1 is the progress poll. When nothing is playing it returns without rescheduling,
        // which ends the polling chain until a seek restarts it.
        if(command.getTag() == 1){

            if(videoView == null || !videoView.isPlaying()){
                AdMixerLog.d(" MediaPlayer : " + (videoView == null ? " null " : "isPlaying : " + videoView.isPlaying()));
                return;
            }

            // Current position is truncated to whole seconds, so 7,900 ms counts as 7.
            int position = videoView.getCurrentPosition()/1000;

            // Each quartile fires only when the position equals its second exactly, and the
            // else-if chain sends at most one per tick. For a 30 s ad the marks are 7, 15 and 22;
            // with a duration under 4 s the first quartile is 0 and never fires because of the
            // position > 0 guard.
            if(position > 0){

                if(!firstQuartileSent && position == firstQuartile){
                    firstQuartileSent = true;
                    sendTracker(VideoAdAsset.TrackingEvent.FIRST_QUARTILE.toString(), "");
                    sendTracker("VideoFirstQuartileCallback", "");
                }else if(!midPointSent && position == midPoint){
                    midPointSent = true;
                    sendTracker(VideoAdAsset.TrackingEvent.MID_POINT.toString(), "");
                    sendTracker("VideoMidpointCallback", "");
                }else if(!thirdQuartileSent && position == thirdQuartile){
                    thirdQuartileSent = true;
                    sendTracker(VideoAdAsset.TrackingEvent.THIRD_QUARTILE.toString(), "");
                    sendTracker("VideoThirdQuartileCallback", "");

                }
            }


            // Progress trackers are keyed by the second as a string and removed once sent, so each
            // fires at most once.
            if (asset.getTrackingEventProgressList() != null && asset.getTrackingEventProgressList().get(String.valueOf(position)) != null) {
                sendTracker("progress", String.valueOf(position));
                asset.getTrackingEventProgressList().remove(String.valueOf(position));
            }

            // The same command object is reused and rescheduled 500 ms ahead, which keeps the poll
            // running for as long as the video plays.
            if(progressCommand == null){
                progressCommand = new DelayedCommand(500, this);
                progressCommand.setTag(1);
            }
            progressCommand.execute();


            //건너뛰기 & 리워드 레이블 관련 Command
            if(countdownCommand == null){
                // Zero delay, so the countdown update runs right after each progress tick. Once
                // the countdown has finished it is nulled, so the next tick creates it again.
                countdownCommand = new DelayedCommand(0, this);
                countdownCommand.setTag(2);
            }
            countdownCommand.execute();

        }

        if(command.getTag() == 2){

            // Reads the player directly, so it depends on stopVideo having cancelled this command
            // before the player is released.
            int position = mediaPlayer.getCurrentPosition()/1000;

            //건너뛰기 버튼
            if(skipOffset > 0){
                // With skipOffset 5 at position 2, remaining is 3 and the button shows a countdown
                // of 3. Option 0 and option 1 use different countdown images.
                if(skipOffset - position > 1){
                    skipButton.setImageBitmap(adConfig.getOption() == 0 ? ButtonImages.getSkipImage(skipOffset - position) : ButtonImages.getSkipCountdownImage(skipOffset - position));
                }
                else if(skipOffset - position <= 1) {

                    //인스트림 건너뛰기
                    if(adConfig.getOption() == 0){
                        skipButton.setImageBitmap(ButtonImages.getSkipImage(0));
                    }
                    else if(adConfig.getOption() == 1){
                        if(skipButton != null)
                            skipButton.setVisibility(GONE);

                        if(closeButton != null)
                            closeButton.setVisibility(VISIBLE);
                    }

                    if(skipButton != null){
                        skipButton.setOnClickListener(view -> {
                            // skipClicked makes only the first tap count, since stopVideo and stop
                            // run inside the handler.
                            if(!skipClicked){
                                skipClicked = true;

                                stopVideo();
                                sendTracker(VideoAdAsset.TrackingEvent.SKIP.toString(), "");
                                listener.handleSingleEvent(1007, 0, 0, null);
                                stop();

                                if(adConfig.getOption() == 1){
                                    ((Activity)context).finish();
                                }
                            }
                        });
                    }


                    // The countdown stops here; further ticks create a new command, which
                    // re-enters this branch.
                    countdownCommand.cancel();
                    countdownCommand = null;
                }
            }

            //리워드 레이블
            if(adConfig.getCustomData().equals(String.valueOf(AdConfig2.AdStreamType.Reward.ordinal())))
                countdownText.setText((duration - position) + "초 후 종료");


        }


    }

    /**
     *
     * MediaPlayer OnCompletionListener
     *
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Player and commands are released before anything else, so the tracker and listener calls
        // below run with playback already torn down.
        stopVideo();


        if(!completed){

            completed = true;

            // COMPLETE and the complete callback are sent once even if completion is reported
            // again; the 1006 event below is sent every time.
            sendTracker(VideoAdAsset.TrackingEvent.COMPLETE.toString(), "");
            sendTracker("videoCompleteCallback", "");

        }


        listener.handleSingleEvent(1006, 0, 0, null);

        // Children are removed after completion except for OutStream with option 1 and for Reward,
        // which keep the finished view on screen.
        if(!(adConfig.getCustomData().equals(String.valueOf(AdConfig2.AdStreamType.OutStream.ordinal())) && adConfig.getOption() == 1)
                && !adConfig.getCustomData().equals(String.valueOf(AdConfig2.AdStreamType.Reward.ordinal())))
            stop();

        //컴패니언 광고 있을때
        if(adConfig.getOption() == 1){
            // In option 1 a static companion image, if present, replaces the video.
            showCompanionAd();
        }

    }

    /**
     *
     * MediaPlayer OnErrorListener
     *
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdMixerLog.d("MediaPlayer Error : what = " + what + " / extra = " + extra);

        // Marks the error so a later seek-complete only reapplies mute rather than sending START
        // or starting the spinner logic again.
        hasError = true;

        if(loadingBar != null){
            loadingBar.setVisibility(INVISIBLE);
            loadingBar = null;
        }
        stopVideo();
        sendTracker("error", "");

        stop();
        if(closeButton != null)
            closeButton.setVisibility(VISIBLE);
        listener.handleSingleEvent(1, 1, 0, "MediaPlayer Error");
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }



    /**
     *
     * MediaPlayer OnInfoListener
     * @return 항상 false
     *
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            AdMixerLog.d("MediaPlayer MEDIA_INFO_VIDEO_RENDERING_START");
        }else if(what == 701){ // Media player and NuplayerDriver support: Buffering start.
            AdMixerLog.d("MediaPlayer MEDIA_INFO_BUFFERING_START");
        }else if(what == 702){ // Media player and NuplayerDriver support: Buffering end.
            AdMixerLog.d("MediaPlayer MEDIA_INFO_BUFFERING_END");
        }

        // Returning false leaves info events to default handling; they are only logged here.
        return false;
    }

    public void onPause() {

        if(videoView != null ){
            if (mediaPlayer != null) {
                try {
                    // Saved in milliseconds for onResume and onPrepared to seek back to. A player
                    // in the wrong state throws IllegalStateException, which is logged while
                    // pausing still goes ahead.
                    savedPosition = mediaPlayer.getCurrentPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    AdMixerLog.d("AdVideoView IllegalStateException: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    AdMixerLog.d("AdVideoView Exception: " + e.getMessage());
                }
                videoView.pause();
                // PAUSE is reported only when a prepared player exists, i.e. after onPrepared ran.
                sendTracker(VideoAdAsset.TrackingEvent.PAUSE.toString(), "");

            }

        }
    }

    /**
     *
     * MediaPlayer OnPreparedListener
     *
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        try {
            // Stored before the null checks so that setVolume and the countdown can use the player
            // from here on.
            mediaPlayer = mp;

            if(videoView == null)
                return;

            if(mp == null)
                return;

            // Duration is converted to whole seconds and split into quarters by integer division.
            // A 30 s ad gives marks at 7, 15 and 22.
            duration = mp.getDuration()/1000;

            firstQuartile = duration/4;
            midPoint =  duration/2;
            thirdQuartile = (duration*3)/4;

            //광고 준비 완료 및 이벤트
            mediaPlayer.setOnSeekCompleteListener(mp1 -> {

                // Playback starts only from this seek-complete callback, both on first preparation
                // and after every later seek.
                videoView.start();

                if (hasError) {
                    applyMuteState();
                }

                //로딩
                if(!hasError){
                    // Set on the first run so START, the spinner removal and later branches run
                    // once.
                    hasError =  true;
                    if(loadingBar != null){
                        loadingBar.setVisibility(INVISIBLE);
                        loadingBar = null;
                    }

                    sendTracker(VideoAdAsset.TrackingEvent.START.toString(), "");

                    //무음 관련
                    applyMuteState();
                }

                //기존 progressCommand 취소 후 재시작
                if(progressCommand != null){
                    progressCommand.cancel();
                    progressCommand = null;
                }

                // The first progress tick is scheduled 50 ms out for an early sample, after which
                // tag 1 reschedules itself every 500 ms.
                progressCommand = new DelayedCommand(50, this);
                progressCommand.setTag(1);
                progressCommand.execute();


                //노출 트래킹 (1회)
                if(!impressionSent){
                    impressionSent = true;
                    sendTracker("impression", "");
                    sendTracker(VideoAdAsset.TrackingEvent.CREATIVE_VIEW.toString(), "");
                }


                if(!readyNotified){
                    readyNotified = true;
                    listener.handleSingleEvent(1004, 0, 0, null);
                }

            });

            if(videoView != null){
                // Seeking even to position 0 is required, because it is the seek-complete callback
                // above that starts playback.
                videoView.seekTo(savedPosition);
            }


            // Controls stay hidden until media is prepared, so they cannot be used against an
            // unprepared player.
            countdownText.setVisibility(VISIBLE);
            muteButton.setVisibility(VISIBLE);
            clickOverlay.setVisibility(VISIBLE);

        }catch (Exception e){

            stopVideo();
            sendTracker("error", "");

            if(loadingBar != null)
                loadingBar.setVisibility(GONE);

            if(closeButton != null)
                closeButton.setVisibility(VISIBLE);

            // Any failure while preparing is reported as an error event with the exception
            // message, after the error trackers have been sent.
            listener.handleSingleEvent(1, 1, 0, e.getMessage());
            stop();
        }

    }

    public void onResume() {
        // Only a nonzero saved position triggers a seek, and its completion restarts playback
        // through the listener set in onPrepared.
        if(videoView != null && savedPosition > 0)
            videoView.seekTo(savedPosition);
    }

    /**
     *
     * MediaPlayer OnVideoSizeChangedListener
     *
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        AdMixerLog.d("MediaPlayer : " + width + " x " + height);

    }



    /**
     * Resolves the event name to a list of URLs: named callbacks have dedicated lists, "progress"
     * uses value as the second key, and any other name, such as a TrackingEvent string, is looked
     * up in the asset's tracking event map. An unknown name with no entry sends nothing.
     */
    public void sendTracker(String eventName, String value){

        ArrayList<String> urlList = null;

        switch (eventName){

            case "impression":
                urlList = asset.getImpression();
                break;
            case "error":
                urlList = asset.getError();
                break;
            case "VideoStartCallBack":
                urlList = asset.getVideoStartCallBack();
                break;
            case "videoCompleteCallback":
                urlList = asset.getVideoCompleteCallback();
                break;
            case "VideoImpressionCallback":
                urlList = asset.getVideoImpressionCallback();
                break;
            case "VideoFirstQuartileCallback":
                urlList = asset.getVideoFirstQuartileCallback();
                break;
            case "VideoMidpointCallback":
                urlList = asset.getVideoMidpointCallback();
                break;
            case "VideoThirdQuartileCallback":
                urlList = asset.getVideoThirdQuartileCallback();
                break;

            case "clickTracking":
                urlList = asset.getClickTracking();
                break;
            case "CompanionClickTracking":
                urlList = asset.getCompanionClickTracking();
                break;

            case "progress":
                urlList = asset.getTrackingEventProgressList().get(value);
                break;

            default:
                urlList = asset.getTrackingEventList().get(eventName);
        }

        if(urlList == null)
            return;

        AdMixerLog.d("sendTracker : " + eventName);

        StringBuilder stringBuilder = null;
        // Only the video complete callback gets the extra request parameters appended to each of
        // its URLs.
        if(eventName.equals("videoCompleteCallback")){
            stringBuilder = appendExtraParams(null);
        }

        for (int i = 0; i < urlList.size(); i++) {

            // Empty URLs are skipped. Each remaining one is fired by its own CommandTask, whose
            // completion comes back to onComplete, which acts only on tags 1 and 2.
            if(!TextUtils.isEmpty(urlList.get(i))){

                String request = urlList.get(i);
                if(!TextUtils.isEmpty(stringBuilder))
                    request += stringBuilder;

                CommandTask commandTask = new CommandTask(context, this);
                commandTask.setUrl(request);
                commandTask.execute();

            }

        }


    }

    /**
     * The argument is ignored; it returns "&" plus the configured request body, or an empty
     * builder when there is none, so sendTracker appends nothing in that case.
     */
    private StringBuilder appendExtraParams(StringBuilder request){

        StringBuilder stringBuilder = new StringBuilder();

        if(!TextUtils.isEmpty(adConfig.getRequestBody())){
            stringBuilder.append("&"+adConfig.getRequestBody());
        }

        return stringBuilder;
    }

    /**
     * Must be set before playback events arrive, since most callbacks call the listener without a
     * null check.
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Removes only this view's own children; anything option 1 added to the parent stays in place.
     */
    public void stop() {
        AdMixerLog.d("AdMixer VideoAdView Stopping");
        removeAllViews();
        AdMixerLog.d("AdMixer VideoAdView Stopped");
    }

    /**
     * Teardown shared by completion, error, skip and close. Cancelling both commands first keeps
     * any pending tick from reading the player released below.
     */
    public void stopVideo(){

        if (progressCommand != null) {
            progressCommand.cancel();
            progressCommand = null;
        }
        if (countdownCommand != null) {
            countdownCommand.cancel();
            countdownCommand = null;
        }
        if(videoView != null)
            videoView.stopPlayback();

        if(skipButton != null)
            skipButton.setVisibility(View.GONE);

        if(muteButton != null)
            muteButton.setVisibility(View.GONE);



        if(mediaPlayer != null)
            mediaPlayer.release();


        // Nulling clickOverlay and muteButton lets a later createView rebuild them, while
        // skipButton and closeButton keep their references and are not recreated.
        videoView = null;
        mediaPlayer = null;
        clickOverlay = null;
        muteButton = null;

    }

}
