/*
 * Matches any photo whose uniquePhotoId equals the stored photo's, whatever the value of t.
 */
package unnamed

import com.zalrolix.fplib.workflow.selectphoto.common.Photo

class PhotoIdMatcher(
    val t: Int,
    val photo: Photo
) : (Photo) -> Boolean {
    override fun invoke(it: Photo): Boolean {
        return when (t) {
            else -> it.uniquePhotoId == photo.uniquePhotoId
        }
    }
}
