/*
 * Common base for element style properties, which are looked up by their element name.
 */
package com.cyratra.android.utils.style_properties

public abstract class TBLUiStyleProperties {
    abstract var name: TBLUiElementName
}
