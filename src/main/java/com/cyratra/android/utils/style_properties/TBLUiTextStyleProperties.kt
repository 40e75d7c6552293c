/*
 * Text style values for one element, where a null field leaves that attribute of the view
 * unchanged. Lines and spacing stay mutable so that the title builder can set them after
 * construction.
 */
package com.cyratra.android.utils.style_properties

import android.graphics.Typeface

public data class TBLUiTextStyleProperties(override var name: TBLUiElementName, val typeface: Typeface?, val fontSize: Float?, val fontColor: Int?, var lines: Int? = null, var amountOfSpaceBetweenLines: Float? = null): TBLUiStyleProperties() {

    public companion object {

        @JvmStatic
        public fun createStylePropertiesForTitle(layoutName: String, typeface: Typeface): TBLUiTextStyleProperties {
            // layoutName is not used here. Both factories set only the name and typeface, leaving
            // size, colour, lines and spacing null.
            return TBLUiTextStyleProperties(TBLUiElementName.TITLE, typeface, null, null)
        }

        @JvmStatic
        public fun createStylePropertiesForBranding(typeface: Typeface) : TBLUiTextStyleProperties {
            return TBLUiTextStyleProperties(TBLUiElementName.BRANDING, typeface, null, null)
        }
    }

    public override fun toString(): String {
        return "TBLUiStyleProperties(typeface=$typeface, fontSize=$fontSize, fontColor=$fontColor, lines=$lines, amountOfSpaceBetweenLines=$amountOfSpaceBetweenLines)"
    }
}
