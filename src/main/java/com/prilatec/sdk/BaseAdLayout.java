package com.prilatec.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * View base class of the ad format modules. A RelativeLayout, so the modules can host the
 * network's ad view, centre children with RelativeLayout rules and be placed in the app's layout.
 */
public class BaseAdLayout extends RelativeLayout {

    public BaseAdLayout(Context context) {
        super(context);
    }

    /**
     * Constructor used when the layout is inflated from XML.
     */
    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the module up; a module that needs it overrides this and calls it from its constructor.
     */
    protected void initUI() {
    }
}
