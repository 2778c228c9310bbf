package com.alnoro.jallator.workflow.pages.bestphoto.compose

import com.zalrolix.fpie.R

/** The steps the AI loading screen names while it analyses the photos, each with its label. */
enum class LoadingStage(val stringRes: Int) {
    ANALYZING_QUALITY(R.string.g_best_photo_loading_stage_analyzing),
    DETECTING_SIMILARITY(R.string.g_best_photo_loading_stage_detecting_similarity),
    FINALIZING(R.string.g_recent_month_loading_stage_finalizing)
}
