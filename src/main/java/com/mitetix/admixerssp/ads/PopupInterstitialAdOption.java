/*
 * Holds the button texts, colors and flags for a popup interstitial. The text and color setters
 * ignore null or empty strings, so a value set earlier stays in place, and the fields are public
 * for direct reads.
 */
package com.mitetix.admixerssp.ads;

public class PopupInterstitialAdOption {

    public String buttonFrameColor;
    public String leftButtonText;
    public String leftButtonColor;
    public String rightButtonText;
    public String rightButtonColor;
    public boolean isUseRightButton;
    public boolean isDisableBackKey;

    public void setButtonFrameColor(String buttonFrameColor) {
        if (buttonFrameColor != null && buttonFrameColor.length() > 0) {
            this.buttonFrameColor = buttonFrameColor;
        }
    }

    /**
     * Text and color are applied separately, so one can change without the other.
     */
    public void setButtonLeft(String text, String textcolor) {
        if (text != null && text.length() > 0) {
            this.leftButtonText = text;
        }
        if (textcolor != null && textcolor.length() > 0) {
            this.leftButtonColor = textcolor;
        }
    }

    public void setButtonRight(String text, String textcolor) {
        if (text != null && text.length() > 0) {
            this.rightButtonText = text;
        }
        if (textcolor != null && textcolor.length() > 0) {
            this.rightButtonColor = textcolor;
        }
        // The right button is enabled even when both arguments are null or empty.
        this.isUseRightButton = true;
    }

    /**
     * 팝업핸들 여부
     *
     * @param isDisableBackKey true : 팝업핸들안함
     */
    public void setDisableBackKey(boolean isDisableBackKey) {
        this.isDisableBackKey = isDisableBackKey;
    }
}
