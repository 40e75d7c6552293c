// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers: the media (main image) of a native ad, shown as a coloured placeholder with a
// text.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdFitMediaView extends FrameLayout {
    public AdFitMediaView(Context context) {
        super(context);
    }

    void showPlaceholder(String text, int color) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        setBackgroundColor(color);
        removeAllViews();
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
