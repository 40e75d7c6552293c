/*
 * Static helpers for display-unit conversion and bitmap effects used by the view classes.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;

public class UITransfer {
	/**
	 * Divides by scaledDensity, which includes the user font scale; AdSimbol passes a pixel value
	 * and gets the sp that renders at that many pixels.
	 */
	public static float getDpToSp(Context context, float dp) {
		return dp / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Multiplies by display density via TypedValue; 4 at density 3 gives 12.
	 */
	public static float getPxToDp(Context context, int pixel) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, context.getResources().getDisplayMetrics());
	}

	/**
	 * densityDpi / 160 is the density factor; the result is rounded, so 10 at 240 dpi gives 15.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
	}

	/**
	 * Draws the source through a clamped shader into a new same-size ARGB_8888 bitmap, filling
	 * only a rounded rectangle whose eight radii all equal corner; pixels outside the corners stay
	 * transparent and the source is left as is.
	 */
	public static Bitmap createCurvedBitmap(Bitmap bitmap, int corner) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, Path.Direction.CW);
		canvas.drawPath(path, paint);
		return canvasBitmap;
	}

	public static Bitmap applyBlur(Context context, Bitmap image, float radius){

		// A RenderScript context is created and destroyed on every call.
		RenderScript renderScript = RenderScript.create(context);

		Allocation input = Allocation.createFromBitmap(renderScript, image);
		Allocation output = Allocation.createTyped(renderScript, input.getType());
		// U8_4 expects four 8-bit channels such as ARGB_8888, and the blur intrinsic accepts only
		// radius values greater than 0 and at most 25.
		ScriptIntrinsicBlur scriptIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		scriptIntrinsic.setInput(input);
		scriptIntrinsic.setRadius(radius);
		scriptIntrinsic.forEach(output);
		// The result matches the input's size and config; output is copied into it after the blur
		// runs.
		Bitmap blurImage = Bitmap.createBitmap(image.getWidth(),image.getHeight(),image.getConfig());
		output.copyTo(blurImage);

		renderScript.destroy();
		return blurImage;
	}
}
