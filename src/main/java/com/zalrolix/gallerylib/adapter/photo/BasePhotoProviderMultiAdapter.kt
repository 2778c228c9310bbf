/*
 * Multi-type adapter that registers seven item providers and routes each item to one of them by
 * the type a subclass returns from resolveItemType. Binding is final and delegates to the base
 * class, which picks the provider whose itemViewType matches that type.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.gallerylib.bean.BaseGalleryBean

abstract class BasePhotoProviderMultiAdapter<T : BaseGalleryBean> : BaseProviderMultiAdapter<T>(),
    LoadMoreModule {

    companion object {}

    init {
        addItemProvider(PhotosTitleItemProvider())
        addItemProvider(PhotosCountItemProvider())
        addItemProvider(AddMorePhotoItemProvider())
        addItemProvider(PhotoItemProvider())
        addItemProvider(FolderItemProvider())
        addItemProvider(UnknownItemProvider())
        addItemProvider(ScoredGroupTitleItemProvider())
    }

    override fun getItemType(data: List<T>, position: Int): Int {
        return try {
            // Returns -1 when resolveItemType throws or when position lies outside data.
            resolveItemType(data[position])
        } catch (e: Exception) {
            -1
        }
    }

    abstract fun resolveItemType(item: BaseGalleryBean): Int

    /** Redraws one bound cell's selection look, as binding it does. */
    fun updateSelectedState(holder: BaseViewHolder, item: T) {
        // Rebinds through the matching provider, repeating all of that provider's binding work.
        convert(holder, item)
    }

    //Do not override
    final override fun convert(holder: BaseViewHolder, item: T) {
        super.convert(holder, item)
    }
}
