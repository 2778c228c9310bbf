/*
 * Item provider for year album cells, view type 1, binding a Glide centre-cropped thumbnail with
 * placeholder and the gallery name. When a positive parent width is known at creation, each cell
 * gets an equal share of that width less a margin per configured column. Clicks run the base
 * handling, then pass the bean to the callback.
 */
package com.zalrolix.gallerylib.adapter.album

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import android.view.LayoutInflater
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.utils.ClarityUtil

class YearAlbumItemProvider<T : BaseGalleryBean>(
        private val onItemClick: AlbumItemClickFunction,
        private val parentWidthProvider: (() -> Int)?,
) : BaseItemProvider<T>() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.g_item_years_album

    override fun convert(helper: BaseViewHolder, item: T) {
        Glide.with(context).load(item.getIconThumbnailPath()).centerCrop().placeholder(R.drawable.g_ic_default_image)
            .into(helper.getView<ImageView>(R.id.img_album))
        val tvAlbum = helper.getView<AppCompatTextView>(R.id.tv_album)
        tvAlbum.text = item.galleryName
        ClarityUtil.unMaskViewClarity(tvAlbum)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
        super.onClick(helper, view, data, position)
        onItemClick(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.g_item_years_album, parent, false)
        // A null provider yields View.NO_ID (-1), and a width of 0 also fails the check below, so
        // the layout's own size is kept.
        val parentWidth = (parentWidthProvider?.invoke()?.toInt() ?: View.NO_ID)
        if (parentWidth > 0) {
            // Divide the parent width, less 48dp, evenly among the album columns
            val width = (parentWidth - 48f.dp.toInt()).div(
                LocalConfig.getAlbumColumnCount())
            // Example: a width of 1000, 48f.dp.toInt() of 144 and 3 columns gives (1000 - 144) / 3
            // = 285 by integer division; height stays wrap-content.
            itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return BaseViewHolder(itemView)
    }
}
