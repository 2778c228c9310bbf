/*
 * Bridges DynamicFragment photo callbacks to one SelectPhotoEditorView. On selection it shows the
 * best available image path in the preview. When loading ends, it records the upsell manager's
 * current cart item as the photo for this fragment's template and this editor's slot. The load
 * started, complete and failed callbacks do nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.views.pcuview.PCUPhotoView

class SelectPhotoEditorPhotoListener(val editorView: SelectPhotoEditorView, val fragment: DynamicFragment): DynamicFragment.DynamicPhotoListener {
    override fun onPhotoSelected(selectedPhoto: Photo, album: Album?, faceResult: WDFaceResult?, popupTitle: String?) {
        // Prefers the thumbnail, then the low-res path, then the full path; the first non-null one
        // wins.
        val coverURL = selectedPhoto.thumbPath ?: selectedPhoto.lowResPath ?: selectedPhoto.path
        editorView.updatePreview(coverURL)
    }

    override fun onLoadingFailed(view: PCUPhotoView?) {
    }

    override fun onLoadingComplete(view: PCUPhotoView?) {
    }

    override fun onPhotoLoadEnd() {
        //update cartItem => DynamicItem[fragment.templateId]
        val cartItem = MDUpsellManager.getInstance().cartItem
        // With no current cart item, nothing is recorded.
        if(cartItem != null){
            // save added photo to DynamicItemManager, for 'upsell'
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            //clear
            dynamicItem.cartItems.clear()
            val dynamicPhoto = DynamicPhoto().also {
                // The photo is keyed by the cart item's id and tied to the editor's slot name,
                // which may be null.
                it.photoId = cartItem.itemId
                it.slot = editorView.slotName
            }
            dynamicItem.addPhoto(dynamicPhoto)
            dynamicItem.addCartItem(cartItem)
        }
    }

    override fun onLoadingStarted(view: PCUPhotoView?) {
    }
}
