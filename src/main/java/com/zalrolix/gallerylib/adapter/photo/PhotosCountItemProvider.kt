/*
 * Binds the count row, view type 1, with g_item_photos_count: the count is read from a PhotosCount
 * item, formatted for the current locale and placed into one of two count strings.
 */
package com.zalrolix.gallerylib.adapter.photo

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.utils.ClarityUtil
import java.text.NumberFormat

class PhotosCountItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {

    /**
     * Built once per provider, so the locale in effect when the provider is created is kept for
     * its whole lifetime.
     */
    private val numberFormat = NumberFormat.getInstance(Localize.getCurrentLocale())

    override fun convert(helper: BaseViewHolder, item: T) {
        val photArray = item as? PhotosCount
        // Any item that is not a PhotosCount shows a count of 0.
        val count = photArray?.count ?: 0

        helper.getView<AppCompatTextView>(R.id.tv_count).apply {
            ClarityUtil.unMaskViewClarity(this)
            // A count of 0 or 1 uses g_photo_count and anything larger uses g_photos_count; for
            // example, 1200 is first formatted as "1,200" in an English locale.
            text = if (count <= 1) context.getString(
                R.string.g_photo_count,
                numberFormat.format(count)
            )
            else context.getString(R.string.g_photos_count, numberFormat.format(count))
        }

    }

    override val layoutId: Int
        get() = R.layout.g_item_photos_count
    override val itemViewType: Int
        get() = 1
}
