/*
 * Stores the popup's back-key, button text, button colour and frame colour settings copied from ad
 * info, and its getters supply fixed defaults for values left unset.
 */
package com.mitetix.admixerssp.common.core;

import android.graphics.Color;

public class PopupOptions {

	private boolean disableBackKey;
	private String leftColor;
	private String leftText;
	private String rightColor;
	private String rightText;
	private boolean useRightButton;
	private String frameColor;


	public void setDisableBackKey(boolean disableBackKey) {
		this.disableBackKey = disableBackKey;
	}


	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse. A null or
	 * empty value falls back to #F6F6F6.
	 */
	public int getLeftColor() {
		return (this.leftColor != null && !this.leftColor .isEmpty()) ? Color.parseColor(this.leftColor) : Color.parseColor("#F6F6F6");
	}

	public String getLeftText() {
		return (this.leftText != null && !this.leftText .isEmpty()) ? this.leftText : "광고 닫기";
	}

	/**
	 * An unset right colour follows the left colour, and through it falls back to #F6F6F6.
	 */
	public int getRightColor() {
		return (this.rightColor != null && !this.rightColor .isEmpty()) ? Color.parseColor(this.rightColor) : this.getLeftColor();
	}

	public String getRightText() {
		return (this.rightText != null && !this.rightText .isEmpty()) ? this.rightText : "앱종료";
	}



	public boolean isDisableBackKey() {
		return this.disableBackKey;
	}


	public boolean isUseRightButton() {
		return this.useRightButton;
	}

	public int getFrameColor() {
		return (this.frameColor != null && !this.frameColor .isEmpty()) ? Color.parseColor(this.frameColor) : Color.parseColor("#EBEBEB");
	}





	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public void setRightColor(String rightColor) {
		this.rightColor = rightColor;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public void setFrameColor(String frameColor) {
		this.frameColor = frameColor;
	}

	public void setLeftColor(String leftColor) {
		this.leftColor = leftColor;
	}

	public void setUseRightButton(boolean useRightButton) {
		this.useRightButton = useRightButton;
	}

}
