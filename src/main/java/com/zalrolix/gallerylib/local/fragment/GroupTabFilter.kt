package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.GroupType

/** The recent-month page's group tabs, in tab order, each with its title and the group it shows. */
enum class GroupTabFilter(val titleRes: Int, val groupType: GroupType) {
    BEST_SHOTS(R.string.g_best_photo, GroupType.BEST),
    MIDDLES(R.string.g_group_middles, GroupType.MIDDLE),
    UNGROUPED(R.string.g_group_not_scored, GroupType.NOT_SCORED),
    REJECTED(R.string.g_group_rejected, GroupType.BAD)
}
