/*
 * Binds each BaseGalleryBean to a pager page by loading its image with Glide into img_detail,
 * showing a placeholder until the load finishes. The request listener receives the bean, and
 * maskViewClarity is applied to the view after each load starts.
 */
package com.zalrolix.gallerylib.preview.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.glide.ZalroLixRequestListener
import com.zalrolix.utils.ClarityUtil

open class PreviewAdapter(layoutResId: Int, data: MutableList<BaseGalleryBean>?) :
    BaseQuickAdapter<BaseGalleryBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BaseGalleryBean) {
        val imageView = holder.getViewOrNull<AppCompatImageView>(R.id.img_detail)
        var preViewPath = item.galleryLowResPath
        // Remote items use the low-res path when one exists. Local items, and items with a null or
        // empty low-res path, use the download path.
        if (item.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL || preViewPath.isNullOrEmpty()) {
            preViewPath = item.getDownloadPath()
        }
        // Nothing is loaded if the item layout has no img_detail view.
        imageView?.let {
            Glide.with(context).asBitmap().load(preViewPath).placeholder(R.drawable.g_ic_default_image)
                .listener(ZalroLixRequestListener(item)).into(it)
            ClarityUtil.maskViewClarity(it)
        }
    }
}
