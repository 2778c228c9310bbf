package com.alnoro.jallator.workflow.pages.bestphoto

/** How favorite photos count in the AI selection: not at all, as a score bonus, always picked, or left out. */
enum class FavoritePhotoMode {
    NONE,
    BONUS_FAVORITE,
    AUTO_SELECT_FAVORITE,
    EXCLUDE
}
