package com.mitetix.admixerssp.common.command;

import android.content.Context;

/**
 * The collection of installed packages that the server's config may ask for. This SDK version
 * sends nothing: the request that would carry the list is not part of it.
 */
public class PackageListCommand extends Command {

    /**
     * context and mediaKey are not kept. With a null listener, completion tells no one.
     */
    public PackageListCommand(Context context, String mediaKey) {
        super(null);
    }

    @Override
    protected Object run() {
        // getData() is therefore always null.
        return null;
    }
}
