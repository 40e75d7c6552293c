/*
 * Builds small overlays on an ad view: a text "AD" badge or an info icon, each placed in a new
 * full-size RelativeLayout appended to the parent. A Builder collects the context, parent, size,
 * position code, margins and corner radius, and the private constructor copies them over
 * unchanged. Both attach methods share setLayoutAlign for the nine position codes and draw a
 * translucent white rounded background. Nothing is attached unless both context and parent view
 * are set.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.R;

/**
 * 광고에 접합되는 Simbol class
 */
public class AdSimbol {

	private Context context = null;

	private ViewGroup parentView = null;
	/**
	 * Used as the text size in attachAdSign and as the icon side in attachAdReport; both paths
	 * scale it as dp.
	 */
	private float size = 10;
	/**
	 * 0 : Center
	 * 1 : Top Center
	 * 2 : Bottom Center
	 * 3 : Middle Left
	 * 4 : Middle Right
	 * 5 : Top Left
	 * 6 : Top Right
	 * 7 : Bottom Left
	 * 8 : Bottom Right
	 */
	private int position = 0;
	/**
	 * Margins in dp; each attach method scales them by display density and truncates.
	 */
	private int marginLeft = 2;
	private int marginTop = 2;
	private int marginRight = 2;
	private int marginBottom = 2;
	/**
	 * Raw pixels given to GradientDrawable without density scaling; the default 0 gives square
	 * corners.
	 */
	private int cornerRadius;

	/**
	 * Defaults match the outer fields: size 10, center position, margins of 2, no corner radius.
	 */
	public static class Builder{
		private Context context = null;
		private ViewGroup parentView = null;
		private float size = 10;
		private int position = 0;
		private int marginLeft = 2;
		private int marginTop = 2;
		private int marginRight = 2;
		private int marginBottom = 2;
		private int cornerRadius;

		public Builder(){

		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setParentView(ViewGroup parentView) {
			this.parentView = parentView;
			return this;
		}

		public Builder setSize(float size) {
			this.size = size;
			return this;
		}

		public Builder setPosition(int position) {
			this.position = position;
			return this;
		}

		public Builder setMargin(int left, int top, int right, int bottom) {
			this.marginLeft = left;
			this.marginTop = top;
			this.marginRight = right;
			this.marginBottom = bottom;
			return this;
		}

		public Builder setCornerRadius(int radius){
			this.cornerRadius = radius;
			return this;
		}

		public AdSimbol build(){
			return new AdSimbol(this);
		}
	}

	private AdSimbol(Builder builder){
		this.context = builder.context;
		this.parentView = builder.parentView;
		this.size = builder.size;
		this.position = builder.position;
		this.marginLeft = builder.marginLeft;
		this.marginTop = builder.marginTop;
		this.marginRight = builder.marginRight;
		this.marginBottom = builder.marginBottom;
		this.cornerRadius = builder.cornerRadius;
	}

	/**
	 * AD 광고 표시 시 AD 라벨을 붙일 때 사용.
	 */
	public void attachAdSign() {
		// Does nothing if either is missing, so a Builder without setContext or setParentView
		// yields no badge.
		if (context != null && parentView != null) {
			// Here getPxToDp multiplies by density and getDpToSp divides by scaledDensity, so the
			// text renders size dp tall whatever the font scale. Example: size 10, density 2,
			// scaledDensity 2.6 gives 20, then about 7.69 sp, drawn as 20 px. The int cast drops
			// any fraction of size, 10.7 becoming 10.
			float dp = UITransfer.getPxToDp(context, (int) size);
			float textSize = UITransfer.getDpToSp(context, dp);

			TextView tvAd = new TextView(context);
			tvAd.setText("AD");
			tvAd.setTextSize(textSize);
			tvAd.setGravity(Gravity.CENTER);
			tvAd.setTextColor(Color.parseColor("#afafaf"));

			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Each margin becomes margin × density, truncated; at density 2.75 a margin of 2 gives
			// 5.5, set as 5 px.
			params.setMargins(
					(int)UITransfer.getPxToDp(context, marginLeft),
					(int)UITransfer.getPxToDp(context, marginTop),
					(int)UITransfer.getPxToDp(context, marginRight),
					(int)UITransfer.getPxToDp(context, marginBottom));

			// Codes outside 0–8 add no rule, leaving the badge at the layout's top start.
			setLayoutAlign(params, position);
			FrameLayout adSubLayout = new FrameLayout(context);
			adSubLayout.addView(tvAd);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(cornerRadius);
			// ARGB with alpha 0x33, a faint white behind the label.
			shape.setColor(Color.parseColor("#33ffffff"));
			adSubLayout.setBackground(shape);
			layout.addView(adSubLayout, params);

			// Each call appends another full-size layer, so repeated calls stack badges.
			parentView.addView(layout);
		}
	}

	/**
	 * Returns null when context or parent view is missing, so callers must check before using the
	 * icon.
	 */
	public ImageView attachAdReport() {
		ImageView reportIcon = null;

		if (context != null && parentView != null) {
			reportIcon = new ImageView(context);

			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// The square side is round(size × densityDpi / 160); size 10 at 420 dpi gives 26.25,
			// so 26 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UITransfer.dpToPx(context, size), UITransfer.dpToPx(context, size));

			params.setMargins(
					(int)UITransfer.getPxToDp(context, marginLeft),
					(int)UITransfer.getPxToDp(context, marginTop),
					(int)UITransfer.getPxToDp(context, marginRight),
					(int)UITransfer.getPxToDp(context, marginBottom));

			setLayoutAlign(params, position);

			// The params are set on the icon itself so the plain addView below keeps its size,
			// margins and alignment rules.
			reportIcon.setLayoutParams(params);
			reportIcon.setImageResource(R.drawable.info_outline_black_24dp);

			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(cornerRadius);
			shape.setColor(Color.parseColor("#33ffffff"));
			reportIcon.setBackground(shape);

			layout.addView(reportIcon);
			parentView.addView(layout);
		}
		return reportIcon;
	}

	/**
	 * START and END follow layout direction, so the "left" and "right" cases swap sides under a
	 * right-to-left layout.
	 */
	private void setLayoutAlign(RelativeLayout.LayoutParams param, int position) {
		switch (position) {
			case 0: // Center
				param.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			case 1: // Top center
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 2: // Bottom center
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case 3: // Middle left
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_START);
				break;
			case 4: // Middle right
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_END);
				break;
			case 5: // Top left
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				param.addRule(RelativeLayout.ALIGN_PARENT_START);
				break;
			case 6: // Top right
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				param.addRule(RelativeLayout.ALIGN_PARENT_END);
				break;
			case 7: // Bottom left
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.addRule(RelativeLayout.ALIGN_PARENT_START);
				break;
			case 8: // Bottom right
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.addRule(RelativeLayout.ALIGN_PARENT_END);
				break;
		}
	}
}
