/*
 * Turns the two JSON layout shapes, a flat one and one nested per button, into the same
 * FramePoLayoutMetrics. Each holds three buttons with top, width, height, background colour and
 * text colour, and the last button takes a list of text colours. Both converters pass the fields
 * in the same positional order.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.Gson

internal val gson = Gson()

/**
 * If neither the list nor the single colour is present, the third button's text colours stay null.
 */
internal fun framePoLayoutMetricsFromFlat(dto: FramePoLayoutFlatDto): FramePoLayoutMetrics =
    FramePoLayoutMetrics(
        dto.qtyBtnTop, dto.qtyBtnWidth, dto.qtyBtnHeight, dto.qtyBtnBgColor, dto.qtyBtnTextColor,
        dto.addToOrderBtnTop, dto.addToOrderBtnWidth, dto.addToOrderBtnHeight, dto.addToOrderBtnBgColor,
        dto.addToOrderBtnTextColor,
        dto.noThanksBtnTop, dto.noThanksBtnWidth, dto.noThanksBtnHeight, dto.noThanksBtnBgColor,
        // A single text colour stands in when no list of colours is given.
        dto.noThanksBtnTextColors ?: dto.noThanksBtnTextColorSingle?.let { listOf(it) },
    )

/**
 * A missing button leaves all of its fields null.
 */
internal fun framePoLayoutMetricsFromNested(dto: FramePoLayoutNestedDto): FramePoLayoutMetrics {
    // The nested buttons map in order to the first, second and third groups of five fields.
    val primary = dto.qtyBtn
    val secondary = dto.addToOrderBtn
    val tertiary = dto.noThanksBtn
    return FramePoLayoutMetrics(
        primary?.top, primary?.width, primary?.height, primary?.bgColor, primary?.textColor,
        secondary?.top, secondary?.width, secondary?.height, secondary?.bgColor, secondary?.textColor,
        tertiary?.top, tertiary?.width, tertiary?.height, tertiary?.bgColor, tertiary?.textColors,
    )
}
