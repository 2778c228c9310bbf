package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview parameter provider for testing different loading progress values
 */
class LoadingProgressProvider : PreviewParameterProvider<Int> {
    /**
     * These values cover every stage: 0–75 analyzing, 95 detecting, 100 finalizing.
     */
    override val values = sequenceOf(
        0,      // 开始分析
        25,     // 质量分析中
        55,
        75,
        95,     // 接近完成
        100     // 完成
    )
}
