package com.zalrolix.gallerylib.bean

/**
 * Always uses [SOURCE.GALLERY_SOURCE_LOCAL] as its source.
 */
class ScoredGroupDivision(title:String, count:Int, val groupType:GroupType, var groupSortOrder: GroupSortOrder): GroupDivision(count,
    SOURCE.GALLERY_SOURCE_LOCAL, title)
