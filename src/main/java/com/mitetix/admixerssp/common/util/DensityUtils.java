package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Conversions between dp and pixels, and colour helpers for the SDK's buttons.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // The result is rounded, not truncated. For example, 10 dp at density 2.625 is 26.25,
        // which gives 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Multiplies each colour channel by factor, within 0..255; alpha is kept. */
    public static int adjustColor(int color, float factor) {
        // A factor above 1 lightens and is capped at 255. For example, red 200 × 1.5 = 300 gives
        // 255.
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    /** Relative luminance, 0 (black) to 1 (white). */
    public static float getLuminance(int color) {
        // These are Rec. 709 weights applied to the raw channel values. For example, pure green
        // gives 0.7152.
        return (0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color)) / 255f;
    }
}
