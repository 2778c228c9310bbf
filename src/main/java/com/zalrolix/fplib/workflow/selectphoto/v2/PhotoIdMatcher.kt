package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.swbusiness.kt.PhotoItem

/**
 * Predicate that matches its argument against [photoId].
 *
 * @property mode 0 to 3 pick the BaseSelectPhotoView check applied to a UniquePhotoId argument;
 *                any other value matches a PhotoItem whose photo equals [photoId].
 */
class PhotoIdMatcher(
    private val photoId: UniquePhotoId,
    private val mode: Int
) : Function1<Any?, Boolean> {

    /**
     * The cast throws if the argument is null or not the type the mode expects: UniquePhotoId for
     * modes 0 to 3, PhotoItem otherwise.
     */
    override fun invoke(p1: Any?): Boolean = when (mode) {
        0 -> BaseSelectPhotoView.isSamePhotoId(photoId, p1 as UniquePhotoId)
        1 -> BaseSelectPhotoView.matchesUnselectedPhoto(photoId, p1 as UniquePhotoId)
        2 -> BaseSelectPhotoView.matchesSelectedPhoto(photoId, p1 as UniquePhotoId)
        3 -> BaseSelectPhotoView.matchesPendingPhoto(photoId, p1 as UniquePhotoId)
        else -> (p1 as PhotoItem).photo == photoId
    }
}
