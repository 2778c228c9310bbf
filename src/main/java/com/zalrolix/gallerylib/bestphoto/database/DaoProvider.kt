/*
 * Builds a fresh DAO for the integer selector on each invoke; codes 0 to 4 pick specific DAOs, and
 * any other value, negative included, yields SmartAlbumTrackingDao_Impl.
 */
package com.zalrolix.gallerylib.bestphoto.database

/**
 * Creates the DAO implementation selected by [daoType].
 */
class DaoProvider(
    val database: BestPhotoDatabase_Impl,
    val daoType: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (daoType) {
        0 -> PhotoScoreDao_Impl(database)
        1 -> PhotoLabelDao_Impl(database)
        2 -> OrderedPhotoDao_Impl()
        3 -> SmartAlbumBestPhotoDao_Impl(database)
        4 -> PrescoreTrackingDao_Impl(database)
        else -> SmartAlbumTrackingDao_Impl(database)
    }
}
