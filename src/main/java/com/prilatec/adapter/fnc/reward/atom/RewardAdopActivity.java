/*
 * Full-screen activity that plays a reward video from the URI in a RewardAdopEntry, counts down
 * its length and then opens RewardAdopCard. The entry comes from saved state or the launching
 * intent. Events go to a static RewardAdopListener, and start, skip and completion are logged
 * through RewardedVideoAdop.requestAtomVideoLog. Two CountDownTimers run side by side: one over
 * the video's duration, whose finish completes the reward, and one that hides the exit button for
 * the first ten seconds. A back press, the exit button or onPause saves the video position, and
 * the timers' remaining times are kept so the skip dialog's cancel button can resume both.
 */
package com.prilatec.adapter.fnc.reward.atom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;

public class RewardAdopActivity extends Activity {
    private ImageView adopExitBtn;
    /**
     * Playback position in ms, saved by videoPause or read from saved state; videoRestart seeks to
     * it.
     */
    private int stopPosition;
    private RewardAdopEntry rewardAdopEntry;
    /**
     * Static reference to the latest instance; completeReward uses it to start the card activity.
     */
    public static Context mContext;
    private TextView secondTxtView;
    private CountDownTimer mCountDownTimerForDuration;
    private CountDownTimer mCountDownTimerForExitBtn;
    private VideoView videoView;
    private long saveTimerForDuration = 0L; // 비디오 지속시간 남은 초
    private long saveTimerForExitBtn = 0L; // 나가기 버튼 남은 초
    /**
     * True until the first duration timer starts. onPrepared uses it to tell the first preparation
     * (full duration, 10 s exit delay, open event) from later ones, which resume from the saved
     * remaining times.
     */
    private boolean isTimer = true;
    /**
     * Static and shared by every instance, so it must be set before the activity starts, because
     * the callbacks here call it directly.
     */
    private static RewardAdopListener mRewardAdopListener;

    @Override
    public void onBackPressed() {
        // A back press does not close the activity; it shows the skip confirmation dialog and
        // pauses the video and timers.
        findViewById(R.id.skipDialog).setVisibility(View.VISIBLE);
        videoPause();
    }

