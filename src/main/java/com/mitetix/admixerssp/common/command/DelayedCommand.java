package com.mitetix.admixerssp.common.command;

/**
 * A timer: completes on the main thread after its delay in milliseconds. It can be executed
 * again; cancel stops a pending run.
 */
public class DelayedCommand extends Command {
    private final long delay;
    private final Runnable fire = this::complete;

    public DelayedCommand(long delay, OnCommandCompletedListener listener) {
        super(listener);
        this.delay = delay;
    }

    @Override
    protected Object run() {
        return null;
    }

    @Override
    public void execute() {
        cancelled = false;
        mainHandler.removeCallbacks(fire);
        mainHandler.postDelayed(fire, delay);
    }

    @Override
    public void cancel() {
        super.cancel();
        mainHandler.removeCallbacks(fire);
    }
}
