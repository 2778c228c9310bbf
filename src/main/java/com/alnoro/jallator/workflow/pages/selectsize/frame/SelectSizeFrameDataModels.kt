package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.Gson

internal val gson = Gson()

internal fun framePoLayoutMetricsFromFlat(dto: FramePoLayoutFlatDto): FramePoLayoutMetrics =
    FramePoLayoutMetrics(
        dto.primaryX, dto.primaryY, dto.primarySize, dto.primaryColor, dto.primaryText,
        dto.secondaryX, dto.secondaryY, dto.secondarySize, dto.secondaryColor, dto.secondaryText,
        dto.tertiaryX, dto.tertiaryY, dto.tertiarySize, dto.tertiaryColor,
        // A single text stands in when no list of texts is given.
        dto.tertiaryTexts ?: dto.tertiaryText?.let { listOf(it) },
    )

/**
 * A missing button leaves all of its fields null. The tertiary texts list has no fallback to a
 * single text, unlike the flat form.
 */
internal fun framePoLayoutMetricsFromNested(dto: FramePoLayoutNestedDto): FramePoLayoutMetrics {
    val primary = dto.primaryButton
    val secondary = dto.secondaryButton
    val tertiary = dto.tertiaryButton
    return FramePoLayoutMetrics(
        primary?.x, primary?.y, primary?.size, primary?.color, primary?.text,
        secondary?.x, secondary?.y, secondary?.size, secondary?.color, secondary?.text,
        tertiary?.x, tertiary?.y, tertiary?.size, tertiary?.color, tertiary?.texts,
    )
}
