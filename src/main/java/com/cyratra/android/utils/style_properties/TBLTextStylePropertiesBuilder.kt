/*
 * Fluent builder for text style properties. The element name string is matched against the enum
 * once, at construction. Each setter overwrites one field and returns the builder. build copies
 * the current values into a new properties object.
 */
package com.cyratra.android.utils.style_properties

import android.graphics.Typeface
import com.cyratra.android.utils.TBLLogger

public open class TBLTextStylePropertiesBuilder(name: String) {
    /**
     * This is declared before uiName, so it is already set when the initializer below uses it for
     * logging.
     */
    val TAG = TBLTextStylePropertiesBuilder::class.java.simpleName
    /**
     * Matching ignores case, so "title" resolves to TITLE. An unmatched name is logged and becomes
     * UNKNOWN instead of throwing.
     */
    private val uiName: TBLUiElementName = try {
        TBLUiElementName.valueOf(name.uppercase())
    } catch (e: IllegalArgumentException) {
        TBLLogger.e(TAG, e.localizedMessage)
        TBLUiElementName.UNKNOWN
    }
    private var fontSize: Float = 0f
    private var fontLightColor: Int? = null
    private var fontDarkColor: Int? = null
    private var typeface: Typeface? = null

    public fun setFontSize(fontSize: Float = 0f): TBLTextStylePropertiesBuilder {
        this.fontSize = fontSize
        return this
    }

    public fun setFontLightColor(fontColor: Int? = null): TBLTextStylePropertiesBuilder {
        this.fontLightColor = fontColor
        return this
    }

    public fun setFontDarkColor(fontColorDark: Int? = null): TBLTextStylePropertiesBuilder {
        this.fontDarkColor = fontColorDark
        return this
    }

    public fun setTypeface(typeface: Typeface? = null): TBLTextStylePropertiesBuilder {
        this.typeface = typeface
        return this
    }

    public open fun build(): TBLUiTextStyleProperties {
        return TBLUiTextStyleProperties(uiName, typeface, fontSize, fontLightColor, fontDarkColor)
    }
}
