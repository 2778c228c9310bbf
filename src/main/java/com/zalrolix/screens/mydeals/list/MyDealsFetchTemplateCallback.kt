/*
 * Opens the matching upsell page once a product's template has been fetched, or offers a retry
 * when the fetch fails. Both paths act on the owning MyDealsListActivity. On failure, the progress
 * dialog is dismissed, the adapter's click guard is cleared and a retry dialog is shown, whose
 * TemplateRetryCallback calls loadTemplateAndOpen again. On success, an activity is chosen from
 * the upsell type, the dynamic PCU settings and the SKU's welcome flag. Each intent is marked as
 * coming from My Deals and started, then the progress dialog is dismissed.
 */
package com.zalrolix.screens.mydeals.list

import android.content.Intent
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenPoActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity

class MyDealsFetchTemplateCallback(val activity: MyDealsListActivity) : TemplateManager.FetchTemplateCallback {
    override fun onError(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo, message: String) = activity.run {
        dismissProgressLoadDialog()
        // Clearing isItemClicked lets the list accept a new tap while the retry dialog is on
        // screen.
        adapter?.isItemClicked = false
        TemplateManager.getInstance()
        TemplateManager.showRetryDialog(activity, message, TemplateRetryCallback(this@MyDealsFetchTemplateCallback, skuInfo, productInfo))
    }

    override fun onSuccess(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo) = activity.run {
        when (productInfo.upsellType) {
            // For dynamic products, an enabled full-screen PO page takes precedence over every
            // other choice below.
            MD_UPSELL_TYPE.DYNAMIC -> {
                DynamicPCUManager.getInstance()
                if (DynamicPCUManager.isFullScreenPoEnabled()) {
                    val intent = Intent(activity, MDFullScreenPoActivity::class.java).apply {
                        putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    activity.startActivity(intent)
                } else {
                    TemplateManager.getInstance()
                    // This branch chooses the page only when the SKU's configuration maps to a PCU
                    // that uses a template and whose pcuName is not disabled; prepareUpsell(true,
                    // true) runs first. In every other case control falls through to the plain PCU
                    // path further down.
                    DynamicPCUManager.getInstance().getPcuMap()[skuInfo.configuration]?.let { pcu ->
                        if (pcu.useTemplate) {
                            MDProductFactory
                            if (!MDProductFactory.isPcuDisabled(productInfo.pcuName)) {
                                DynamicPCUManager.getInstance().prepareUpsell(true, true)
                                // Welcome SKUs read the page_style type of the welcome UI cell.
                                // The literal "pt_pca" opens TilesPCUActivity. Any other type, a
                                // missing welcome cell or no cell set for the configuration opens
                                // MDFullScreenImageActivity with screen extra 24. Non-welcome SKUs
                                // open MDUpsellTemplateActivity.
                                val value = if (skuInfo.welcome) {
                                    DynamicTemplateManager.getInstance().uiCells[skuInfo.configuration]?.let { uiCell ->
                                        if (uiCell.containsKey("welcome")) {
                                            var type = ""
                                            // A failed cast or a null entry anywhere along this
                                            // chain is caught and treated as an empty type, so the
                                            // full-screen image page opens.
                                            try {
                                                type = (((uiCell["welcome"] as DynamicUiCell).params as HashMap<*, *>)["page_style"] as DynamicUiCell.ViewParam).type
                                                        ?: ""
                                            } catch (e: Exception) {
                                                LoggerUtil.logException("exception:", e)
                                                type = ""
                                            }

                                            if (TextUtils.equals(type, "pt_pca")) {
                                                Intent(activity, TilesPCUActivity::class.java)
                                            } else {
                                                Intent(activity, MDFullScreenImageActivity::class.java).apply {
                                                    putExtra("INTENT_PARAM_SRCEEN", 24)
                                                }
                                            }
                                        } else {
                                            Intent(activity, MDFullScreenImageActivity::class.java).apply {
                                                putExtra("INTENT_PARAM_SRCEEN", 24)
                                            }
                                        }
                                    } ?: Intent(activity, MDFullScreenImageActivity::class.java).apply {
                                        putExtra("INTENT_PARAM_SRCEEN", 24)
                                    }
                                } else {
                                    Intent(activity, MDUpsellTemplateActivity::class.java)
                                }
                                // The shared extras are added before the start call inside apply,
                                // so whichever page was chosen receives the My Deals flag.
                                value.apply {
                                    putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                                    addCategory(Intent.CATEGORY_DEFAULT)
                                    activity.startActivity(value)
                                }
                                // The labelled return skips the dismiss call at the end of
                                // onSuccess, so the progress dialog has to be dismissed here.
                                activity.dismissProgressLoadDialog()
                                return@run
                            }
                        }
                    }
                    // Reached for a PCU without a template, for a disabled PCU or when no PCU
                    // exists. With no PCU, no page opens and only the final dismiss runs.
                    val pcu = DynamicPCUManager.getInstance().getPcuMap()[skuInfo.configuration]
                    if (pcu != null) {
                        DynamicPCUManager.getInstance().prepareUpsell(true, true)
                        val intent = if (skuInfo.welcome) {
                            Intent(activity, MDFullScreenImageActivity::class.java).apply {
                                putExtra("INTENT_PARAM_SRCEEN", 24)
                                // Only this welcome path forwards orderInfo, as its string form,
                                // and only when it is not null.
                                productInfo.orderInfo?.let {
                                    putExtra("orderInfo", it.toString())
                                }
                            }
                        } else {
                            Intent(activity, MDUpsellTemplateActivity::class.java)
                        }
                        intent.apply {
                            putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                            addCategory(Intent.CATEGORY_DEFAULT)
                            activity.startActivity(intent)
                        }
                    }
                }
            }

            else -> {
                // Two upsell types, picked by ordinal, open the template page
                val ordinal = productInfo.upsellType!!.ordinal
                // Every other ordinal opens MDUpsellActivity. Because of the !!, a null
                // upsellType, which also lands in this else branch, throws before either page is
                // chosen.
                if (ordinal != 17 && ordinal != 22) {
                    val upsellIntent = Intent(activity, MDUpsellActivity::class.java).apply {
                        putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    activity.startActivity(upsellIntent)
                } else {
                    val templateActivityIntent = Intent(activity, MDUpsellTemplateActivity::class.java).apply {
                        putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    activity.startActivity(templateActivityIntent)
                }
            }
        }
        // Runs after every branch except the early return in the template path.
        activity.dismissProgressLoadDialog()
    }
}
