/*
 * Binds the title row, view type 0, of the photo list: it shows the item's galleryName, keeps the
 * select-all text and the brand view hidden, and shows a divider on every row except the one at
 * adapter position 0.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.utils.ClarityUtil
import java.text.NumberFormat

class PhotosTitleItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    private val numberFormat = NumberFormat.getInstance()
    override fun convert(helper: BaseViewHolder, item: T) {
        // The bound on T already makes this cast succeed for every item.
        val bean = item as BaseGalleryBean
        ClarityUtil.unMaskViewClarity(helper.itemView)
        helper.getView<TextView>(R.id.tv_title).apply {
            text = bean.galleryName
            // Outside select mode takeIf gives null, so the bottom padding is set back to 0 on
            // each bind and a recycled view never keeps the 12dp from select mode.
            val paddingEnd = dp2px(12f).takeIf { GalleryPageStateManager.isSelectMode }
            updatePadding(bottom = paddingEnd ?: 0)
        }



        helper.getView<TextView>(R.id.tv_select_all).isVisible = false
        helper.getView<View>(R.id.brand_view).isVisible = when (bean) {
            is GroupDivision -> false
            else -> false
        }
        helper.getView<View>(R.id.divider).isVisible = helper.adapterPosition != 0
    }

    override val layoutId: Int
        get() = R.layout.g_item_photos_title

    override val itemViewType: Int
        get() = 0

}
