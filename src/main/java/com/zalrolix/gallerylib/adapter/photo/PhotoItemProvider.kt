/*
 * Binds item view type 2, a photo cell whose scale, overlay and check icon follow the item's entry
 * in GallerySelectedManager. Its thumbnail loads through Glide, with options chosen by whether the
 * item is a LocalBean. LocalBean items also drive the badges: an ordered badge from
 * OrderedPhotoRepository's URI cache, and best, bad and similar badges from the bean's scoring
 * fields. A numeric score overlay appears when BestPhotoConfigHelper.debugInfoEnabled is on. Each
 * badge view is set on or off explicitly on every bind, so a recycled cell does not keep the
 * previous item's badges.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.graphics.drawable.Drawable

import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.exp.setScaleWithAnimation
import com.zalrolix.gallerylib.glide.ZalroLixRequestListener
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.widget.PhotoItemView

class PhotoItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {

    /**
     * Resolved once per provider on first bind, without locking, and shared by every cell it
     * binds.
     */
    private val sizeConfig: Lazy<PhotoSizeConfig> =
        lazy(LazyThreadSafetyMode.NONE) { PhotoSizeConfig.forContext(context) }
    private val highlightFraction: Float = 0.15f
    private val alreadySelectedForeground: Lazy<Drawable?> =
        lazy { context.getDrawable(R.drawable.bg_photo_selected_checked) }

    private val selectedForeground: Lazy<Drawable?> =
        lazy { context.getDrawable(R.drawable.bg_photo_selected) }

    override val layoutId: Int
        get() = R.layout.g_item_photo_layout

    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: T) {
        // The pair is (selected, already-selected). A found bean gives true plus whether its state
        // is STATE_ALREADY_SELECTED, and no match in the manager gives false to false.
        val (isSelected, isAlreadySelectedTemp) =
            GallerySelectedManager.findSelectedBean(item)?.let {
                true to (it.state == State.STATE_ALREADY_SELECTED)
            } ?: (false to false)
        val photoItemView: PhotoItemView? = helper.getViewOrNull(R.id.photo_item_view)
        // Set on every bind, so a recycled cell accepts clicks and long clicks regardless of
        // earlier changes.
        photoItemView?.isClickable = true
        photoItemView?.isLongClickable = true

        // Selected cells shrink to 92.2% of full size, and unselected ones go back to 1.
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

            // Local delegate to the Lazy field of the same name.
            val sizeConfig: PhotoSizeConfig by sizeConfig

            // LocalBean loads are keyed by mime type, modification time and orientation, so an
            // edited file misses its old cache entry.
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
                // Resource id 0 clears the check icon.
                0
            }
        )

        // Show/hide ordered photo badge
        if (item is LocalBean) {
            val isOrdered = item.uri?.toString()?.orEmpty()?.let {
                // The photo counts as ordered only when its URI string is non-empty and the
                // repository reports it as cached. A null URI gives false.
                it.isNotEmpty() && OrderedPhotoRepository.getInstance().isPhotoUriCached(it)
            } ?: false
            photoItemView?.imgOrderedPhoto?.isVisible = isOrdered
        } else {
            photoItemView?.imgOrderedPhoto?.isVisible = false
        }

        // Show/hide best photo badge (for local photos only)
        val isBestPhoto = item is LocalBean && (item as LocalBean).isBestPhoto
        val showDebugScore = BestPhotoConfigHelper.debugInfoEnabled
        // A photo counts as bad only when debug info is on, its score is above 0 and at most
        // relaxedScoreThreshold, and it is not best. A score of exactly 0.0 never counts, so
        // unscored items get no bad badge.
        val isBadPhoto = showDebugScore && item is LocalBean && item.overallScore > 0.0f && item.overallScore <= PhotoSelectionService.relaxedScoreThreshold && !item.isBestPhoto
        // This badge has the lowest priority and applies only when the photo is neither best nor
        // bad. A null group is treated as -1, so group 0 still counts as similar.
        val isSimilarPhoto = !isBestPhoto && !isBadPhoto && item is LocalBean && (item.similarityGroup ?: -1) >= 0
        if (item is LocalBean) {
            val localBean = item as LocalBean
            Log.d("PhotoItemProvider", "isBestPhoto: $isBestPhoto, isBadPhoto: $isBadPhoto, isSimilarPhoto: $isSimilarPhoto id: ${localBean.id} similarityGroup: ${item.similarityGroup} score: ${item.overallScore}")
        }
        // For this app name every badge is hidden, while the debug score below still follows its
        // own flag.
        if(AppInfo.getAppName() == APP_NAME.JallaTor){
            // for Free Prints always hide badges, but keep debug score overlay
            photoItemView?.tvBestPhoto?.visibility = android.view.View.GONE
            photoItemView?.ivBestPhoto?.visibility = android.view.View.GONE
            photoItemView?.tvSimilarPhoto?.visibility = android.view.View.GONE
            photoItemView?.ivSimilarPhoto?.visibility = android.view.View.GONE
            photoItemView?.tvBadPhoto?.visibility = android.view.View.GONE
            photoItemView?.ivBadPhoto?.visibility = android.view.View.GONE
        } else {
            // Outside that case only the text badges follow the flags, and the matching image
            // badges stay hidden.
            photoItemView?.tvBestPhoto?.isVisible = isBestPhoto
            photoItemView?.ivBestPhoto?.isVisible = false
            photoItemView?.tvSimilarPhoto?.isVisible = isSimilarPhoto
            photoItemView?.ivSimilarPhoto?.isVisible = false
            photoItemView?.tvBadPhoto?.isVisible = isBadPhoto
            photoItemView?.ivBadPhoto?.isVisible = false
        }

        // Show debug score overlay if enabled
        if (showDebugScore && item is LocalBean) {
            val score = (item as LocalBean).overallScore
            // Shows two decimals, so a score of 0.876 appears as 0.88.
            photoItemView?.tvDebugScore?.text = String.format("%.2f", score)
            photoItemView?.tvDebugScore?.isVisible = true
        } else {
            photoItemView?.tvDebugScore?.isVisible = false
        }
    }

}
