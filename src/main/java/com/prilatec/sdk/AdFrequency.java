/*
 * Keeps one process-wide ad blocking window: start() marks ads blocked until now plus adBlockTime,
 * and isAdBlock() reports whether that window is still open, lifting the block once it has passed.
 * Status and end time are stored through SPUtil under two keys, so a block outlives the process
 * and is read back by getInstance. A single-thread scheduled executor lifts the block at the end
 * time, and checkStatus tells the registered listener whenever the reported state changes. That
 * callback can run on the executor's thread.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.userinfo.SPUtil;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *
 *      bidmad ad frequency management helper class
 *
 *      getInstance(app context)
 *
 *      function
 *      setAdBlockTime(time)
 *      start();
 *      isAdBlock();
 *      setChangeListener(listener)
 *
 * </pre>
 */
public class AdFrequency {

    // Status of whether ads can be displayed or not
    private final int STATUS_AD_BLOCKED = 0;
    private final int STATUS_AD_SHOWABLE = 1;

    // saving data
    private final int SAVE_TYPE_ALL = 0;
    private final int SAVE_TYPE_STATUS = 1;
    private final int SAVE_TYPE_REQCOUNT = 3;
    private final int SAVE_TYPE_ENDTIME = 4;

    // Values for ad serving
    private long adBlockTime = (1 * 60 * 60 * 1000);
    /**
     * End of the block in epoch milliseconds. -1 means none was set or stored; reset() writes 0.
     */
    private long endAdBlockTime = -1;
    private int currentStatus = STATUS_AD_SHOWABLE;
    private static AdFrequency instance;

    // context
    private Context mContext;

    // flag to get saved data only once
    private boolean isSaveData = false;

    // current status listener
    private int changeStatus = -1;
    private AdFrequencyEventListener mListener;

    // Timer to check time
    private ScheduledExecutorService executor = null;
    private ScheduledFuture<?> scheduledFuture = null;

