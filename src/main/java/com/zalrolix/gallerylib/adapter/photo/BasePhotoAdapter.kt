/*
 * Binds every item to a single photo cell layout and loads its thumbnail with Glide. The selection
 * look comes from GallerySelectedManager, looked up fresh on each bind, so the cell reflects the
 * manager's current state. Local items get cache-signed request options built from their media
 * metadata, and all other items get plain thumbnail options. Both kinds are sized by a
 * PhotoSizeConfig resolved lazily from the adapter's context.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.exp.setScaleWithAnimation
import com.zalrolix.gallerylib.glide.ZalroLixRequestListener
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.widget.PhotoItemView

open class BasePhotoAdapter<T : BaseGalleryBean> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.g_item_photo_layout), LoadMoreModule {

    /**
     * Built once on first bind, without locking, then reused for every cell.
     */
    private val sizeConfig: Lazy<PhotoSizeConfig> =
        lazy(LazyThreadSafetyMode.NONE) { PhotoSizeConfig.forContext(context) }

    private val alreadySelectedForeground: Lazy<Drawable?> =
        lazy { context.getDrawable(R.drawable.bg_photo_selected_checked) }

    private val selectedForeground: Lazy<Drawable?> =
        lazy { context.getDrawable(R.drawable.bg_photo_selected) }

    /** Redraws one bound cell's selection look, as binding it does. */
    fun updateSelectedState(holder: BaseViewHolder, item: T) {
        // Runs the full bind, so it also restarts the thumbnail load for that cell.
        convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // The pair is (selected, already-selected). A bean found in the manager gives true plus
        // whether its state is STATE_ALREADY_SELECTED, and no match gives false to false.
        val (isSelected, isAlreadySelectedTemp) =
            GallerySelectedManager.findSelectedBean(item)?.let {
                true to (it.state == State.STATE_ALREADY_SELECTED)
            } ?: (false to false)
        val photoItemView: PhotoItemView? = holder.getViewOrNull(R.id.photo_item_view)
        // Selected cells shrink to 92.2% of full size, and unselected ones return to 1.
        photoItemView?.setScaleWithAnimation(if (isSelected) 0.922f else 1f)

        photoItemView?.imgPhoto?.apply {

            foreground = if (isSelected) {
                if (isAlreadySelectedTemp) {
                    alreadySelectedForeground.value
                } else {
                    selectedForeground.value
                }
            } else {
                null
            }

            // Local delegate that reads the Lazy field of the same name, so the size is resolved
            // at most once per adapter.
            val sizeConfig: PhotoSizeConfig by sizeConfig

            if (item is LocalBean) {
                Glide.with(this).asBitmap().load(item.getIconThumbnailPath())
                    .apply(
                        PhotoRequestOptions.createSignedOptions(item.mimeType, item.modifiedTime,item.orientation, sizeConfig)
                    )
                    .listener(ZalroLixRequestListener(item))
                    .into(this)
            } else {

                Glide.with(this).asBitmap().load(item.getIconThumbnailPath())
                    .apply(
                        PhotoRequestOptions.createThumbnailOptions(sizeConfig)
                    )
                    .listener(ZalroLixRequestListener(item))
                    .into(this)
            }

        }

        photoItemView?.imgSelected?.setImageResource(
            if (isSelected) {
                if (isAlreadySelectedTemp) {
                    R.drawable.g_ic_photo_already_selected
                } else {
                    R.drawable.g_ic_photo_selected
                }
            } else {
                // Resource id 0 clears the badge image for unselected cells.
                0
            }
        )
    }
}
