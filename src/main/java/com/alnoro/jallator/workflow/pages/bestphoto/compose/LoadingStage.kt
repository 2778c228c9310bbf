package com.alnoro.jallator.workflow.pages.bestphoto.compose

/** The steps the AI loading screen names while it analyses the photos. */
enum class LoadingStage {
    ANALYZING_QUALITY,
    DETECTING_SIMILARITY,
    FINALIZING
}
