/*
 * Binds Instagram media cells on top of the base photo binding. A multi-item badge is shown only
 * for carousel albums, and the selection mark is shown only for images, with its icon chosen from
 * the selection state held by GallerySelectedManager.
 */
package com.zalrolix.gallerylib.instagram.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.photo.BasePhotoAdapter
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.widget.PhotoItemView

class InstagramAdapter : BasePhotoAdapter<InstagramBean>() {

    override fun convert(holder: BaseViewHolder, item: InstagramBean) {
        super.convert(holder, item)

        val photoView = holder.getViewOrNull<PhotoItemView>(R.id.photo_item_view)
        photoView?.let {
            it.imgPhotoMulti?.visibility =
                if (item.media_type == InstagramBean.MEDIA_TYPE_CAROUSEL_ALBUM) View.VISIBLE else View.GONE
        }

        val selectedBean = GallerySelectedManager.findSelectedBean(item)
        val isSelected = selectedBean != null
        val alreadySelected = selectedBean?.state == State.STATE_ALREADY_SELECTED
        photoView?.imgSelected?.let {
            it.visibility = if (item.isImageType()) View.VISIBLE else View.GONE
            // An item that is not selected clears the icon with resource 0. A bean in
            // STATE_ALREADY_SELECTED gets the already-selected drawable, and any other selected
            // state gets the normal selected drawable.
            it.setImageResource(
                when {
                    !isSelected -> 0
                    alreadySelected -> R.drawable.g_ic_photo_already_selected
                    else -> R.drawable.g_ic_photo_selected
                }
            )
        }
    }
}
