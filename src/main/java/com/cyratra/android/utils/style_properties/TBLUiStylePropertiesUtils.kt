/*
 * Applies text style properties to a TextView and finds style entries by element name. When no
 * properties are given, defaults are built from the view's current typeface and the method calls
 * itself once with them. Otherwise font size, colour, typeface and the title-only line settings
 * are applied in turn, and each is skipped when null. Colour resolution picks the light or the
 * dark resource and returns null on failure.
 */
package com.cyratra.android.utils.style_properties

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyratra.android.utils.TBLLogger

public class TBLUiStylePropertiesUtils {

    public companion object {
        @JvmStatic
        public fun setStylePropertiesToTextView(layoutName: String, textView: TextView, tblUiStyleTextProperties: TBLUiTextStyleProperties?) {
            if (tblUiStyleTextProperties == null) {
                // Defaults carry only a typeface, so the recursive call sets just the typeface,
                // and the view keeps its size, colour and lines.
                val defaultStyleProperties = createDefaultStylePropertiesForTextView(textView, layoutName)
                // Without a typeface there are no defaults, so the view is left unchanged and only
                // a debug line is logged.
                if(defaultStyleProperties == null){
                    TBLLogger.d("$layoutName title fields are not set", "$layoutName title fields are not set")
                    return
                } else
                    setStylePropertiesToTextView(layoutName, textView, defaultStyleProperties)

            } else {
                with(tblUiStyleTextProperties) {
                    fontSize?.let {
                        setFontSizeForTextView(textView, it, this, layoutName)
                    }
                    setFontColorForTextView(textView, fontColor)
                    setTypefaceForTextView(textView, typeface)
                    setTitleRelatedStylePropertiesForTextView(textView, lines, amountOfSpaceBetweenLines, this, layoutName)
                }
            }
        }

        private fun createDefaultStylePropertiesForTextView(textView: TextView, layoutName: String): TBLUiTextStyleProperties?{
            // Defaults are based on the typeface the text view already uses
            val typeface = textView.typeface ?: return null

            // Only the exact string "BRANDING" gets branding defaults; any other layout name gets
            // title defaults.
            return if (layoutName == "BRANDING") {
                TBLUiTextStyleProperties.createStylePropertiesForBranding(typeface)
            } else {
                TBLUiTextStyleProperties.createStylePropertiesForTitle(layoutName, typeface)
            }
        }

        /**
         * For example, with isDarkMode true the second resource is resolved. A missing resource
         * throws a RuntimeException, which is logged and turned into null.
         */
        public fun resolveThemeColor(context: Context, isDarkMode: Boolean, pairColor: Pair<Int, Int>): Int? {
            return try {
                // first is the light mode color resource, second the dark mode one
                val resolvedColorId = if (isDarkMode) pairColor.second else pairColor.first
                ContextCompat.getColor(context, resolvedColorId)
            } catch (e: RuntimeException) {
                TBLLogger.e("TBLUiStyleProperties", "failed to resolve color, error: ${e.message}")
                null
            }
        }

        private fun setTitleRelatedStylePropertiesForTextView(textView: TextView, lines: Int?,
                                                              amountOfSpaceBetweenLines: Float?,
                                                              tblUiTextStyleProperties: TBLUiTextStyleProperties,
                                                              layoutName: String) {
            // Branding and button entries skip both the line count and the line spacing.
            if (tblUiTextStyleProperties.name != TBLUiElementName.TITLE) {
                return
            }
            // lines are not applied on DMP for verticals layouts
            if (!layoutName.contains("DMP_FOR_VERTICALS")) {
                // Setting the minimum and maximum to the same count fixes the view at that many
                // lines, even when the text is shorter.
                lines?.let {
                    textView.apply {
                        maxLines = it
                        minLines = it
                    }
                }
            }
            amountOfSpaceBetweenLines?.let {
                // The value is extra spacing added to each line, and the multiplier stays at 1.
                textView.setLineSpacing(it, 1f)
            }
        }

        private fun setFontSizeForTextView(textView: TextView, fontSize: Float, tblUiTextStyleProperties: TBLUiTextStyleProperties, layoutName: String) {
            // This matches the layout name exactly, unlike the contains check for lines, so a
            // longer name that includes DMP_FOR_VERTICALS still gets the size.
            if(tblUiTextStyleProperties.name == TBLUiElementName.TITLE){
                // the title font size is not applied on DMP for verticals layouts
                if (layoutName == "DMP_FOR_VERTICALS") {
                   return
                }
            }
            // The size is read as scaled pixels, so it follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }

        private fun setFontColorForTextView(textView: TextView, fontColor: Int?) {
            fontColor?.let {
                textView.setTextColor(it)
            }
        }

        private fun setTypefaceForTextView(textView: TextView, typeface: Typeface?) {
            typeface?.let {
                textView.typeface = it
            }
        }

        public fun getStylePropertiesForElement(uiName: TBLUiElementName, uiStyleProperties: Array<TBLUiStyleProperties>?): TBLUiStyleProperties? {
            // Returns the first entry with a matching name. A null array or no match gives null.
            return uiStyleProperties?.firstOrNull { it.name == uiName }
        }
    }
}
