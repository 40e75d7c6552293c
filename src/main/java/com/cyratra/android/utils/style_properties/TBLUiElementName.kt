/*
 * Names of the styleable UI elements; UNKNOWN marks an unrecognised name.
 */
package com.cyratra.android.utils.style_properties

public enum class TBLUiElementName {
    TITLE,
    BRANDING,
    CALL_TO_ACTION_BUTTON,
    UNKNOWN
}
