package com.cyratra.android.utils.style_properties

/**
 * Fixes the element name to TITLE, so the lines and spacing fields apply when the style is set on
 * a view.
 */
public class TBLTitleStylePropertiesBuilder : TBLTextStylePropertiesBuilder(TBLUiElementName.TITLE.name) {
    private var lines: Int = 0
    private var amountOfSpaceBetweenLines: Float = 0f

    public fun setLines(lines: Int = 0): TBLTitleStylePropertiesBuilder {
        this.lines = lines
        return this
    }

    public fun setAmountOfSpaceBetweenLines(amountOfSpaceBetweenLines: Float = 0f): TBLTitleStylePropertiesBuilder {
        this.amountOfSpaceBetweenLines = amountOfSpaceBetweenLines
        return this
    }

    /**
     * Lines (none when 0) and line spacing are written onto the base result after construction,
     * overwriting whatever the base build set there.
     */
    public override fun build(): TBLUiTextStyleProperties {
        return super.build().also {
            it.lines = if (this.lines != 0) this.lines else null
            it.amountOfSpaceBetweenLines = this.amountOfSpaceBetweenLines
        }
    }
}