    /**
     * Methods for creating objects
     */
    public static AdFrequency getInstance(Context context) {
        if (instance == null) {
            instance = new AdFrequency();
        }
        // Every call replaces the stored context and calls getSaveData. getSaveData rereads
        // preferences whenever a save has cleared isSaveData since the last read.
        instance.setContext(context);
        instance.getSaveData();
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Set the time to block ads
     * @param time milliseconds (ms)
     */
    public void setAdBlockTime(long time) {
        // Zero turns blocking off: adBlockTime becomes -1, and start() then returns without
        // blocking. The default is 3,600,000 ms, one hour.
        if (time == 0) {
            adBlockTime =  -1;
        } else {
            adBlockTime = time;
        }
    }

    /**
     * Start managing ads
     */
    public void start() {
        // Already blocked: keep the current end time and only save
        if (currentStatus == STATUS_AD_BLOCKED) {
            // A running block keeps its end time, so calling start again does not extend it.
            saveData(SAVE_TYPE_ALL);
            return;
        }

        if (adBlockTime == -1) {
            return;
        }

        currentStatus = STATUS_AD_BLOCKED;
        // Example: with the default of one hour and a start at time t, ads stay blocked until t +
        // 3,600,000 ms.
        endAdBlockTime = System.currentTimeMillis() + adBlockTime;

        // Setting the Timer Listener
        setTimer();

        saveData(SAVE_TYPE_ALL);
    }

    /**
     * Schedule the reset at the block end time
     */
    private void setTimer() {
        // At most one pending reset exists, and only for a positive end time. An end time already
        // past gives a zero delay, so the reset runs at once.
        if (executor == null && endAdBlockTime > 0) {
            executor = Executors.newScheduledThreadPool(1);
            long currentTime = System.currentTimeMillis();
            long delayTime = endAdBlockTime > currentTime ? endAdBlockTime - currentTime : 0;
            scheduledFuture = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Order matters here. reset clears the block and saves, checkStatus reports
                    // the new state to the listener, and stopTimer releases the executor so a
                    // later block can schedule a new one.
                    reset();
                    checkStatus();
                    stopTimer();
                }
            }, delayTime, TimeUnit.MILLISECONDS);
        }
        // Runs even when no timer was scheduled, so the current state is saved, and reported if it
        // differs from the last reported one.
        checkStatus();
    }

    /**
     * Stop timer
     */
    private void stopTimer() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Save setting values
     */
    private void saveData(int key) {
        SPUtil spUtil = new SPUtil(mContext);
        switch (key) {
            case SAVE_TYPE_ALL:
                spUtil.setData("BidmadADFrequencyStatus", currentStatus);
                spUtil.setData("BidmadADFrequencyEndTime", endAdBlockTime);
                break;
            case SAVE_TYPE_REQCOUNT:
                break;
            case SAVE_TYPE_STATUS:
                spUtil.setData("BidmadADFrequencyStatus", currentStatus);
                break;
            case SAVE_TYPE_ENDTIME:
                spUtil.setData("BidmadADFrequencyEndTime", endAdBlockTime);
                break;
            default:
                break;
        }
        // Clearing the flag after any save, even SAVE_TYPE_REQCOUNT which writes nothing, makes
        // the next getInstance call reload both values from preferences.
        isSaveData = false;
    }

    /**
     * Get the saved value
     */
    private void getSaveData() {
        // With nothing stored, the loaded values default to showable and an end time of -1.
        if (!isSaveData) {
            isSaveData = true;
            SPUtil spUtil = new SPUtil(mContext);
            currentStatus = spUtil.getData("BidmadADFrequencyStatus", STATUS_AD_SHOWABLE);
            endAdBlockTime = spUtil.getData("BidmadADFrequencyEndTime", (long) -1);
        }
        LogUtil.write_Log("AdFrequency", "getSaveData isSaveData : " + isSaveData);
        LogUtil.write_Log("AdFrequency", "getSaveData currentStatus : " + currentStatus);
        LogUtil.write_Log("AdFrequency", "getSaveData endAdBlockTime : " + endAdBlockTime);
    }

    /**
     * API to check ad serving status
     */
    public int getFrequencyStatus() {
        return currentStatus;
    }

    /**
     * Check if ads are currently blocked
     */
    public boolean isAdBlock() {
        if (getFrequencyStatus() == STATUS_AD_SHOWABLE){
            return false;
        }

        saveData(SAVE_TYPE_REQCOUNT);
        long currentTime = System.currentTimeMillis();
        boolean currentTimeIsOver = endAdBlockTime < currentTime;
        // A blocked status with end time -1 stays blocked, because the -1 check overrides the
        // passed-time test. Otherwise the block holds until the end time is reached.
        boolean isBlocked = !currentTimeIsOver || endAdBlockTime == -1;

        final String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        LogUtil.write_Log("AdFrequency", "endAdBlockTime < currentTime : " + !currentTimeIsOver);
        LogUtil.write_Log("AdFrequency", "currentStatus : " + currentStatus);

        if (!isBlocked) {
            // reset here does not call checkStatus, so the listener learns of the lifted block
            // only at the next checkStatus.
            reset();
        }
        return isBlocked;
    }

    /**
     * Method to reset settings values
     */
    private void reset() {
        // Acts only on a blocked state; the end time becomes 0, not -1.
        if (currentStatus == STATUS_AD_BLOCKED) {
            currentStatus = STATUS_AD_SHOWABLE;
            endAdBlockTime = 0;
            saveData(SAVE_TYPE_ALL);
        }
    }

    /**
     * Current Status Change Listener
     */
    public void setChangeListener(AdFrequencyEventListener listener) {
        mListener = listener;
        if (mListener != null) {
            // changeStatus stays -1 until a state has been reported. Once one has, the new
            // listener first receives the current state directly, and setTimer then re-arms a
            // stored block and runs checkStatus.
            if (changeStatus != -1) {
                changeAdBlock(currentStatus == STATUS_AD_BLOCKED);
            }
            // Setting the Timer Listener
            setTimer();
        }
    }

    /**
     * Current state check
     */
    private void checkStatus() {
        saveData(SAVE_TYPE_ALL);
        // changeStatus holds the last reported state, so the listener is called only on a
        // difference. Its starting value of -1 makes the first check always report.
        if (changeStatus != currentStatus) {
            changeStatus = currentStatus;
            boolean isAdBlock = changeStatus == STATUS_AD_BLOCKED;
            changeAdBlock(isAdBlock);
        }
    }

    /**
     * Callback when advertising is prevented and allowed
     */
    private void changeAdBlock(boolean isAdBlock) {
        if (mListener != null) {
            mListener.onChanged(isAdBlock);
        }
    }
}
