/*
 * Receives ImageUtils results for one gift item. A ready path is stored in paths and passed
 * through two MultiActionHandler steps, the second on an io thread. PhotoUploadConsumer then
 * handles it on the main thread. A ready bitmap is stored in bitmaps and shown in that item's
 * thumbnail.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.PhotoModel
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ImageUtils
import com.zalrolix.utils.ClarityUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PhotoPathsCallback(private val fragment: PersonalizeProductFragment, private val paths: Array<String?>, private val index: Int, private val bitmaps: Array<Bitmap?>) : ImageUtils.ImageProcessedCallback {
    override fun onPathReady(i: Int, s1: String) {
        // i indexes the shared array, while index selects the item view and upload slot.
        paths[i] = s1
        var cnt = PersonalizeProductFragment.zeroIndex

        index?.let { ix ->
            fragment.showLoadingOverlay()
            val photoModel = PhotoModel().apply {
                setPhoto(s1)
            }
            // Observable.just emits synchronously, so the first map runs on the thread that called
            // onPathReady. Only the second map runs on io.
            Observable
                .just(s1)
                .map(MultiActionHandler(fragment, 28))
                .observeOn(Schedulers.io())
                .map(MultiActionHandler(29))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PhotoUploadConsumer(fragment, photoModel, ix, s1), SwitchableCallback(0))
        }
    }

    override fun onBitmapReady(i: Int, bitmap: Bitmap?) {
        bitmaps[i] = bitmap
        // display the bitmap
        val itemView = fragment.itemViewsById.get(index)
        // With no view or no bitmap, the bitmap is still kept in the array but nothing is drawn.
        if (itemView != null && bitmap != null) {
            val imageView = itemView.findViewById<ImageView>(R.id.image_thumbnail)
            if (imageView == null) {
                Log.e("PersonalizeProductFragment", "ImageView not found in layout")
                return
            }

            // The view is masked before the image is set.
            ClarityUtil.maskViewClarity(imageView)
            Glide.with(itemView.context)
                .load(bitmap)
                .into(imageView)
        }
    }
}
