// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.stories;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.listeners.TBLStoriesListener;

/**
 * A stories unit: a view holding the classic unit that the page built for it.
 */
public class TBLStoriesUnit extends FrameLayout {
    private TBLStoriesListener mTBLStoriesListener;
    private TBLClassicUnit mTBLClassicUnit;

    public TBLStoriesUnit(Context context, TBLStoriesListener tblStoriesListener) {
        super(context);
        mTBLStoriesListener = tblStoriesListener;
    }

    public void setTBLStoriesListener(TBLStoriesListener tblStoriesListener) {
        mTBLStoriesListener = tblStoriesListener;
    }

    public void setupClassicUnit(TBLClassicUnit tblClassicUnit) {
        mTBLClassicUnit = tblClassicUnit;
        addView(tblClassicUnit);
    }
}
