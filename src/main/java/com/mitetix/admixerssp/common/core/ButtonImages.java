package com.mitetix.admixerssp.common.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The SDK's button images, drawn in white on a transparent square (callers tint and scale them):
 * the interstitial's close button and the video player's controls.
 */
public class ButtonImages {
    /**
     * Every coordinate below is a fraction of SIZE, so changing SIZE scales each image. For
     * example, 0.2 × 96 = 19.2 px.
     */
    private static final int SIZE = 96;

    private static Paint stroke() {
        // Each drawing call gets a new Paint, so no call can alter another's settings.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // 96 / 12f = 8 px. The float division keeps the width exact for any SIZE.
        paint.setStrokeWidth(SIZE / 12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private static Bitmap bitmap() {
        // ARGB_8888 has alpha and starts fully transparent, so only the white strokes show when
        // the image is tinted.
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
        // getCloseImage returns a new bitmap on each call, so drawing the circle onto it leaves
        // plain close images untouched.
        Bitmap image = getCloseImage();
        new Canvas(image).drawCircle(SIZE / 2f, SIZE / 2f, SIZE * 0.46f, stroke());
        return image;
    }

    /** An arrow out of a box: the video's click-through. */
    public static Bitmap getClickImage() {
        Bitmap image = bitmap();
        Canvas canvas = new Canvas(image);
        canvas.drawRect(SIZE * 0.2f, SIZE * 0.3f, SIZE * 0.7f, SIZE * 0.8f, stroke());
        canvas.drawLine(SIZE * 0.45f, SIZE * 0.55f, SIZE * 0.85f, SIZE * 0.15f, stroke());
        canvas.drawLine(SIZE * 0.6f, SIZE * 0.15f, SIZE * 0.85f, SIZE * 0.15f, stroke());
        canvas.drawLine(SIZE * 0.85f, SIZE * 0.15f, SIZE * 0.85f, SIZE * 0.4f, stroke());
        return image;
    }

    /** A speaker, crossed out. */
    public static Bitmap getMuteImage() {
        // The cross sits right of the speaker, at x 0.65 to 0.9, which the speaker leaves free.
        Bitmap image = speaker();
        Canvas canvas = new Canvas(image);
        canvas.drawLine(SIZE * 0.65f, SIZE * 0.35f, SIZE * 0.9f, SIZE * 0.65f, stroke());
        canvas.drawLine(SIZE * 0.9f, SIZE * 0.35f, SIZE * 0.65f, SIZE * 0.65f, stroke());
        return image;
    }

    /** A speaker with a sound wave. */
    public static Bitmap getUnmuteImage() {
        Bitmap image = speaker();
        // This draws an arc only (useCenter false) from -60° to +60°, around 0° which points
        // right, so the wave opens away from the speaker.
        new Canvas(image).drawArc(SIZE * 0.45f, SIZE * 0.25f, SIZE * 0.85f, SIZE * 0.75f, -60, 120, false, stroke());
        return image;
    }

    /** "Skip" with the seconds left, or "Skip >" when it can be skipped (0). */
    public static Bitmap getSkipImage(int seconds) {
        // Any count of 0 or below, including a negative one, shows "Skip >".
        return text(seconds > 0 ? "Skip " + seconds : "Skip >");
    }

    /** The seconds left before the ad can be closed. */
    public static Bitmap getSkipCountdownImage(int seconds) {
        // A count of three digits or more is drawn at the smaller text size.
        Bitmap image = text(String.valueOf(seconds));
        new Canvas(image).drawCircle(SIZE / 2f, SIZE / 2f, SIZE * 0.46f, stroke());
        return image;
    }

    /** The native video view's names for the same images. */
    public static Bitmap getClickThroughBitmap() {
        return getClickImage();
    }

    public static Bitmap getMutedBitmap() {
        return getMuteImage();
    }

    public static Bitmap getUnmutedBitmap() {
        return getUnmuteImage();
    }

    public static Bitmap getSkipBitmap(int seconds) {
        return getSkipImage(seconds);
    }

    /**
     * The outline stays within x 0.1 to 0.45, leaving the right half for the cross or the wave.
     */
    private static Bitmap speaker() {
        Bitmap image = bitmap();
        Path path = new Path();
        path.moveTo(SIZE * 0.1f, SIZE * 0.4f);
        path.lineTo(SIZE * 0.25f, SIZE * 0.4f);
        path.lineTo(SIZE * 0.45f, SIZE * 0.2f);
        path.lineTo(SIZE * 0.45f, SIZE * 0.8f);
        path.lineTo(SIZE * 0.25f, SIZE * 0.6f);
        path.lineTo(SIZE * 0.1f, SIZE * 0.6f);
        path.close();
        new Canvas(image).drawPath(path, stroke());
        return image;
    }

    private static Bitmap text(String text) {
        Bitmap image = bitmap();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text of more than two characters is drawn at SIZE / 4 = 24 px, so "Skip 5" fits. One or
        // two characters are drawn at SIZE / 2 = 48 px.
        paint.setTextSize(SIZE / (text.length() > 2 ? 4f : 2f));
        // ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle, not its baseline, at the centre.
        new Canvas(image).drawText(text, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return image;
    }
}
