package com.mitetix.admixerssp.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots of views.
 */
public class ViewBitmapUtils {

    /** The view drawn into a bitmap of its size. */
    public static Bitmap captureView(View view) {
        // createBitmap throws for a width or height of 0, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
