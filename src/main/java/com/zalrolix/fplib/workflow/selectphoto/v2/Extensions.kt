/*
 * Converts gallery beans to and from UniquePhotoId values, and formats the back top bar's count
 * text.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.Context
import com.zalrolix.fpie.R
import com.zalrolix.fplib.databinding.FplibViewSelectphotoBackTopbarBinding
import com.zalrolix.fplib.gallery.exp.toSOURCE
import com.zalrolix.fplib.gallery.exp.toSource
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * The id combines source type, gallery id, thumbnail path and download path, so two beans match
 * only when all four agree.
 */
fun BaseGalleryBean.toUniquePhotoId(): UniquePhotoId {
    return UniquePhotoId(
        this.getSourceType().toSource(),
        this.getGalleryId(),
        this.getIconThumbnailPath(),
        this.getDownloadPath()
    )
}

/**
 * Rebuilds a minimal anonymous bean whose getters return the id's path, photoId, thumbnail and
 * converted source; any other bean state is lost.
 */
fun UniquePhotoId.toGalleryBean(): BaseGalleryBean {
    return object : BaseGalleryBean() {
        override fun getDownloadPath(): String {
            return path
        }

        override fun getGalleryId(): String {
            return photoId
        }

        override fun getIconThumbnailPath(): String {
            return thumbnail
        }

        override fun getSourceType(): SOURCE {
            return source.toSOURCE()
        }

        /**
         * Fixed to true, whatever the bean the id came from was.
         */
        override fun isImageType(): Boolean {
            return true
        }
    }
}

/**
 * The back top bar's count: "selected/max", or the no-max text when there is no max.
 */
fun FplibViewSelectphotoBackTopbarBinding.getBackTopBarSelectedText(context: Context, selectedCount: Int, maxCount: Int): String =
    if (maxCount <= 0) context.getString(R.string.fplib_action_card_selected_photo_no_max, selectedCount) else "$selectedCount/$maxCount"
