/*
 * A fluent builder turns a visibility flag, visible by default, into button style properties by
 * storing its inverse as isHidden.
 */
package com.cyratra.android.utils.style_properties

public class TBLCallToActionButtonStylePropertiesBuilder {
    private var isVisible: Boolean = true

    public fun setVisibility(isVisible: Boolean): TBLCallToActionButtonStylePropertiesBuilder {
       this.isVisible = isVisible
       return this
    }

    public fun build() : TBLButtonUiStyleProperties{
        return TBLButtonUiStyleProperties(TBLUiElementName.CALL_TO_ACTION_BUTTON, isHidden = !isVisible)
    }

}
