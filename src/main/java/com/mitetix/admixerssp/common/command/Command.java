package com.mitetix.admixerssp.common.command;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of work run on its own thread; its listener hears of its completion on the main thread,
 * unless it was cancelled first.
 */
public abstract class Command {

    public interface OnCommandCompletedListener {
        void onComplete(Command command);
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnCommandCompletedListener listener;
    private int tag;
    private int priority = Thread.NORM_PRIORITY;
    protected volatile boolean cancelled;
    private Object data;

    protected Command(OnCommandCompletedListener listener) {
        this.listener = listener;
    }

    /** The work itself, off the main thread; its result becomes getData(). */
    protected abstract Object run();

    public void execute() {
        cancelled = false;
        Thread thread = new Thread(() -> {
            data = run();
            mainHandler.post(this::complete);
        });
        thread.setPriority(priority);
        thread.start();
    }

    /** On the main thread: tells the listener, unless cancelled. */
    protected void complete() {
        if (!cancelled && listener != null) {
            listener.onComplete(this);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public void setThreadPriority(int priority) {
        this.priority = priority;
    }
}
