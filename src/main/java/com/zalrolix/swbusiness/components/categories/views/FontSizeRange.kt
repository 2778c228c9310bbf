package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = defaultStep
) {
    /**
     * Throws IllegalArgumentException for an inverted range or a zero or negative step; min equal
     * to max also fails.
     */
    init {
        require(min < max) { "min should be less than max, $this" }
        require(step.value > 0) { "step should be greater than 0, $this" }
    }


    /**
     * Ranges are equal only when min, max and step all match; hashCode combines the same three.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontSizeRange) return false

        if (min != other.min) return false
        if (max != other.max) return false
        if (step != other.step) return false

        return true
    }

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + step.hashCode()
        return result
    }

    override fun toString(): String {
        return "FontSizeRange(min=$min, max=$max, step=$step)"
    }

    /**
     * Companion object for providing a default [TextUnit] step size of 1.sp.
     *
     * This is used when constructing [FontSizeRange] instances without explicitly specifying a step.
     */
    companion object {
        val defaultStep = 1.sp
    }
}
