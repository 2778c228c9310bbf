/*
 * Applies a stored value (data) together with a result (callbackData) to a fragment, and index
 * picks both the branch and the fragment type it casts to. Index 0 and the default handle an
 * upsell choice and return true or false. Indexes 1 to 3 update the design after an asset delete,
 * a photo reset or an AI sticker toggle, and they return Unit. Wrong fragment or data types throw
 * ClassCastException.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.event.GotoPdpEvent
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.SAUpsellInfo
import com.zalrolix.ucd.model.UpsellProduct
import org.greenrobot.eventbus.EventBus

class UCDFragmentCallback(
    val fragment: UCDBaseFragment,
    val data: Any?,
    private val index: Int
): (Any?) -> Any? {
    /**
     * The upsell branches return a Boolean and the others return Unit, so a caller must know which
     * index it built.
     */
    override fun invoke(callbackData: Any?): Any {
        when(index) {
            0 -> {
                fragment as B2BUucdPdpFragment
                val upsellInfo = data as SAUpsellInfo
                val selectUpsell = callbackData as UpsellProduct?
                if (selectUpsell == null) {
                    if (fragment.isAdded) {
                        DialogFactory.showDialogWithOneButtonOneListener(
                            fragment.requireActivity(),
                            upsellInfo.dialogTitleWhenSelectNull,
                            upsellInfo.dialogContentWhenSelectNull,
                            ResHelper.getString(R.string.ok),
                            null
                        )
                    }
                    return false
                } else {
                    // Reloads only when the chosen design differs: with favoriteProductId A,
                    // picking B loads design B, while picking A again changes nothing and still
                    // returns true.
                    if (fragment.uucdViewModel.favoriteProductId != selectUpsell.designId) {
                        fragment.uucdViewModel.favoriteProductId = selectUpsell.designId
                        // A missing productId becomes the empty string, and the SKU is cleared so
                        // the previous product's SKU is not carried over.
                        fragment.uucdViewModel.productId = selectUpsell.productId ?: ""
                        fragment.uucdViewModel.productSku = ""
                        fragment.uucdViewModel.updateProductType(selectUpsell.productType)
                        if (fragment.uucdViewModel.templateId.notNullOrEmpty()) {
                            // Must run before templateId is cleared below, or the old template id
                            // would be lost instead of kept in editParams.
                            fragment.uucdViewModel.editParams = fragment.uucdViewModel.templateId
                        }
                        fragment.pdpBinding.pageWrapper.visibility = View.VISIBLE
                        fragment.pdpBinding.scrollView.scrollTo(0, 0)
                        fragment.uucdViewModel.templateId = null
                        fragment.loadPcDesignData()
                    }
                }
                return true
            }

            1 -> {
                fragment as UCDDesignFragment
                val activeAssetObj = data as AssetsObject
                val deletedAsset = callbackData as AssetsObject
                // The asset given as data is deleted before the design view is reset.
                fragment.viewModel.updateAssetObject(activeAssetObj, ObjectEditMode.Delete)
                fragment.resetDesignView()
                return Unit
            }
            2 -> {
                fragment as UCDDesignFragment
                val warning = data as PhotoObject?
                val photo = callbackData as PhotoObject?
                fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                fragment.updateDesignScale()
                fragment.viewModel.setSelectedPhoto(null)
                // A null warning passes null to updatePhotoObj; otherwise its edit info is reset
                // first.
                fragment.viewModel.updatePhotoObj(warning?.resetEditInfo())
                fragment.designView?.reset()
                val ucdConfigurations = fragment.viewModel.fullDataFlow.value?.ucdConfigurations
                fragment.updateEditDesignLayout(ucdConfigurations, true)
                return Unit
            }
            3 -> {
                fragment as UCDUniversalDesignFragment
                val aiContainerlp = data as ViewGroup.LayoutParams
                val hidden = callbackData as Boolean
                fragment.pendingFlag = false
                fragment.updateDesignScale()
                // When stickers are hidden the AI container wraps its content, and when they are
                // shown its height is fixed at editDesignHeight. Reassigning layoutParams makes
                // Android lay out the container again with the new height.
                if (hidden) {
                    aiContainerlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    fragment.binding.aiContainer.layoutParams = aiContainerlp
                } else {
                    aiContainerlp.height = fragment.editDesignHeight
                    fragment.binding.aiContainer.layoutParams = aiContainerlp
                }
                fragment.aiStickerHidden = hidden
                fragment.updateSwipeArrows(fragment.currentSubTemplateIndex)
                return Unit
            }
            else -> {
                fragment as UCDUniversalDesignFragment
                val upsellInfo = data as SAUpsellInfo
                val selectUpsell = callbackData as UpsellProduct?
                if (selectUpsell == null) {
                    if (fragment.isAdded) {
                        DialogFactory.showDialogWithOneButtonOneListener(
                            fragment.requireActivity(),
                            upsellInfo.dialogTitleWhenSelectNull,
                            upsellInfo.dialogContentWhenSelectNull,
                            ResHelper.getString(R.string.ok),
                            null
                        )
                    }
                    return false
                } else {
                    // A null designId becomes the empty string, and GotoPdpEvent is then posted on
                    // the default EventBus for its subscribers.
                    fragment.pendingItemId = selectUpsell.designId ?: ""
                    val bus = EventBus.getDefault()
                    fragment.getItemId()
                    bus.post(GotoPdpEvent())
                }
                return true
            }
        }

    }
}
