// Stand-in for the AdColony SDK (com.adcolony.sdk), in stubs/, written for this project from its
// callers: the banner view, the placeholder of standin.Banner.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {
    AdColonyAdView(Context context) {
        super(context);
    }

    public void destroy() {
        setOnClickListener(null);
        removeAllViews();
    }
}
