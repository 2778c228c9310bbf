/*
 * Sizes and shows a design preview, runs the "add another" choice, and builds the add-another
 * dialog for a design fragment. showAddAnotherPO reads the SKU's addAnotherInfo JSON, picks a
 * config by layout orientation, shows the dialog and keeps it in currentDialog so that
 * dismissCurrent can close it later. The dismiss listener and the click callback both set that
 * field back to null. proceedWithAddAnother either creates a new item through the repository and
 * opens MDUUCDActivity for it, or removes the fragment and recreates the activity. loadUUCDPreview
 * loads stored template data and uses calInitSizeParam to fit it into a preview frame.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import android.content.Intent
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFirst
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.AddAnotherCallback
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDViewType
import com.zalrolix.views.AddAnotherDialog

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AddAnotherUtil {

    /**
     * Set only after showAddAnotherPO shows its dialog, and cleared on dismiss or on a state
     * change, so it holds the dialog that is currently open, if any.
     */
    @JvmField var currentDialog: AddAnotherDialog? = null

    /**
     * Works out the scale and frames for one template. For example, a 500x500 template with
     * padding 10, a max width of 300 and a max height of 200 gives scaleW 280/500 = 0.56 and
     * scaleH 180/500 = 0.36. A centered design uses 0.36 and becomes 180x180, and a single card
     * then gets a 200x200 frame.
     */
    private fun calInitSizeParam(
        ucdFullData: UCDFullData,
        maxViewHeight: Float,
        maxViewWidth: Float,
        isSingleCard: Boolean,
        isCenter: Boolean,
        isPreView: Boolean
    ): UCDEditorInitParam {

        val mainTmpl = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()
        // Sizes are kept at 1.0 or more so the scale division below never divides by zero; a
        // missing template falls back to 500.
        var originW = mainTmpl?.webW?.coerceAtLeast(1.0) ?: 500.0
        var originH = mainTmpl?.webH?.coerceAtLeast(1.0) ?: 500.0
        val padding = getDesignViewPadding(ucdFullData)

        val ucdConfig = ucdFullData.ucdConfigurations
        // The overlay size replaces the template size only for multi-card configs and only outside
        // preview mode.
        if (ucdConfig != null && hasOverlay(ucdConfig) && !isPreView && !ucdConfig.isSingleCard) {
            val overlay = getOverlaySize(ucdConfig, mainTmpl)
            originW = overlay.first.toDouble()
            originH = overlay.second.toDouble()
        }

        if (ucdFullData.ucdConfigurations?.isCalendarPCU() == true) {
            // The scale is then computed against twice the template height.
            originH = originH * 2f
        }

        val scaleW = (maxViewWidth - 2 * padding) / originW
        val scaleH = (maxViewHeight - 2 * padding) / originH
        val scaleFit = minOf(scaleW, scaleH)

        // Centered designs fit inside the view, others fill it
        val clientScale = if (isCenter) scaleFit else maxOf(scaleW, scaleH)

        val designW = originW * clientScale
        val designH = originH * clientScale

        // A single card's frame hugs the design plus padding on both sides; otherwise the frame
        // spans the full max width. The height is always the design height plus both paddings.
        val frameRectMax = RectF(
            0f,
            0f,
            if (isSingleCard) designW.toFloat() + 2 * padding else maxViewWidth,
            designH.toFloat() + 2 * padding
        )

        // The container holds the rounded design size with no padding, unlike the frame.
        val container = FrameLayout.LayoutParams(designW.roundToInt(), designH.roundToInt())

        val viewType = if (isSingleCard) UCDViewType.SingleItem else UCDViewType.MultipleItem
        return UCDEditorInitParam(frameRectMax, clientScale, container, isSingleCard, viewType)
    }

    fun loadUUCDPreview(fragment: MDDesignerFragment, itemId: String, previewSize: Size, flLeft: FrameLayout) {
        val context = (fragment.activity as MDUUCDActivity)
        val fallbackScope by lazy { MainScope() }
        val owner: MDUUCDActivity? = context
        (owner?.lifecycleScope ?: fallbackScope).launch {
            // Width and height come from previewSize, and the call below passes the height first
            // to match calInitSizeParam's parameter order.
            val imgH = previewSize.height.toFloat()
            val imgW = previewSize.width.toFloat()
            // If the stored data, its template or its configuration is missing, the coroutine ends
            // and no view is added.
            val fullData = UCDTemplateRepository.localDataSource.queryTemplateData(itemId) ?: return@launch
            val ucdFullData = UCDFullData(fullData.ucdTemplate ?: return@launch, fullData.ucdConfigurations ?: return@launch)

            // Single card, centered and preview: the overlay size is skipped and the design fits
            // inside the preview box.
            val initParam = calInitSizeParam(ucdFullData, imgH, imgW, true, true, true)
            val clientScale = initParam.clientScale
            val uiState = UCDViewModelUIState(clientScale = clientScale, isShowEditMenu = false)
            val preview = UCDDesignView(context, uiState, ucdFullData)
            // The preview status is set before initView so the view is built in preview mode.
            preview.setPreViewStatus(true, true)
            preview.initView(uiState, preview.ucdFullData, initParam)
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            }
            // The design is drawn through a hardware layer whose paint has antialiasing and bitmap
            // filtering turned on, which smooths the scaled output.
            preview.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
            flLeft.addView(preview)
        }
    }

    @JvmStatic fun proceedWithAddAnother(
        isWeb: Boolean,
        dialog: AddAnotherDialog,
        activity: MDUUCDActivity,
        fragment: MDDesignerFragment,
        shouldPullToCart: Boolean
    ) {

        if (isWeb) {
            // Every exit from this branch dismisses this progress dialog: when there is no current
            // product, on success and on failure.
            activity.showProgressDialog(null, FPLocalize.getString(R.string.TXT_LOADING), false)

            val currentProduct = MDUpsellManager.getInstance().currentProduct ?: run {
                activity.dismissProgressLoadDialog()
                return
            }

            // runCatching wraps both the server call and the local insert, so any exception,
            // including the one thrown for an unsuccessful response, goes to onFailure.
            activity.lifecycleScope.launch {
                runCatching {

                    val upsellInfo = currentProduct.selectedItem
                    // A missing product id becomes an empty string instead of stopping the call.
                    val productId = upsellInfo?.productId ?: ""
                    val designId = upsellInfo?.designId

                    // Creates a new item with quantity 1, marked as add-another, carrying only the
                    // product and design ids.
                    val saveResponse = UCDTemplateRepository.createUucdItem(
                        "",
                        "",
                        productId,
                        1,
                        "",
                        designId.orEmpty(),
                        "",
                        "",
                        "",
                        itemId = null,
                        categorySource = "",
                        isAddAnother = true
                    )

                    // A null response and a success flag that is not true both count as failure;
                    // the response message is used when there is one.
                    if (saveResponse == null || saveResponse.success != true) {
                        throw Exception(saveResponse?.message ?: "createItem for add another failed")
                    }

                    // The returned template and configuration are stored locally before the result
                    // is handled.
                    UCDTemplateRepository.insertTemplateAndConfig(
                        "",
                        UCDFullData(saveResponse.ucdData, saveResponse.ucdConfig)
                    )
                    saveResponse
                }.onSuccess { saveResponse ->
                    withContext(Dispatchers.Main) {
                        // When requested, the product JSON is reinitialized and the current item
                        // data is pulled with a checkout JSON built from null.
                        if (shouldPullToCart) {
                            MDProductJsonManager.initialize()
                            MyDealStatusManager.pullCurrentItemData(MyDealsSDKManager.buildCheckoutJson(null))
                        }

                        activity.dismissProgressLoadDialog()
                        dialog.dismiss()

                        // If the response has no itemId, both dialogs are still closed but no new
                        // screen opens.
                        val newItemId = saveResponse.ucdConfig?.itemId ?: return@withContext
                        val intent = Intent(activity, MDUUCDActivity::class.java)
                        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", activity.isUpsellPending)
                        intent.putExtra("isMydealsTemplate", true)
                        intent.putExtra("itemId", newItemId)
                        // If an MDUUCDActivity is already in the task, the activities above it are
                        // cleared instead of another copy being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity.startActivity(intent)
                    }
                }.onFailure { e ->
                    LoggerUtil.logException(e)
                    // After the failure is logged, both dialogs are closed and the user stays on
                    // the current screen.
                    withContext(Dispatchers.Main) {
                        activity.dismissProgressLoadDialog()
                        dialog.dismiss()
                    }
                }
            }
        } else {
            // This path makes no repository call: it removes the design fragment, then recreates
            // the activity so it rebuilds its UI.
            if (shouldPullToCart) {
                MDProductJsonManager.initialize()
            }
            dialog.dismiss()
            val trans = activity.supportFragmentManager.beginTransaction()
            trans.remove(fragment)
            trans.commit()
            activity.recreate()
        }
    }

    @JvmStatic fun dismissCurrent() {
        // The photos are cleared and the dialog is laid out again before a dismiss that runs 200
        // ms later. That dismiss reads currentDialog when it runs, so if the field has been
        // cleared by then, nothing is dismissed.
        currentDialog?.photoLayout?.removeAllViews()
        currentDialog?.layoutViews()
        currentDialog?.contentLayout?.postDelayed({
            currentDialog?.dismiss()
        }, 200)
    }

    /**
     * Returns true only when the add-another product id is non-empty and the info has at least one
     * entry.
     */
    fun canShowAddAnother(skuInfo: MDProductFactory.MDSKUInfo): Boolean {
        val productId = skuInfo.addAnotherProductId
        val addAnother = skuInfo.addAnotherInfo
        return (!productId.isNullOrEmpty() && addAnother != null && addAnother.length() > 0)
    }

    fun showAddAnotherPO(
        fragment: MDBaseDesignFragment,
        onDismissCallBack: (() -> Unit)? = null
    ) {
        // Returns without showing anything if there is no activity or it is already destroyed.
        val activity = fragment.activity as MDBaseUpsellActivity?
        if (activity == null || (activity?.isDestroyed == true)) {
            return
        }

        val skuInfo = fragment.skuInfo
        val infoExtra = skuInfo.addAnotherInfo
        if (infoExtra == null || infoExtra.length() == 0) {
            return
        }

        val orientation = fragment.layoutOrientation
        // With more than one entry and a known orientation, the config is looked up by key, for
        // example Horizontal gives "horizontal", and an unmapped orientation gives "vertical".
        // With a single entry or no orientation, the first entry is used.
        val config = if (infoExtra.length() > 1 && orientation != null) {
            val orientationKey = when (orientation) {
                MDBaseUpsellFragment.LayoutOrientation.Horizontal -> "horizontal"
                MDBaseUpsellFragment.LayoutOrientation.Vertical -> "vertical"
                else -> null
            }
            infoExtra.optJSONObject(orientationKey ?: "vertical")
        } else infoExtra.optFirst()

        val vParam = DynamicUiCell.ViewParam(config)
        val param = AddAnotherDialog.generateTrackParam(skuInfo)
        val dialog = AddAnotherDialog(activity, param, null)
        dialog.viewParam = vParam
        dialog.skuInfo = fragment.skuInfo

        // The design page's choice goes through the shared add-another callback; the caller's
        // callback runs after it either way.
        dialog.clickCallBack = object : AddAnotherDialog.ClickCallBack {
            // currentDialog is cleared first; then the shared add-another callback handles the
            // choice, and the caller's callback runs last.
            override fun onStateChanged(isExpand: Boolean) {
                currentDialog = null
                AddAnotherCallback(fragment, dialog).onStateChanged(isExpand)
                onDismissCallBack?.invoke()
            }
        }

        // Photo slots are built from the cart items with quantities, keyed by the SKU.
        if (config.has("photoslots")) {
            val itemList = MDCart.getInstance().itemsWithQuantity
            val key = skuInfo.sku!!

            DynamicBottomButtonClickListener.addPhotoSlots(
                activity = activity,
                addAnotherDialog = dialog,
                dlgInfo = config,
                skuKey = key,
                cartItems = itemList!!,
                isOverlay = false
            )
        }
        // A quantity picker is added only when the config has a "qty_picker" object.
        if (config.has("qty_picker")) {
            val qtyPickerConfig = config.optJSONObject("qty_picker")
            DynamicBottomButtonClickListener.showQuantityPicker(activity, dialog, qtyPickerConfig)
        }

        if (config.has("po_url")) {
            // If "po_url" is present, it sets the image URL the dialog shows.
            val imgUrl = config.optString("po_url")
            dialog.imageUrl = imgUrl
        }
        // The dialog is not cancelable, so the back key and outside touches do not close it; it
        // closes through its own buttons and callbacks.
        dialog.setCancelable(false)
        dialog.show()

        // Clears the shared field on any dismissal, including the delayed one from dismissCurrent.
        dialog.setOnDismissListener {
            currentDialog = null
        }

        // The dialog is recorded only after it has been shown and its listeners are in place.
        currentDialog = dialog
    }
}
