package com.mitetix.admixerssp.common.command;

import android.content.Context;

import com.mitetix.admixerssp.common.util.AdIdStore;

/**
 * Reads the advertising id into AdIdStore.
 */
public class AdvertisingIdCommand extends Command {
    private final Context context;

    public AdvertisingIdCommand(Context context, OnCommandCompletedListener listener) {
        super(listener);
        this.context = context;
    }

    /**
     * This runs on the command's own thread, because the Play services id client must not be
     * called on the main thread. The data is the id, or "" when it cannot be read.
     */
    @Override
    protected Object run() {
        return AdIdStore.getAdId(context);
    }
}
