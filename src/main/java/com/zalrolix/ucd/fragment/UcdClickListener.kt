/*
 * Handles clicks for several design and product screens through one listener, picking the
 * behaviour from an integer mode fixed at construction. target and payload are untyped and are
 * cast to whatever that mode expects, so a mode given the wrong pair of objects throws
 * ClassCastException on the first click, not when the listener is built. Modes 0 to 10 each have
 * their own branch, and every other value falls through to attribute selection. Several branches
 * stop early when the fragment is no longer added, because requireActivity would otherwise throw.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.event.RequestGoToAIStickerFragmentEvent
import com.zalrolix.ucd.model.AvailableExchange
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.SAUpsellInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.adapter.AiCartoonSelectAdapter
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductAttribute
import com.pelvobex.lib.network.responses.product.UucdNextQuantityPriceInfo
import org.greenrobot.eventbus.EventBus

class UcdClickListener : View.OnClickListener {

    /**
     * Stays fixed for the listener's life; a value outside 0 to 10 is treated as attribute
     * selection, with a UucdUiFeature target.
     */
    val mode: Int
    /**
     * What this holds depends on mode: a fragment, a ViewGroup, a String or a price info object.
     */
    val target: Any?
    val payload: Any?

    constructor(mode: Int, target: Any?, payload: Any?) {
        this.mode = mode
        this.target = target
        this.payload = payload
    }

    /**
     * Always builds a mode 1 listener, with the view as the group to toggle and the ImageView as
     * the arrow; the fragment argument is not stored.
     */
    constructor(target: B2BUucdPdpFragment, view: View, payload: ImageView) {
        this.mode = 1
        this.target = view
        this.payload = payload
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val fragment = target as UCDUniversalDesignFragment
                // With no photo picked in the adapter, nothing is replaced, but the dialog is
                // still dismissed and the event still logged.
                val photo = (payload as AiCartoonSelectAdapter).getSelectedPhoto()
                if (photo != null) {
                    // Without a selected photo, the first photo object of the current sub template
                    // is the one overwritten; if that is also missing, no update happens.
                    val readySelectedPhoto = fragment.viewModel.getSelectedPhoto()
                        ?: fragment.viewModel.currentSubTemplate()?.photoObjects?.firstOrNull()
                    if (readySelectedPhoto != null) {
                        val guid = photo.guid
                        val photoUrl = photo.url
                        // Only the file guid and signed URL change; position and the other fields
                        // of the existing photo object are kept.
                        fragment.viewModel.updatePhotoObj(readySelectedPhoto.copy(file = guid, signedUrl = photoUrl))
                    }
                }
                fragment.alertDialog?.dismiss()
                AmplitudeEventHelper.aIStickerAddCartoonClicked()
            }

            1 -> {
                val group = target as ViewGroup
                // INVISIBLE and GONE both count as hidden, so the group fades to alpha 1; a
                // visible group fades to 0, and ShowProductInfoEndListener gets isHidden to finish
                // the change.
                val isHidden = group.visibility != View.VISIBLE
                group.animate()
                    .alpha(if (isHidden) 1F else 0F)
                    .setDuration(300L)
                    .setListener(
                        ShowProductInfoEndListener(
                            group,
                            isHidden,
                        ),
                    )
                    .start()
                (payload as ImageView).animate().rotation(if (!isHidden) 180F else 0F).setDuration(300L).start()
            }

            2 -> {
                val fragment = target as B2BUucdPdpFragment
                val saUpsellInfo = payload as SAUpsellInfo
                if (!fragment.isAdded) {
                    return
                }
                val requireActivity = fragment.requireActivity()
                // The current upsell selection goes in so the dialog can start from it.
                UcdDialogFactory.showSelectUpsaleDialog(
                    requireActivity,
                    saUpsellInfo,
                    fragment.uucdViewModel.upsellSelection,
                ) {
                    // The dialog hands back the upsell product confirmed, or null for none.
                    fragment.uucdViewModel.setSelectedUpsalePrice(it)
                }
            }

            3 -> {
                val fragment = target as B2BUucdPdpFragment
                val b2BUucdShopProductResponse = payload as B2BUucdShopProductResponse
                if (!fragment.isAdded) {
                    return
                }
                val requireActivity = fragment.requireActivity()
                // A product with no warning HTML still opens the dialog, with an empty string.
                UcdDialogFactory.show65WarningDialog(requireActivity, b2BUucdShopProductResponse.prop65WarningHtml ?: "")
            }

            4 -> {
                val fragment = target as UCDUniversalDesignFragment
                val configurations = payload as UCDConfigurations
                AmplitudeEventHelper.aIStickerCreateMoreCartoonClicked()
                fragment.alertDialog?.dismiss()
                // The dialog is dismissed first, then the move to the AI sticker screen is only
                // requested through an EventBus event.
                EventBus.getDefault().post(RequestGoToAIStickerFragmentEvent())
            }

            5 -> {
                val fragment = target as UcdPdpFragment
                val productResponse = payload as UcdShopProductResponse
                if (!fragment.isAdded) {
                    return
                }
                UcdDialogFactory.show65WarningDialog(fragment.requireActivity(), productResponse.info?.prop65WarningHtml ?: "")
            }

            6 -> {
                val fragment = target as UcdPdpFragment
                val url = payload as String
                val requireActivity = fragment.requireActivity()
                val optString = ResHelper.getString(R.string.ok)
                UcdDialogFactory.showWebViewDialog(requireActivity, url, optString, null)
            }

            7 -> {
                val fragment = target as UcdPdpFragment
                // This bare cast smart-casts payload, so the lines below can read payload.param
                // without another cast.
                payload as AvailableExchange
                if (!fragment.isAdded) {
                    return
                }
                // With no param, nothing is changed and no loading state is shown.
                val param = payload.param ?: return
                val pdpViewModel = fragment.ucdViewModel
                var designId = param.designId
                if (designId == null) {
                    designId = ""
                }
                pdpViewModel.designId = designId
                fragment.ucdViewModel.productType = param.productTypeId?.toString() ?: ""
                fragment.ucdViewModel.slug = param.slug ?: ""
                // Loading is shown before the old state is cleared, and setupOptions then runs
                // with the new design id, product type and slug.
                fragment.updateLoadingState(true)
                val configLiveData = fragment.ucdViewModel.configLiveData
                // Only an existing config is replaced. Its first eight fields are emptied,
                // quantity becomes 1 and the subtotal 0. With no config value, nothing is set.
                configLiveData.value?.let {
                    configLiveData.value = it.copy("", "", "", "", "", "", "", "", quantity = 1, subtotal = 0.0)
                }
                // The old product, quantity and default responses are dropped so values from the
                // previous product cannot show while the new one loads.
                fragment.ucdViewModel.shopProductLiveData.value = null
                fragment.ucdViewModel.nextQuantityLiveData.value = null
                fragment.ucdViewModel.defaultResponse = null
                fragment.setupOptions()
            }

            8 -> {
                (target as UcdPdpFragmentPcType).onTemplateCreated(payload as CreateUCDTemplateResponse)
            }

            9 -> {
                // A null target becomes an empty string; the dialog goes on the payload fragment's
                // child fragment manager with no tag.
                CompValueDialog.newInstance(target as String? ?: "").show((payload as UcdPdpFragmentPcType).childFragmentManager, null)
            }

            10 -> {
                // Only the first discount tier's tooltip is passed; a null list, an empty list or
                // a null tooltip all give an empty string.
                val uucdNextQuantityPriceInfo = target as UucdNextQuantityPriceInfo
                (payload as PdpUpdateHandler).invoke(
                    uucdNextQuantityPriceInfo.tierDiscountRangeList?.firstOrNull()?.tooltipMessage
                        ?: "",
                )
            }

            else -> {
                val feature = target as UucdUiFeature
                val attribute = payload as ProductAttribute
                // A second tap that comes too soon after the first is dropped, so the attribute is
                // selected once.
                if (!Utils.isFastDoubleClick()) {
                    feature.uucdViewModel.selectAttribute(attribute.attrId, true)
                }
            }
        }
    }
}
