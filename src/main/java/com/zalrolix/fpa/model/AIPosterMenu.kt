package com.zalrolix.fpa.model

/**
 * What the designer's AI poster menu shows: whether it is shown, its hint, whether another
 * poster may be generated, and which of the generated posters is on screen.
 */
data class AIPosterMenu(
    val showAIMenu: Boolean = false,
    val hint: String? = null,
    val enableGenerate: Boolean? = null,
    val showIndicator: Boolean = false,
    val currentIndex: Int = 0,
    val totalCount: Int = 0
)
