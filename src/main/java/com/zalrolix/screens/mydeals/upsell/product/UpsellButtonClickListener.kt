/*
 * Handles taps on one upsell-page button, with the behaviour chosen by the action code given at
 * construction. The quantity action opens a count picker seeded with the fragment's quantity and
 * writes the picked value back. The no-thanks action completes checkout, shows an error or resets
 * the selection, depending on the button text and the cart item. The add-another action opens an
 * add-copy or an add-another dialog built from the SKU's JSON config, or refreshes prices instead.
 * Any other code shows the low-resolution enhance prompt.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.os.Bundle
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.AddAnotherCallback
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.product.utils.AddCopyUtil
import com.zalrolix.utils.AlertDialogHelper
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.SizeAndCountPickerDialog
import com.zalrolix.views.dialog.LowResEnhancePO
import com.alnoro.jallator.workflow.pages.tellafriend.DialogDismissListener

class UpsellButtonClickListener(
    val fragment: MagnetFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            ACTION_QTY -> {
                val manager = fragment.parentFragmentManager
                val sizeAndCountPickerDialog = SizeAndCountPickerDialog()
                // The chosen count becomes the page's quantity and its label.
                sizeAndCountPickerDialog.resultListener = SizeAndCountPickerDialog.ResultListener { count, _ ->
                    fragment.quantity = count
                    fragment.quantityText.text = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + count
                }
                val bundle = Bundle()
                // The picker opens in count mode at the current quantity; for count 3 the label
                // becomes the localized quantity text followed by " 3".
                bundle.putInt("count", fragment.quantity)
                bundle.putString("type", "count")
                sizeAndCountPickerDialog.arguments = bundle
                sizeAndCountPickerDialog.title = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)
                sizeAndCountPickerDialog.show(manager, "SizeAndCountPickerDialog")
            }

            ACTION_NO_THANKS -> {
                // The label text decides the mode. When it equals the localized no-thanks string,
                // the tap completes payment if a cart item exists and shows an error if not; any
                // other text resets the selection.
                if (fragment.getString(R.string.TXT_NO_THANKS) == fragment.noThanksText.text.toString()) {
                    if (fragment.currentItem != null) {
                        if (fragment.activity is IBaseUpsell) {
                            (fragment.activity as IBaseUpsell).onPaymentComplete()
                        }
                    } else {
                        if (fragment.activity is IBaseUpsell) {
                            (fragment.activity as IBaseUpsell).showError()
                        }
                    }
                } else {
                    fragment.resetSelection()
                }
            }

            ACTION_ADD_ANOTHER -> {
                // isResumed, set at the end of this branch, makes later taps return here; an
                // offline device gets the network error and no dialog.
                if (fragment.activity is MDBaseUpsellActivity && (fragment.activity as MDBaseUpsellActivity).isResumed) {
                    return
                }

                if (AlertDialogHelper.showNetworkErrorIfOffline(fragment.activity)) {
                    return
                }

                // When isUpsellReady is false, no dialog appears, but isResumed is still set at
                // the end of the branch.
                if (fragment.isUpsellReady()) {
                    val skuInfo = fragment.skuInfo
                    val viewParam: DynamicUiCell.ViewParam? =
                        if (skuInfo.addCopyPo != null) DynamicUiCell.ViewParam(skuInfo.addCopyPo) else null
                    // Add-copy is offered only when the SKU has a visible add-copy config, the
                    // current product has showAddCopy true, and the fragment is not in save mode;
                    // otherwise the add-another path is tried.
                    var showAddCopy =
                        viewParam != null && viewParam.visible && MDUpsellManager.getInstance()
                            .getCurrentProduct()?.showAddCopy == true
                    showAddCopy = showAddCopy && !fragment.saveMode
                    if (showAddCopy) {
                        requireNotNull(viewParam)
                        // Photo slots are rotated for every SKU except those whose sku starts with
                        // magnetheart.
                        val rotation = !skuInfo.sku!!.startsWith("magnetheart")
                        // The dialog is built only while the activity exists and is not destroyed;
                        // otherwise nothing is shown.
                        val mdBaseUpsellActivity = fragment.activity as MDBaseUpsellActivity?
                        if (mdBaseUpsellActivity != null && !mdBaseUpsellActivity.isDestroyed) {
                            val addCopySku = skuInfo.sku;
                            val skipEditBack = mdBaseUpsellActivity.isUpsellSkipped;
                            val dialog = AddAnotherDialog(mdBaseUpsellActivity, AddAnotherDialog.generateTrackParam(skuInfo), null);
                            dialog.viewParam = viewParam
                            dialog.clickCallBack =
                                AddCopyDialogClickCallBack(mdBaseUpsellActivity, dialog, skipEditBack, addCopySku, skuInfo)
                            val addition = viewParam.addition
                            // The addition JSON adds optional content: photoslots adds slot views
                            // built from all cart items, and qty_picker adds a quantity picker
                            // configured by that object.
                            if (addition != null && addition.has("photoslots")) {
                                val items = MDUpsellManager.getInstance().allCartItems
                                DynamicBottomButtonClickListener
                                    .addPhotoSlots(mdBaseUpsellActivity, dialog, addCopySku!!, items, addition, isRotate = rotation)
                            }
                            if (addition != null && addition.has("qty_picker")) {
                                DynamicBottomButtonClickListener
                                    .showQuantityPicker(mdBaseUpsellActivity, dialog, addition.optJSONObject("qty_picker"))
                            }
                            var imageUrl: String? = null
                            if (addition != null && addition.has("po_urls")) {
                                val pos = addition.optJSONObject("po_urls")
                                if (pos != null) {
                                    // Only the first key that po_urls yields is used; with two
                                    // entries, the URL of whichever key iterates first is shown.
                                    // imageUrl stays null when po_urls is not an object.
                                    imageUrl = pos.optString(pos.keys().asSequence().firstOrNull())
                                }
                                dialog.imageUrl = imageUrl
                            }
                            dialog.setCancelable(false)
                            dialog.setOnDismissListener(DialogDismissListener(9))
                            AddCopyUtil.dialog = dialog
                            dialog.show()
                        }
                    } else {
                        //fallback to addAnother
                        if (AddAnotherUtil.canShowAddAnother(skuInfo) && !fragment.saveMode) {
                            requireNotNull(skuInfo.addAnotherInfo)
                            val viewParam = DynamicUiCell.ViewParam(skuInfo.addAnotherInfo)
                            val rotation = !skuInfo.sku!!.startsWith("magnetheart")
                            val activity = fragment.activity as MDBaseUpsellActivity?
                            if (activity != null && !activity.isDestroyed) {
                                val addAnotherSku = skuInfo.sku
                                val dialog = AddAnotherDialog(activity, AddAnotherDialog.generateTrackParam(skuInfo), null)
                                dialog.viewParam = viewParam
                                dialog.clickCallBack =
                                    AddAnotherCallback(fragment, dialog)
                                val addition = viewParam.addition
                                if (addition != null && addition.has("photoslots")) {
                                    val items = MDUpsellManager.getInstance().allCartItems
                                    DynamicBottomButtonClickListener
                                        .addPhotoSlots(activity, dialog, addAnotherSku!!, items, addition, isOverlay = true, isRotate = rotation)
                                }
                                if (addition != null && addition.has("po_urls")) {
                                    val pos = addition.optJSONObject("po_urls")
                                    var imageUrl: String? = null
                                    if (pos != null) {
                                        imageUrl = pos.optString(pos.keys().asSequence().firstOrNull())
                                    }
                                    dialog.imageUrl = imageUrl
                                }
                                dialog.setCancelable(false)
                                dialog.show()
                                dialog.setOnDismissListener(DialogDismissListener(8))
                                AddAnotherUtil.currentDialog = dialog
                            }

                        } else if (fragment.activity is IBaseUpsell) {
                            // With neither dialog, save mode combined with square crop marks every
                            // item in the cart snapshot as a duplicate tied to the SKU's
                            // add-another product before prices are refreshed.
                            if (fragment.saveMode && fragment.useSquareCrop) {
                                val list = MDCart.getInstance().itemsSnapshot
                                for (item in list) {
                                    item.isDuplicate = true
                                    item.addCopySku = skuInfo.addAnotherProductId
                                }
                            }
                            (fragment.activity as IBaseUpsell).refreshPrices()
                        }

                    }
                    if (fragment.activity is MDBaseUpsellActivity) {
                        (fragment.activity as MDBaseUpsellActivity).isResumed = true
                    }
                }
                if (fragment.activity is MDBaseUpsellActivity) {
                    (fragment.activity as MDBaseUpsellActivity).isResumed = true
                }
            }

            else -> {
                // low-res badge
                LowResEnhancePO.show(fragment.activity)
            }
        }
    }

    companion object {
        /**
         * These are the codes passed as action; any other value reaches the else branch and shows
         * the enhance prompt.
         */
        const val ACTION_QTY = 0
        const val ACTION_NO_THANKS = 1
        const val ACTION_ADD_ANOTHER = 2
    }
}
