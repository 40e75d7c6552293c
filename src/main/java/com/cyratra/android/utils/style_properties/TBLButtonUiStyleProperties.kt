/*
 * Style properties for the call-to-action button, which carry only whether the button is hidden.
 */
package com.cyratra.android.utils.style_properties

public data class TBLButtonUiStyleProperties(override var name: TBLUiElementName =
                                                  TBLUiElementName.CALL_TO_ACTION_BUTTON,
                                             val isHidden: Boolean = false): TBLUiStyleProperties()
