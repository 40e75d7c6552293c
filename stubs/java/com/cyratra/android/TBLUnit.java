// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A unit of a page: a view that the app puts on screen.
 */
public abstract class TBLUnit extends FrameLayout {

    public TBLUnit(Context context) {
        super(context);
    }
}
