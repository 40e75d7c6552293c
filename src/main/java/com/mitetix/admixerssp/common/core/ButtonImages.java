package com.mitetix.admixerssp.common.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The SDK's button images, drawn in white on a transparent square (callers tint and scale them).
 */
public class ButtonImages {
    private static final int SIZE = 96;

    private static Paint stroke() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SIZE / 12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    /** An X. */
    public static Bitmap getCloseImage() {
        Bitmap image = bitmap();
        Canvas canvas = new Canvas(image);
        canvas.drawLine(SIZE * 0.2f, SIZE * 0.2f, SIZE * 0.8f, SIZE * 0.8f, stroke());
        canvas.drawLine(SIZE * 0.8f, SIZE * 0.2f, SIZE * 0.2f, SIZE * 0.8f, stroke());
        return image;
    }

    /** An X in a circle. */
    public static Bitmap getVariantCloseImage() {
        Bitmap image = getCloseImage();
        new Canvas(image).drawCircle(SIZE / 2f, SIZE / 2f, SIZE * 0.46f, stroke());
        return image;
    }
}
