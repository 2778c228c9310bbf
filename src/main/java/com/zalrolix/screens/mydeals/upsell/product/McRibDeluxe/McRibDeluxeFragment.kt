/*
 * Builds a design-canvas page for one product: it restores the cart item being edited and picks
 * the SKU to show for it before the view exists. onCreate can rebuild the cart item from a JSON
 * file saved per product type. It then matches the item's first slot against the current product's
 * SKUs, shares the chosen SKU and its size meta through McRibDeluxeDataHelper, and keeps the saved
 * size as sizeOverride. In the depth workflow, onAdded raises refreshPending and onResume consumes
 * it. onNoThanksSelected hands sizeOverride to the activity and then continues, accepts or closes
 * the upsell depending on the workflow flags.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.fpie.R
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartFileManger
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.deeplinkJson
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.StaggeredRecyclerViewContainer
import org.apache.commons.io.IOUtils
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

class McRibDeluxeFragment : BaseDesignDeluxeFragment() {

    // Display params are not passed on to the base implementation
    override fun refreshSizeBox(params: DisplayPhotoParams?) {
        super.refreshSizeBox(null)
    }

    override fun onAdded() {
        super.onAdded()
        // refreshPending set here is read in onResume, which calls onPurchaseCancelled once after
        // the base resume and then clears it.
        if (McRibDeluxeDataHelper.getInstance().isDepthWorkFlow) {
            refreshPending = true
        }
        // A null cart item in the manager leaves any currentItem already set untouched.
        if (MDUpsellManager.getInstance().cartItem != null) {
            this.currentItem = MDUpsellManager.getInstance().cartItem
        }
    }

    // Display params are not passed on to the base implementation
    override fun displayTemplate(
        frame: ViewGroup?, template: PhotoFrameTemplate?,
        width: Int, height: Int, border: Int, params: DisplayPhotoParams?
    ) {
        super.displayTemplate(frame, template, width, height, border, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.md_fragment_upsell_mcribdeluxe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)

        val realCartFileManger = MDRealCartFileManger.instance
        // prepareCacheDir is handed to ParallelExecutor instead of being run inline here.
        ParallelExecutor.execute { realCartFileManger!!.prepareCacheDir() }
        // The select-size button label is used outside the depth workflow, unless the deluxe
        // workflow is active and SKUs are already loaded.
        if (!McRibDeluxeDataHelper.getInstance().isDepthWorkFlow) {
            if (!McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow || !McRibDeluxeDataHelper.getInstance().skuLoaded) {
                this.designButtonName = getString(R.string.TXT_BUTTON_NAME_SELECT_SIZE)
            }
        }

        // A restore from the saved cart file happens only when the deeplink sets restore_abandon
        // and canAddAnotherItem returns false; a missing flag counts as false.
        val restoreAbandon = JSONUtil.optBoolean(deeplinkJson, "restore_abandon", false)
        if (!MDBaseUpsellFragment.canAddAnotherItem() && restoreAbandon) {
            val productTypeNew = MDUpsellManager.getProductType()
            try {
                // The file is named after the product type, so type "x" reads
                // filesDir/real_cart_file/mc/x.json; when the file is missing, the restore is
                // skipped without any message.
                val cartPath =
                    File(AppInfo.getApplication().filesDir, "/real_cart_file/mc/$productTypeNew.json")
                if (cartPath.exists()) {
                    // use closes the stream once the whole file is read as text; a parse failure
                    // goes to the catch below and is only logged.
                    val jsonObject = JSONObject(FileInputStream(cartPath).use { IOUtils.toString(it) })
                    val skuKey = jsonObject.optString("sku_key")
                    val count = jsonObject.optInt("count")
                    val productInfo = jsonObject.optJSONObject("product_info_json")
                    val jsonArray = jsonObject.optJSONArray("item_class_json")
                    // Only the first entry of item_class_json becomes the cart item, and count is
                    // applied for sku_key; optInt gives 0 when count is absent.
                    val cartItemJson = jsonArray?.optJSONObject(0)
                    val item = MDCart.MDCartItem(cartItemJson)
                    item.setCount(count, skuKey)
                    MDUpsellManager.getInstance().setCartItemId(item)
                    val list = ArrayList<MDCart.MDCartItem>()
                    list.add(item)
                    // The rebuilt item replaces the cart's list with that single entry.
                    MDProductJsonManager.replaceCartItems(list)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("MDRealCartFileManger", e)
            }
            // This runs even when the file was absent or failed to parse, so it takes whatever
            // cart item the manager holds.
            currentItem = MDUpsellManager.getInstance().cartItem
        }
        if (MDUpsellManager.getInstance().currentProduct != null &&
            MDUpsellManager.getInstance().currentProduct.skus != null
        ) {
            skuList = MDUpsellManager.getInstance().currentProduct.skus
            val cartItem = currentItem
            if (cartItem != null) {
                // Only the first slot string for the current product type is matched, and it is
                // cast to String.
                val specSkus = cartItem.getSlotsForType(MDUpsellManager.getProductType())
                if (specSkus.isNotEmpty()) {
                    val sku = specSkus[0] as String
                    // Each SKU is tested in this order, and the first hit ends the scan. The tests
                    // are: its own sku; its vertical, then horizontal, upgrade target (the target
                    // SKU is fetched through SkuHelper); its add-another id; then whether either
                    // upgrade target's add-another id equals the slot, which selects this base
                    // SKU. If nothing matches, skuInfo keeps its earlier value.
                    for (skuInfo in skuList!!) {
                        if (TextUtils.equals(sku, skuInfo.sku)) {
                            this.skuInfo = skuInfo
                            break
                        }
                        if (skuInfo.verticalUpgrade != null) {
                            val upgrade = skuInfo.verticalUpgrade
                            if (TextUtils.equals(sku, upgrade!!.targetSku)) {
                                this.skuInfo = SkuHelper.getSkuSync(upgrade!!.targetSku)
                                break
                            }
                        }
                        val horizontalUpgrade = skuInfo.horizontalUpgrade
                        if (horizontalUpgrade != null) {
                            if (TextUtils.equals(sku, horizontalUpgrade.targetSku)) {
                                this.skuInfo = SkuHelper.getSkuSync(horizontalUpgrade.targetSku)
                                break
                            }
                        }
                        if (TextUtils.equals(skuInfo.addAnotherProductId, sku)) {
                            this.skuInfo = SkuHelper.getSkuSync(skuInfo.sku)
                            break
                        }

                        val verticalUpgrade = skuInfo.verticalUpgrade
                        if (verticalUpgrade != null) {
                            val targetSku = verticalUpgrade.targetSku
                            if (!TextUtils.isEmpty(targetSku)) {
                                val upgradeSku = SkuHelper.getSkuSync(targetSku)
                                if (upgradeSku != null) {
                                    // If the variant product is the same as saved, select this sku
                                    if (TextUtils.equals(sku, upgradeSku.addAnotherProductId)) {
                                        this.skuInfo = SkuHelper.getSkuSync(skuInfo.sku)
                                        break
                                    }
                                }
                            }
                        }

                        if (skuInfo.horizontalUpgrade != null) {
                            val targetSku = skuInfo.horizontalUpgrade!!.targetSku
                            if (!TextUtils.isEmpty(targetSku)) {
                                val upgradeSku = SkuHelper.getSkuSync(targetSku)
                                if (upgradeSku != null) {
                                    // If the variant product is the same as saved, select this sku
                                    if (TextUtils.equals(sku, upgradeSku.addAnotherProductId)) {
                                        this.skuInfo = SkuHelper.getSkuSync(skuInfo.sku)
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // If the item has no slot for this type, the first SKU is used, because
                    // DEFAULT_INDEX2 is 0.
                    this.skuInfo = skuList!![DEFAULT_INDEX2]
                }

                // The chosen SKU and the item's size meta for it are published through
                // McRibDeluxeDataHelper for other screens of this workflow.
                McRibDeluxeDataHelper.getInstance().selectedSku = this.skuInfo
                McRibDeluxeDataHelper.getInstance().imageMeta = cartItem.getSizeMeta(skuInfo!!.sku)
            } else {
                this.skuInfo = skuList!![DEFAULT_INDEX2]
            }
        }

        //set size from Image Meta
        val cartItem = currentItem
        // sizeOverride stays unchanged when no meta or no size is saved for the chosen sku;
        // onNoThanksSelected later passes it to onSizeSelected.
        if (cartItem != null && skuInfo != null) {
            val sizeMeta = cartItem.getSizeMeta(skuInfo!!.sku)
            if (sizeMeta != null && sizeMeta.size != null) {
                // The saved target size overrides the display size.
                sizeOverride = SizeF(sizeMeta.size!!.width, sizeMeta.size!!.height)
            }
        }
        //remove finish
        if (currentItem != null && skuInfo != null) {
            // This runs after the size was copied into a new SizeF above, so removing the finish
            // and clearing the meta here keeps the override intact.
            currentItem!!.removeFinish(skuInfo!!.sku)
            currentItem!!.clearMeta()
        }
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The rotate_layout view acts as the bottom bar, and its clicks are routed through
        // ClickDispatchListener.
        bottomBar = rootView.findViewById<LinearLayout>(R.id.rotate_layout)
        bottomBar!!.setOnClickListener(ClickDispatchListener(this, 12))
        stopOnCreateViewTrace()
        return rootView
    }

    override fun onResume() {
        startOnResumeTrace()
        // In the depth workflow the cart item is reloaded and onHiddenChanged(false) runs before
        // the base resume, so the page refreshes against the latest item.
        if (McRibDeluxeDataHelper.getInstance().isDepthWorkFlow) {
            currentItem = MDUpsellManager.getInstance().cartItem
            onHiddenChanged(false)
            super.onResume()
            // Clearing the flag after one onPurchaseCancelled call means later resumes skip that
            // call until onAdded sets the flag again.
            if (refreshPending) {
                onPurchaseCancelled()
                refreshPending = false
            }
        } else {
            super.onResume()
        }
        stopOnResumeTrace()
    }


    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }
    
    override fun getRecyclerContainer(): StaggeredRecyclerViewContainer? {
        // Returns null, so the base class gets no staggered recycler container from this page.
        return null
    }

    override fun onNoThanksSelected() {
        // The activity receives sizeOverride first on every path, even when it is null.
        if (activity is IBaseUpsell) {
            (this.activity as IBaseUpsell).onSizeSelected(this.sizeOverride)
        }
        if (McRibDeluxeDataHelper.getInstance().isDepthWorkFlow) {
            // isResumed works as a once-only guard: the depth path returns at once if it is
            // already true, and sets it after proceedToNext(true).
            if (activity is MDBaseUpsellActivity && (activity as MDBaseUpsellActivity).isResumed) {
                return
            }
            isUpsellReady()

            proceedToNext(true)
            if (activity is MDBaseUpsellActivity) {
                (activity as MDBaseUpsellActivity).isResumed = true
            }
            return
        } else if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow && McRibDeluxeDataHelper.getInstance().skuLoaded) {
            if (activity is IBaseUpsell) {
                (this.activity as IBaseUpsell).onUpsellAccepted()
                saveCartQuantity()
            }
        } else {
            if (activity is IBaseUpsell) {
                (this.activity as IBaseUpsell).onUpsellClosed()
                saveCartQuantity()
            }
        }
    }

    override fun trackPageView() {
        McTrackingUtils.ampTrackMcMenuDesignView()
        McTrackingUtils.trackMcMenuDesignView("design_deluxe_canvas")
    }

    companion object {
        const val DEFAULT_INDEX2 = 0
    }
}
