package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.swbusiness.kt.PhotoItem

/**
 * Predicate that matches its argument against [photoId].
 *
 * @property mode 0 to 3 match a UniquePhotoId argument equal to [photoId], as the select photo
 *                view's checks do; any other value matches a PhotoItem whose photo equals it.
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
        // The view's selection lists drop or find an id by equality (removeAll { it == photoId }).
        0, 1, 2, 3 -> p1 as UniquePhotoId == photoId
        else -> (p1 as PhotoItem).photo == photoId
    }
}