    /**
     * 데이터를 받고, 동영상 관련 거를 넣는다
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // 액티비티가 비정상적으로 쫑났다가 살아났을때
            if(savedInstanceState != null){
                stopPosition = savedInstanceState.getInt("position");
                rewardAdopEntry = (RewardAdopEntry) savedInstanceState.getSerializable("adcode");
            }else{
                rewardAdopEntry = (RewardAdopEntry) getIntent().getSerializableExtra("adcode");
            }
            // Falls back to the intent when the saved state holds no entry.
            if(rewardAdopEntry == null)
                rewardAdopEntry = (RewardAdopEntry) getIntent().getSerializableExtra("adcode");
            mContext = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.adop_reward_portrait);
            videoView = findViewById(R.id.adopRewardView);
            adopExitBtn = findViewById(R.id.adopExitBtn);

            int orientation = getResources().getConfiguration().orientation;
            // In landscape the video fills the height with a 100 px right margin. Orientation is
            // then locked to the sensor variant of whatever orientation the activity was created
            // in.
            if(Configuration.ORIENTATION_LANDSCAPE == orientation){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoParams.setMargins(0, 0, 100, 0);
                videoView.setLayoutParams(videoParams);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

                // 나가기 버튼을 누를때 뜨는 다이얼로그 여부 취소 버튼
                View dialogCancleBtn = findViewById(R.id.btn_skip_cancle);
                // 확인 버튼
                View dialogOkBtn = findViewById(R.id.btn_skip_ok);
                dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.skipDialog).setVisibility(View.GONE);
                        videoRestart();
                        // A cancelled CountDownTimer cannot resume, so new timers are built from
                        // the times saved by onTick. If 23,400 ms were left at pause, the new
                        // duration timer runs 23,400 ms. The exit timer restarts only if the
                        // button had not appeared yet.
                        CountDownTimerForDuration(saveTimerForDuration);
                        if(adopExitBtn.getVisibility() != View.VISIBLE)
                            CountDownTimerForExitBtn(saveTimerForExitBtn);
                    }
                });
                dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the skip reports skipped, then closed, logs sk and finishes
                        // without opening the card.
                        mRewardAdopListener.onSkippedAd();
                        mRewardAdopListener.onCloseAd();
                        RewardedVideoAdop.requestAtomVideoLog("sk");
                        finish();// 현재 액티비티 종료

                    }
                });

            // Uri를 이용하여 동영상 이미지를 컨트롤 해준다
            MediaController mediaController;
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            // The controller is attached but hidden, so the user gets no playback controls.
            mediaController.setVisibility(View.GONE);

            Uri video = Uri.parse(rewardAdopEntry.getIn());

            videoView.setVideoURI(video);
            videoView.requestFocus();
            // The st log is sent when the URI is set, before preparation has succeeded.
            RewardedVideoAdop.requestAtomVideoLog("st");

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                }
            });

            // 동영상 나가기 버튼
            adopExitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // 동영상 실행이 실패했을 경우를 알려줌
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "VideoView Exception : " + what);
                    // Both timers are cancelled so a later onFinish cannot open the card. Failure
                    // is then reported and the activity closes. Returning true marks the error
                    // handled, so MediaPlayer does not call the completion listener.
                    if (mCountDownTimerForDuration != null) mCountDownTimerForDuration.cancel();
                    if (mCountDownTimerForExitBtn != null) mCountDownTimerForExitBtn.cancel();
                    mRewardAdopListener.onFailedAd();
                    finish();

                    return true;
                }
            });

            // The non-cancelable spinner stays until the first onPrepared dismisses it.
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setCancelable(false);
            loading.setMessage(getString(R.string.reward_loading));
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.show();

            // 비디오 준비가 끝나면 타이머를 시작한다
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // On the first prepare, a 30,000 ms video shows about 30, then 29 and so on
                    // seconds remaining, and completeReward runs when the timer ends, apart from
                    // the player's own completion.
                    if (isTimer){
                        CountDownTimerForDuration(videoView.getDuration());
                        CountDownTimerForExitBtn(10000L); // 10초간 닫기 버튼 안나옴
                        loading.dismiss();
                        mRewardAdopListener.onOpenAd();
                    }else{
                        // A later prepare restarts both timers from the saved remaining times,
                        // without the open event.
                        CountDownTimerForDuration(saveTimerForDuration);
                        CountDownTimerForExitBtn(saveTimerForExitBtn);
                    }
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", arg0.getCurrentPosition() + "  /   " + "동영상시작!!!!");
                }
            });

            // Assigned last, but the timers that use it start only from onPrepared or a click,
            // which run after onCreate returns.
            secondTxtView = findViewById(R.id.adopSecondsTxtView);
        }catch (Exception e){
            // Any setup failure, such as an entry with no usable URI, finishes the activity and
            // reports failure.
            FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopActivity Exception : " + e.toString());
            finish();
            mRewardAdopListener.onFailedAd();
        }
    }

    /**
     * 동영상 시간을 카운트 다운 한다
     */
    private void CountDownTimerForDuration(long duration) {
        secondTxtView.setVisibility(View.VISIBLE);
        // Clearing isTimer marks that the first timers have started, so later prepares resume
        // instead of starting over.
        isTimer = false;

        mCountDownTimerForDuration = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is saved on every tick so a pause can resume from it; the
                // saved value trails the true remaining time by at most one 1 s interval.
                saveTimerForDuration = millisUntilFinished;
                secondTxtView.setText(millisUntilFinished / 1000 + " seconds remaining");
            }

            @Override
            public void onFinish() {
                completeReward();
            }
        }.start();
    }

    /**
     * Reached only from the duration timer's finish. It logs cp, finishes this activity and starts
     * RewardAdopCard with the same entry through the static context.
     */
    private void completeReward(){
        RewardedVideoAdop.requestAtomVideoLog("cp");
        finish();//현재 액티비티 종료
        Intent i = new Intent(mContext, RewardAdopCard.class);
        i.putExtra("adcode", rewardAdopEntry);
        mContext.startActivity(i);
    }


    /**
     * 동영상 나가기 버튼 짜기용
     */
    private void CountDownTimerForExitBtn(long duration) {
        // The exit button stays hidden until this timer finishes, and saveTimerForExitBtn holds
        // what remains in case of a pause.
        adopExitBtn.setVisibility(View.GONE);
        mCountDownTimerForExitBtn = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                saveTimerForExitBtn = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                adopExitBtn.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    public static void setRewardAdopListener(RewardAdopListener rewardAdopListener) {
        mRewardAdopListener = rewardAdopListener;
    }

    // 종료 및 일시정지 시간 정비하기
    private void timerPause() {
        // Only cancels; the remaining times are already in the save fields from the last tick.
        mCountDownTimerForDuration.cancel();
        mCountDownTimerForExitBtn.cancel();
    }

    // 비디오가 멈춘 곳에서부터 다시 플레이 하기
    private void videoRestart() {
        if (videoView != null) {
            // Seeking to the saved position first makes playback continue where videoPause stopped
            // it.
            videoView.seekTo(stopPosition);
            videoView.start();
        }
    }

    // 비디오 일시정지 시키기
    private void videoPause() {
        // Acts only while the video is playing, so a second pause (dialog shown, then onPause)
        // keeps the first saved position and does not cancel the timers again.
        if (videoView != null && videoView.isPlaying()) {
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
            timerPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only the video; the timers restart through the dialog's cancel button or
        // onPrepared.
        videoRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the activity pauses the video and timers and saves the position, as a back press
        // does.
        videoPause();
    }

}
