package com.alnoro.jallator.workflow.pages.bestphoto.compose

/** Order of the photo score results: by time taken (ordinal 0) or by score (ordinal 1). */
enum class PhotoSortMode {
    BY_TIME,
    BY_SCORE
}
