/*
 * Runs a design-and-upsell flow in one container, R.id.md_fragment: a carousel or PDP picks an
 * item, the designer edits it, and size selection, upselling and add-more screens may follow,
 * mostly added over one another and each kept in a field. Fragment callbacks reach the handle
 * methods, which update shared state in MDUcdUtil, MDProductJsonManager and MDUpsellManager, and
 * several of them end in submitDesignerSelection. The add-to-cart event, received between onStart
 * and onStop, reads that state to pick the next step. Back closes the top visible screen by a
 * fixed priority. Instances register in a companion list so the newest unfinished one can be
 * found.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.utilities.networking.AddAnotherCallback
import com.alnoro.jallator.workflow.pages.tellafriend.DialogDismissListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartFlagViewModel
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.widget.SwitchFunction0
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.product.utils.PhotoLayoutCallback
import com.zalrolix.ucd.event.MdUcdItemAddedToCartEvent
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.carousel.GiftBagItem
import com.zalrolix.ucd.fragment.carousel.MDAddMoreFragment
import com.zalrolix.ucd.fragment.carousel.MDCarouselFragment
import com.zalrolix.ucd.fragment.carousel.MDCarouselV2Fragment
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.fragment.carousel.MDPdpFragment
import com.zalrolix.ucd.fragment.carousel.MDSelectSizeFragment
import com.zalrolix.ucd.fragment.carousel.MDUpsellingFragment
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import com.zalrolix.ucd.utils.hasNoEditTextWithoutMustEdit
import com.zalrolix.ucd.utils.isMDCollageProduct
import com.zalrolix.ucdcontract.BaseToolbarFragment
import com.zalrolix.views.AddAnotherDialog
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductDesign
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

// Single activity hosting the MD-UUCD fragments (carousel, PDP, designer, size selection,
// upselling and add-more) inside R.id.md_fragment.
class MDUUCDActivity : MDBaseUpsellActivity(), MDUpsellManager.IUpsellAddAndRemoveListener
{

    internal val tag = "MDUUCDActivity"
    // Gift bag items chosen in the designer or upselling screen; the designer callbacks replace
    // the content only with a non-empty list, the upselling callback with any non-null list, and
    // the add-to-cart event saves them when an upsell is loaded.
    internal val giftBagItems = ArrayList<GiftBagItem>()
    // The upselling screen in front; jumpToUpselling moves an earlier one into
    // pendingUpsellingFragment, and onBackPressedV2 makes that one current again once this field
    // is null.
    var upsellingFragment: MDUpsellingFragment? = null
    var pendingUpsellingFragment: MDUpsellingFragment? = null
    private var addMoreFragment: MDAddMoreFragment? = null
    // Template mode: going back from the designer leaves the activity instead of returning to a
    // carousel, and the add-another callback receives this flag. Its default comes from an
    // entryType of "template".
    var isMydealsTemplate = false
    // When true, the add-to-cart event skips the add-another dialog and goes to checkout; the
    // handler resets it to false after each event it does not ignore.
    var isAddAnotherSuppressed = false
    /** A designer opened for its design alone: its save hands no gift bag items back. */
    var isDesignerOnly = false
    // Product and related design ids picked in the tissue-paper or size step; the event handler
    // passes them to gotoUpsellWorkflow, which stores them on the current product.
    internal var pdpProductId: String? = null
    internal var relatedDesignId: String? = null
    var ucdTemplate: UCDTemplate? = null
    // Configurations of the chosen item, set by the carousel and PDP callbacks or taken from the
    // designer; the product-type and quantity checks throughout read this field rather than any
    // argument.
    var ucdConfigurations: UCDConfigurations? = null
    private var selectSizeFragment: MDSelectSizeFragment? = null

    // Uses the toolbar of the fragment found in R.id.md_fragment when that fragment provides one;
    // otherwise the base activity's toolbar is used.
    override fun getmToolbar(): Toolbar? {
        val current = supportFragmentManager.findFragmentById(R.id.md_fragment)
        return if (current is BaseToolbarFragment) {
            current.toolbar
        } else {
            super.getmToolbar()
        }
    }

    override fun isApplyImeInsetsEnabled(): Boolean = true

    // Last shop-product response from the size or upselling step; its showAddAnotherPo and
    // showGiftBag flags steer the add-to-cart event and the back press from the add-more screen.
    internal var pdpResponse: B2BUucdShopProductResponse? = null
    // One field per screen: each is set when its fragment is added and nulled when back removes
    // it, and back reads these fields to find what is shown.
    private var carouselFragment: UCDBaseFragment? = null
    private var pdpFragment: MDPdpFragment? = null
    var designerFragment: MDDesignerFragment? = null

    // Slug, banner and entry type of the carousel, kept so navigateBackFromDesigner can rebuild
    // it.
    private var slug: String? = ""
    private var bannerString: String? = ""
    private var entryType: String? = ""

    // Add-to-cart event subscriber, registered only between onStart and onStop; with EventBus's
    // default thread mode it runs on the posting thread. Its local ucdTemplate and
    // ucdConfigurations come from the event and shadow the activity's fields, which it reaches
    // through activity.
    private val ucdEventHandler = object {
        @Subscribe
        fun onUcdItemAddedToCartEvent(event: MdUcdItemAddedToCartEvent?) {
            if (event == null) return
            val cartItemsJson = event.cartItemsJson
            val productDesign = event.productDesign
            val ucdFullData = event.ucdFullData
            val currentActivity = AppInfo.getThisActivity()
            // The event has already been handled by the current upsell activity
            if (currentActivity is MDBaseUpsellActivity && currentActivity.isResumed) {
                return
            }
            val ucdTemplate = if (ucdFullData != null) ucdFullData.ucdTemplate else null
            val ucdConfigurations = if (ucdFullData != null) ucdFullData.ucdConfigurations else null
            val activity = this@MDUUCDActivity
            // A loaded upsell with gift bag items: unless add-another is offered, the product data
            // of the previous pending items is dropped before saveMultipleData saves every item
            // again with the event's photos.
            if (MDUcdUtil.isLoaded && !activity.giftBagItems.isEmpty()) {
                if (activity.pdpResponse?.showAddAnotherPo != true) {
                    updateSkuSelections(MDUcdUtil.pendingItems, false)
                }
                lifecycleScope.launch {
                    saveMultipleData(activity.giftBagItems, event.cartItemsJson)
                }
            } else if (MDUcdUtil.isReady) {
                if (MDUcdUtil.isProductType168(activity.ucdConfigurations)) {
                    lifecycleScope.launch {
                        buildUpsellPayload(
                            UCDFullData(
                                event.ucdFullData?.ucdTemplate,
                                event.ucdFullData?.ucdConfigurations
                            ), productDesign, event.cartItemsJson, null
                        )
                    }
                } else if (MDUcdUtil.isProductType169(activity.ucdConfigurations)) {
                    lifecycleScope.launch {
                        buildUpsellPayload(
                            UCDFullData(
                                event.ucdFullData?.ucdTemplate,
                                event.ucdFullData?.ucdConfigurations
                            ), event.productDesign, event.cartItemsJson, null
                        )
                    }
                }
            } else {
                // Otherwise the payload is built at once and the next step follows the state: a
                // loaded upsell opens a new activity, a PDP offering add-another shows the
                // add-more screen, and anything else offers the add-another dialog or checks out.
                val ucdFullData2 = UCDFullData(ucdTemplate, ucdConfigurations)
                buildUpsellPayload(ucdFullData2, productDesign, cartItemsJson, null)
                // Loaded with no gift bag items: photos and design go into MDUcdUtil and
                // gotoUpsellWorkflow opens a new activity, whose onCreate sees isLoaded and opens
                // the upselling screen for the stored designJson.
                if (MDUcdUtil.isLoaded) {
                    ensureProductJson()
                    MDUcdUtil.designArray = cartItemsJson
                    // A save already in progress is marked pending, which makes back from the
                    // carousel ask before leaving.
                    if (MDUcdUtil.isSaving) {
                        MDUcdUtil.isPending = true
                    }
                    MDUcdUtil.productDesign = productDesign
                    gotoUpsellWorkflow(
                        activity.ucdConfigurations?.itemId,
                        activity.pdpProductId,
                        activity.relatedDesignId,
                        productDesign
                    )
                    selectSizeFragment?.hideProgress()

                } else {
                    // Add-another offered by the PDP: the current ids are cleared before the
                    // add-more screen opens with the device-specific URL.
                    if (activity.pdpResponse?.showAddAnotherPo == true) {
                        MDProductJsonManager.clearCurrentIds()
                        if (MDUcdUtil.isSaving) {
                            MDUcdUtil.isPending = true
                        }
                        showAddMoreFragment(
                            getAddMoreUrl(activity.pdpResponse?.addAnotherInfo) ?: "",
                            activity.pdpResponse?.addAnotherInfo
                        )
                        selectSizeFragment?.hideProgress()
                    } else {
                        // The dialog needs the event's add-another infos and none of payment
                        // complete, upsell skipped or suppression; missing infos, no matching or
                        // first info, or any of those flags lead to checkout.
                        val addAnotherInfos2 = ucdConfigurations?.subPart1?.addAnotherInfos
                        if (addAnotherInfos2 != null && !isPaymentComplete && !isUpsellSkipped && !isAddAnotherSuppressed) {
                            // Prefer the info matching the chosen design, else the first one
                            val addAnotherInfo = addAnotherInfos2.firstOrNull {
                                it.attrValueSortCaption == productDesign?.attrValueSortCaption
                            } ?: addAnotherInfos2.firstOrNull()

                            if (addAnotherInfo != null) {
                                // The dialog is built only while a designer fragment exists and
                                // its host activity is not destroyed; otherwise neither the dialog
                                // nor checkout happens here.
                                val designer = designerFragment
                                val itemId = ucdTemplate?.itemId ?: ""
                                val flag = isMydealsTemplate
                                if (designer != null) {
                                    val hostActivity = designer.activity as MDUUCDActivity?
                                    if (hostActivity != null && !hostActivity.isDestroyed) {
                                        AddAnotherDialog(
                                            hostActivity,
                                            AddAnotherDialog.generateTrackParam(null),
                                            null
                                        ).apply {
                                            viewParam = null
                                            // Button clicks go to AddAnotherCallback with the
                                            // designer and the template flag; the loading callback
                                            // gets the chosen info and the event template's item
                                            // id, or an empty id.
                                            clickCallBack = AddAnotherCallback(
                                                hostActivity,
                                                designer,
                                                this,
                                                flag
                                            )
                                            // The shared snapshot bitmap of an earlier dialog is cleared
                                            // before the dialog's loading callback is attached.
                                            DynamicBottomButtonClickListener.pendingBitmap = null
                                            addLoadingCallBack(
                                                PhotoLayoutCallback(
                                                    designer.activity as MDUUCDActivity,
                                                    this,
                                                    addAnotherInfo,
                                                    designer,
                                                    itemId
                                                )
                                            )
                                            imageUrl = addAnotherInfo.addAnotherPo
                                            setCancelable(false)
                                            show()
                                            setOnDismissListener(DialogDismissListener(7))
                                            // Kept in AddAnotherUtil so adaptLayout can dismiss
                                            // it.
                                            AddAnotherUtil.currentDialog = this
                                        }
                                    }
                                }
                            } else {
                                doCheckOut()
                            }
                        } else {
                            doCheckOut()
                        }
                        selectSizeFragment?.hideProgress()
                    }
                }
            }
            // Reached on every path not ignored above: suppression lasts for one event, and the
            // current upsell activity is marked resumed so later events return early until
            // updateSkuSelections clears the mark.
            activity.isAddAnotherSuppressed = false
            val currentActivity3 = AppInfo.getThisActivity()
            if (currentActivity3 is MDBaseUpsellActivity) {
                currentActivity3.isResumed = true
            }
        }
    }

    // Any open add-another dialog is dismissed whenever the layout is adapted.
    override fun adaptLayout() {
        super.adaptLayout()
        AddAnotherUtil.dismissCurrent()
    }

    // Results are forwarded to the designer only while it is visible; other fragments do not
    // receive them here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val designer = designerFragment
        if (designer != null && designer.isVisible) {
            designerFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Back closes the topmost screen by a fixed priority: add-more, upselling, size selection,
    // designer, PDP, then carousel; when none of these handles it, the session is cleared and the
    // base back handling runs. The keyboard is hidden and the help icon tinted white first.
    override fun onBackPressedV2() {
        DeviceUtil.hideSoftKeyboard(this)
        val mi = helpMenuItem
        if (mi != null) {
            val icon = mi.icon
            if (icon != null) {
                icon.setColorFilter(resources.getColor(R.color.white, null), PorterDuff.Mode.SRC_ATOP)
            }
        }
        val addMore = addMoreFragment
        val addMoreVisible = addMore != null && addMore.isVisible
        // Leaving add-more drops product data: the pending items when a gift bag is shown or for a
        // ready type-169 product, otherwise the last cart item id, passed as a data id. Saving
        // ends either way.
        if (addMoreVisible) {
            val pdpResp = pdpResponse
            if (pdpResp?.showGiftBag == true) {
                updateSkuSelections(MDUcdUtil.pendingItems, false)
            } else if (MDUcdUtil.isProductType169(ucdConfigurations) && MDUcdUtil.isReady) {
                updateSkuSelections(MDUcdUtil.pendingItems, false)
            } else {
                updateSkuSelections(listOf(MDProductJsonManager.getLastCartItemId()), true)
            }
            MDUcdUtil.isSaving = false
            removeFragment(addMoreFragment)
            addMoreFragment = null
            return
        }
        // An upselling screen parked by jumpToUpselling becomes current again once no current one
        // is held.
        val upsellingFrag = upsellingFragment
        if (upsellingFrag == null) {
            val pending = pendingUpsellingFragment
            if (pending != null) {
                upsellingFragment = pending
                pendingUpsellingFragment = null
            }
        }
        val upsellingFrag2 = upsellingFragment
        val upsellingVisible = upsellingFrag2 != null && upsellingFrag2.isVisible
        // An upselling screen for a previous design is simply removed. If a carousel or designer
        // lies below a visible upselling screen, handling falls through to the screens below.
        if (upsellingVisible) {
            val upselling = upsellingFragment
            if (upselling != null && upselling.isPreviousDesign) {
                removeFragment(upselling)
                upsellingFragment = null
                return
            }
            // With nothing below, the activity ends: the stored design's data is dropped and the
            // newest unfinished activity reloads its designer's template; this one is already
            // finishing, so findLastActivity skips it.
            if (carouselFragment == null && designerFragment == null) {
                MDUcdUtil.isLoaded = false
                finish()
                var itemId = MDUcdUtil.designJson
                if (itemId == null) itemId = ""
                updateSkuSelections(listOf(itemId), false)
                val lastActivity = findLastActivity()
                if (lastActivity != null) {
                    val item = lastActivity.designerFragment
                    if (item != null && item.itemId.isNotEmpty()) {
                        item.viewModel.initTemplate(item.itemId, true)
                        return
                    }
                }
                return
            }
        }
        val sizeFrag = selectSizeFragment
        val sizeVisible = sizeFrag != null && sizeFrag.isVisible
        if (sizeVisible) {
            removeFragment(selectSizeFragment)
            selectSizeFragment = null
            return
        }
        val designerFrag = designerFragment
        val designerVisible = designerFrag != null && designerFrag.isVisible
        // Designer exits in order: payment complete discards drafts and the session, the monthly
        // app goes straight back, template mode with a pending cart sync asks, and a loaded or
        // ready upsell goes back while restoring lastProductJson afterwards.
        if (designerVisible) {
            if (isPaymentComplete) {
                lifecycleScope.launch { UCDTemplateRepository.clearDraftTemplates() }
                clearUcdSession()
                return
            } else if (AppInfo.isSAMonthlyApp()) {
                navigateBackFromDesigner()
                return
            } else if (isMydealsTemplate && MDProductJsonManager.cartSyncPending) {
                showUpsellExitDialog()
                return
            } else if (MDUcdUtil.isLoaded || MDUcdUtil.isReady) {
                // Keep the pending product json across the navigation
                val lastJson = MDUpsellManager.getInstance().lastProductJson
                navigateBackFromDesigner()
                MDUpsellManager.getInstance().lastProductJson = lastJson
                return
            } else {
                // Without either flag, an existing product payload that carries a template gets
                // the three-button exit dialog; without one, the design's content decides.
                val json = MDUpsellManager.getInstance().lastProductJson
                if (json != null && json.optJSONObject("uucd_template") != null) {
                    if (isPaymentComplete) {
                        clearUcdSession()
                        return
                    } else if (AppInfo.isSAMonthlyApp()) {
                        navigateBackFromDesigner()
                        return
                    } else {
                        // The lowercased product word fills both placeholders of the exit message;
                        // the buttons exit with checkout, continue editing, or check out the
                        // deals.
                        val name = getString(R.string.TXT_PRODUCT).lowercase(Locale.getDefault())
                        val message = String.format(getString(R.string.TXT_DYNAMIC_EXIT_MSG), name, name)
                        val builder = AlertDialog.Builder(this).apply {
                            setTitle(R.string.TXT_ARE_YOU_SURE)
                            setMessage(message)
                            setPositiveButton(R.string.TXT_BUTTON_EXIT) { _, _ -> exitAndCheckout() }
                            setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE) { dialogInterface, _ -> dialogInterface.dismiss() }
                            setNeutralButton(R.string.common_checkout) { _, _ -> checkoutMyDeals() }
                        }
                        val alertDialog = builder.create()
                        alertDialog.setOnShowListener(DialogColorListener(alertDialog, this, 0))
                        alertDialog.show()
                        return
                    }
                } else {
                    // No designer or nothing worth saving: types 167 and 168 still ask, other
                    // types leave at once; a designer with content asks. For example, a type-169
                    // design with no filled photo and no text leaves without a dialog.
                    val designerFrag2 = designerFragment
                    if (designerFrag2 == null || !designerNeedsSave(designerFrag2)) {
                        if (MDUcdUtil.isProductType167(ucdConfigurations) || MDUcdUtil.isProductType168(ucdConfigurations)) {
                            showExitConfirmDialog()
                        } else {
                            navigateBackFromDesigner()
                        }
                        return
                    }
                    showExitConfirmDialog()
                    return
                }
            }
        }
        val pdpFrag = pdpFragment
        val pdpVisible = pdpFrag != null && pdpFrag.isVisible
        if (pdpVisible) {
            removeFragment(pdpFragment)
            pdpFragment = null
            return
        }
        val carouselFrag = carouselFragment
        val carouselVisible = carouselFrag != null && carouselFrag.isVisible
        // Carousel exits: a save in progress or pending asks; a loaded upsell only removes the
        // carousel; a ready one finishes, drops the data of every cached item and has the newest
        // unfinished activity reload its designer; a pending cart sync asks. Otherwise handling
        // continues below.
        if (carouselVisible) {
            if (MDUcdUtil.isSaving || MDUcdUtil.isPending) {
                showUpsellExitDialog()
                return
            } else if (MDUcdUtil.isLoaded) {
                removeFragment(carouselFragment)
                carouselFragment = null
                return
            } else if (MDUcdUtil.isReady) {
                MDUcdUtil.isReady = false
                finish()
                val itemIdList = ArrayList<String>()
                MDUcdUtil.cachedItems?.forEach { cachedItem ->
                    itemIdList.add(cachedItem.itemId)
                }
                updateSkuSelections(itemIdList, false)
                val lastActivity2 = findLastActivity()
                if (lastActivity2 != null) {
                    val item2 = lastActivity2.designerFragment
                    if (item2 != null && item2.itemId.isNotEmpty()) {
                        item2.viewModel.initTemplate(item2.itemId, true)
                        return
                    }
                }
                return
            } else if (MDProductJsonManager.cartSyncPending) {
                showUpsellExitDialog()
                return
            }
        }
        // Default exit: related products and the session are cleared before the base handling
        // leaves.
        MDProductJsonManager.removeRelatedProducts()
        clearUcdSession()
        super.onBackPressedV2()
    }

    // Flags are copied into the shared MDRealCartFlagViewModel before the layout is set. The first
    // screen is chosen in order: a loaded upsell opens upselling for the stored designJson, a
    // ready one rebuilds the carousel from the stored PDP info, a deal, payment, skip or template
    // flag opens the designer directly, and anything else shows the carousel from the intent's
    // slug and banner.
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        registerActivity(this)
        val realCartFlagVM = ViewModelProvider(this).get(MDRealCartFlagViewModel::class)
        realCartFlagVM.firstFlag.value = isDealSelected
        realCartFlagVM.secondFlag.value = isOrderLocked
        realCartFlagVM.thirdFlag.value = isPaymentComplete
        realCartFlagVM.fourthFlag.value = isUpsellSkipped
        setContentView(R.layout.md_activity_uucd)

        val fromIntent = intent.getStringExtra("entryType")
        // Entry type falls back from the intent extra to the current product's, then to
        // "uucd_design_list", which shows the plain carousel.
        entryType = fromIntent ?: MDUpsellManager.getInstance()?.getCurrentProduct()?.entryType ?: "uucd_design_list"
        isMydealsTemplate = intent.getBooleanExtra("isMydealsTemplate", entryType == "template")
        if (MDUcdUtil.isLoaded) {
            val designJson = MDUcdUtil.designJson
            if (!designJson.isNullOrEmpty()) {
                lifecycleScope.launch { jumpToUpselling(designJson, false) }
            }
        } else {
            if (MDUcdUtil.isReady) {
                slug = MDUcdUtil.pdpInfo?.slug
                bannerString = MDUcdUtil.pdpInfo?.bannerUrl
                entryType = MDUpsellManager.getInstance().getCurrentProduct().entryType
                showCarouselFragment(slug, bannerString, entryType)
            } else if (isDealSelected || isPaymentComplete || isUpsellSkipped || isMydealsTemplate) {
                val manager = MDUpsellManager.getInstance()
                // The designer item id comes from the last product payload, ignoring an empty one;
                // template mode prefers a non-empty intent itemId. With neither, no screen is
                // added.
                var targetItemId = manager?.lastProductJson?.optString("item_id")?.takeIf { it.isNotEmpty() }
                if (isMydealsTemplate) {
                    val intentItemId = intent.getStringExtra("itemId")
                    if (!intentItemId.isNullOrEmpty()) {
                        targetItemId = intentItemId
                    }
                }
                targetItemId?.let { itemId ->
                    jumpToDesigner(itemId, null)
                }
            } else {
                slug = intent.getStringExtra("slug")
                bannerString = intent.getStringExtra("banner")
                showCarouselFragment(slug, bannerString, entryType)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps findLastActivity from returning this instance once it is destroyed.
        unregisterActivity(this)
        MyDealStatusManager.notifyActivityDestroy(this)
    }

    // Every resume rebinds the callbacks of each held fragment to this activity's handlers; a
    // fragment field that is null is skipped.
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        updateCarouselCallbacks()
        pdpFragment?.onComplete = { template, configurations -> handlePdpCallback(template, configurations) }
        designerFragment?.onDesignerResult = { items -> handleDesignerCallback(items) }
        selectSizeFragment?.contentProvider = { attrValue, sortCaption, productId, response -> handleSelectSizeCallback(attrValue, sortCaption, productId, response) }
        upsellingFragment?.mergeCallback = { items, navigateBack, response -> handleUpsellingCallback(items, navigateBack, response) }
        addMoreFragment?.callback = { continueAdding -> handleAddMoreCallback(continueAdding) }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Registered here and unregistered in onStop, so this activity does not receive events
        // posted while it is stopped.
        EventBus.getDefault().register(ucdEventHandler)
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(ucdEventHandler)
    }

    // The add and remove listener notifications are ignored.
    override fun onAdded() {
    }

    override fun onRemoved(b: Boolean) {
    }

    // A back press while the photo picker is open only collapses it. Otherwise the order is
    // unlocked, the current product unlinked and upsell state reset; template mode or a skipped
    // upsell then leaves the activity, else the designer is removed and a carousel is shown if
    // none exists, its slug and banner filled from the current product when empty.
    fun navigateBackFromDesigner() {
        designerFragment?.let { frag ->
            val currentStatus = frag.selectPhotoView?.selectPhotoStatus
            // First collapse an expanded photo picker
            if (currentStatus != null && currentStatus != SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE) {
                frag.selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
                return
            }
        }
        isOrderLocked = false
        MDProductJsonManager.unlinkCurrentProduct()
        MDUpsellManager.getInstance().resetState()
        if (isMydealsTemplate || isUpsellSkipped) {
            super.onBackPressedV2()
            return
        }
        removeFragment(designerFragment)
        designerFragment = null
        if (carouselFragment == null) {
            if (slug.isNullOrEmpty()) {
                slug = MDUpsellManager.getInstance().getCurrentProduct().slug
            }
            if (bannerString.isNullOrEmpty()) {
                bannerString = MDUpsellManager.getInstance().getCurrentProduct().resolvedWelcomeBanner
            }
            showCarouselFragment(slug, bannerString, entryType)
        }
    }

    // Checks out, then resets MDUcdUtil only when MDUpsellFrom.isFromBC accepts the upsell source.
    fun checkoutMyDeals() {
        MyDealStatusManager.myDealsCheckOut(this, false)
        if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFromInternal())) {
            MDUcdUtil.reset()
        }
    }

    // Added over the current screens rather than replacing them, so back can remove it and reveal
    // what lies below; a null URL becomes empty.
    fun showAddMoreFragment(url: String?, addAnotherInfo: OverlayInfo?) {
        val frag = MDAddMoreFragment.newInstance(url.orEmpty(), addAnotherInfo) { continueAdding -> handleAddMoreCallback(continueAdding) }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.md_fragment, frag, MDAddMoreFragment::class.java.simpleName)
            commit()
        }
        addMoreFragment = frag
    }

    // Nothing is shown for a null slug. Entry types "1up" and "2up" use the V2 carousel with its
    // arguments in a bundle; every other type uses MDCarouselFragment. Both use
    // MDCarouselFragment's tag.
    fun showCarouselFragment(slug: String?, banner: String?, entryType: String?) {
        if (slug != null) {
            val carouselFrag: UCDBaseFragment
            if (entryType == "1up" || entryType == "2up") {
                carouselFrag = MDCarouselV2Fragment().apply {
                    arguments = Bundle().apply {
                        putString("arg_slug", slug)
                        putString("arg_banner_string", banner)
                        putString("arg_entry_type", entryType ?: "2up")
                    }
                    onTemplateLoaded = { template, configurations, navigateType ->
                        handleCarouselCallback(template, configurations, navigateType)
                    }
                }
            } else if (entryType == "uucd_design_list" || entryType == "design_list") {
                carouselFrag = MDCarouselFragment.newInstance(slug, banner) { template, configurations, navigateType ->
                    handleCarouselCallback(template, configurations, navigateType)
                }
            } else {
                carouselFrag = MDCarouselFragment.newInstance(slug, banner) { template, configurations, navigateType ->
                    handleCarouselCallback(template, configurations, navigateType)
                }
            }
            val transaction = supportFragmentManager.beginTransaction()
            // A fresh session replaces the container's content, while a loaded or ready upsell
            // adds the carousel over the existing screens.
            if (!MDUcdUtil.isLoaded && !MDUcdUtil.isReady) {
                transaction.replace(R.id.md_fragment, carouselFrag, MDCarouselFragment::class.java.simpleName)
            } else {
                transaction.add(R.id.md_fragment, carouselFrag, MDCarouselFragment::class.java.simpleName)
            }
            transaction.commit()
            carouselFragment = carouselFrag
        }
        // Ends the trace begun in onCreate, reached even for a null slug.
        stopOnCreateTrace()
    }

    // Builds the cart payload for one design and stores it as MDUpsellManager's lastProductJson,
    // replacing the previous one; org.json's put drops a key whose value is null, so absent design
    // fields are left out. option_id carries the same value as product_id.
    fun buildUpsellPayload(ucdFullData: UCDFullData, productDesign: ProductDesign?, cartItemsJson: JSONArray?, item: GiftBagItem?) {
        val ucdTemplate = ucdFullData.ucdTemplate
        val ucdConfigurations = ucdFullData.ucdConfigurations
        val ucdProperties = JSONObject().apply {
            put("overlay_id", productDesign?.designExtraData?.overlayId)
            put("item_id", ucdTemplate?.itemId)
            put("product_id", productDesign?.productId)
            put("related_design_id", productDesign?.relatedDesignId)
            put("option_id", productDesign?.productId)
            put("sku_id", productDesign?.skuId)
            put("design_id", productDesign?.designId)
            put("sku", productDesign?.sku)
            put("vendor_item_code", productDesign?.vendorItemCode)
            put("cart_size", productDesign?.cartSize)
            put("primary_cart_size", productDesign?.primaryCartSize)
            put("upsell_design_id", productDesign?.upsellDesignId)
            put("is_collage", isMDCollageProduct(ucdConfigurations))
            put("canvas_layout_id", ucdConfigurations?.canvasDefaultLayoutId)
            put("is_unique_design", productDesign?.isUniqueDesign)
            // After payment, a payload for the same item that already carried is_add_another keeps
            // that value; otherwise it is true while saving or while a cart sync is pending.
            if (isPaymentComplete) {
                val lastJson = MDUpsellManager.getInstance()?.lastProductJson
                if ((lastJson?.optString("item_id")) == ucdTemplate?.itemId &&
                    MDUpsellManager.getInstance()?.lastProductJson?.has("is_add_another") == true) {
                    put("is_add_another", MDUpsellManager.getInstance()?.lastProductJson?.optBoolean("is_add_another"))
                } else {
                    put("is_add_another", MDUcdUtil.isSaving || MDProductJsonManager.cartSyncPending)
                }
            } else {
                put("is_add_another", MDUcdUtil.isSaving || MDProductJsonManager.cartSyncPending)
            }
        }

        val payload = JSONObject()
        payload.put("item_id", ucdTemplate?.itemId)

        // The count defaults to 1. Products with a quantity take it from the designer, others from
        // the PDP's initial quantity; without that fragment, a complete payment or locked order
        // uses currentUpsellCount. For example, with no designer and neither flag set, the count
        // stays 1; a PDP without a view model also leaves 1.
        var qty = 1
        if (MDUcdUtil.hasProductQty(this.ucdConfigurations)) {
            val designer = designerFragment
            if (designer != null) {
                qty = designer.quantity
            } else if (isPaymentComplete || isOrderLocked) {
                qty = currentUpsellCount()
            }
        } else {
            val pdp = pdpFragment
            if (pdp != null) {
                val viewModel = pdp.viewModel
                if (viewModel != null) {
                    qty = viewModel.initialQuantity
                }
            } else if (isPaymentComplete || isOrderLocked) {
                qty = currentUpsellCount()
            }
        }
        payload.put("count", qty)

        // A gift bag item's own quantity replaces that count whenever an upsell is loaded or
        // ready.
        if ((MDUcdUtil.isLoaded || MDUcdUtil.isReady) && item != null) {
            payload.put("count", item.qty)
        }

        payload.put("uucd_properties", ucdProperties)
        // The template is serialized with its configurations and parsed back into a JSON object; a
        // null template adds no key.
        ucdTemplate?.toXmlJson(ucdConfigurations)?.let { xmlJson ->
            payload.put("uucd_template", JSONObject(xmlJson))
        }
        payload.put("photos", cartItemsJson)

        // One safe-zone entry per sub template, keyed by the sub template id as a string, each
        // with its four edges.
        val safeAreas = JSONObject()
        ucdTemplate?.subTemplates?.forEach { subTemplate ->
            val safeZone = getSafeZoneBuffer(ucdConfigurations, subTemplate)
            safeAreas.put(subTemplate.id.toString(), JSONObject().apply {
                put("left", safeZone.left)
                put("right", safeZone.right)
                put("top", safeZone.top)
                put("bottom", safeZone.bottom)
            })
        }
        payload.put("safe_areas", safeAreas)
        MDUpsellManager.getInstance().lastProductJson = payload
    }

    // Resets MDUcdUtil, empties the pending source and runs the base back handling; several exit
    // paths end here.
    fun clearUcdSession() {
        MDUcdUtil.reset()
        MDUpsellManager.getInstance().pendingSource = ""
        handleBack()
    }

    // A null fragment is ignored; the removal is committed asynchronously, so the fragment can
    // still report visible until the transaction runs.
    fun removeFragment(fragment: Fragment?) {
        fragment?.let { frag ->
            supportFragmentManager.beginTransaction().apply {
                remove(frag)
                commit()
            }
        }
    }

    // After payment the session is cleared without asking; Yes clears the session, No only closes
    // the dialog.
    fun showExitConfirmDialog() {
        if (isPaymentComplete) {
            clearUcdSession()
            return
        }
        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.TXT_ARE_YOU_SURE)
            setMessage(R.string.DLG_TEXT_CANCEL_UPSELL)
            setPositiveButton(R.string.TXT_YES) { _, _ -> clearUcdSession() }
            setNegativeButton(R.string.TXT_NO) { _, _ -> }
        }
        val alertDialog = builder.create()
        alertDialog.setOnShowListener(DialogColorListener(alertDialog, this, 2))
        alertDialog.show()
    }

    // After payment the session is cleared at once, and the monthly app exits with checkout
    // without asking; otherwise the three-button exit dialog is shown.
    fun showUpsellExitDialog() {
        if (isPaymentComplete) {
            clearUcdSession()
            return
        }
        if (AppInfo.isSAMonthlyApp()) {
            exitAndCheckout()
            return
        }
        val name = getString(R.string.TXT_PRODUCT).lowercase(Locale.getDefault())
        val message = String.format(getString(R.string.TXT_DYNAMIC_EXIT_MSG), name, name)
        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.TXT_ARE_YOU_SURE)
            setMessage(message)
            setPositiveButton(R.string.TXT_BUTTON_EXIT) { _, _ -> exitAndCheckout() }
            setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE) { dialogInterface, _ -> dialogInterface.dismiss() }
            setNeutralButton(R.string.common_checkout) { _, _ -> checkoutMyDeals() }
        }
        val alertDialog = builder.create()
        alertDialog.setOnShowListener(DialogColorListener(alertDialog, this, 1))
        alertDialog.show()
    }

    // Resets upsell state, removes related products, clears the session and the pending state,
    // then calls the base back handling directly, bypassing this activity's back priority.
    fun exitAndCheckout() {
        MDUpsellManager.getInstance().resetState()
        MDProductJsonManager.removeRelatedProducts()
        clearUcdSession()
        MDProductJsonManager.resetPendingState()
        super.onBackPressedV2()
    }

    // True when the user has filled a photo, added text or must still edit text in the designer
    private fun designerNeedsSave(designer: MDDesignerFragment): Boolean {
        // Filled photos and customer text are checked on the first sub template only;
        // addedByCustomer equal to 1 marks text the customer added.
        val photoObjects = designer.template?.subTemplates?.getOrNull(0)?.photoObjects
        if (photoObjects?.any { it.isPhotoFilled() } == true) {
            return true
        }
        val textObjects = designer.template?.subTemplates?.getOrNull(0)?.textObjects
        if (textObjects?.any { it.addedByCustomer == 1 } == true) {
            return true
        }
        val noEditedText = hasNoEditTextWithoutMustEdit(UCDFullData(designer.template, designer.configurations))
        // When any sub template has text, an empty result from hasNoEditTextWithoutMustEdit or a
        // printHintText configuration also counts as needing a save.
        val hasTextObjects = designer.template?.subTemplates?.any { !it.textObjects.isNullOrEmpty() } == true
        if (hasTextObjects) {
            if (noEditedText.isEmpty()) {
                return true
            }
            if (designer.configurations?.printHintText() == true) {
                return true
            }
        }
        return false
    }

    // With a designer, the items to upload are the keys of its pending photo map, or its whole
    // item id list when that map is empty, and the upload progress is shown. Without a designer, a
    // loaded or ready upsell instead posts an empty add-to-cart event, which this activity's
    // handler takes while started.
    fun submitDesignerSelection() {
        designerFragment?.let { designer ->
            val pendingItems = ArrayList<String>()
            val photoMap = designer.pendingPhotoMap
            if (photoMap.isNotEmpty()) {
                photoMap.forEach { key, _ -> pendingItems.add(key) }
            } else {
                pendingItems.addAll(designer.itemIdList)
            }
            designer.dismissProgress(null)
            designer.viewModel.showUploadProgress(designer.requireContext(), designer.parentFragmentManager, pendingItems)
        }
        if (designerFragment == null) {
            if (MDUcdUtil.isLoaded || MDUcdUtil.isReady) {
                val event = MdUcdItemAddedToCartEvent(null, null, null)
                EventBus.getDefault().post(event)
            }
        }
    }

    // The designer, optionally seeded with a quantity, is added over the current screens with its
    // result routed to handleDesignerCallback; the field is assigned inside the launched block.
    private fun jumpToDesigner(itemId: String, quantity: Int?) {
        lifecycleScope.launch {
            val fragment = MDDesignerFragment.newInstance(itemId, quantity)
            fragment.onDesignerResult = { items -> handleDesignerCallback(items) }
            supportFragmentManager.beginTransaction().apply {
                add(R.id.md_fragment, fragment, MDDesignerFragment::class.java.simpleName)
                commit()
            }
            designerFragment = fragment
        }
    }

    // Ignored without configurations, which are stored before navigating. A null or designer
    // navigate type opens the designer for the item id; a PDP type opens the PDP for the product
    // and design ids, a null design id passing as the string "null".
    internal fun handleCarouselCallback(
        template: UCDTemplate?,
        configurations: UCDConfigurations?,
        navigateType: NavigateType?,
    ) {
        if (configurations == null) return
        ucdConfigurations = configurations
        when (navigateType) {
            null, NavigateType.DesignerPager -> {
                configurations.itemId?.let { itemId ->
                    jumpToDesigner(itemId, null)
                }
            }

            NavigateType.PdpPager -> {
                val fragment = MDPdpFragment.newInstance(
                    productId = ucdConfigurations?.pdpInfo?.productId,
                    designId = ucdConfigurations?.designId.toString(),
                    onComplete = { template2, configurations2 -> handlePdpCallback(template2, configurations2) }
                )
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.md_fragment, fragment, MDPdpFragment::class.java.simpleName)
                    commit()
                }
                pdpFragment = fragment
            }
        }
    }

    internal fun handleDesignerCallback(items: List<GiftBagItem>?) {
        // Nothing happens without an item id. Branch order matters: payment complete, then an
        // upsell already loaded, then tissue paper, then size selection for type 167. A template's item (opened by its
        // item id) has the design that the designer took.
        if (ucdConfigurations == null) ucdConfigurations = designerFragment?.configurations
        val itemId = ucdConfigurations?.itemId ?: return
        if (isPaymentComplete) {
            submitDesignerSelection()
        } else if (MDUcdUtil.isLoaded) {
            if (itemId.isNotEmpty()) {
                lifecycleScope.launch { jumpToUpselling(itemId, true) }
            }
        } else if (ucdConfigurations?.pdpInfo?.showTissuePaper == true) {
            val designer = designerFragment
            val template = designer?.optionValues
            val product = if (designer != null && template != null) {
                designer.uucdViewModel()?.getSelectProduct(template)
            } else {
                null
            }
            pdpProductId = ucdConfigurations?.pdpInfo?.productTypeId
            relatedDesignId = product?.relatedDesignId
            MDUcdUtil.isReady = true
            MDUcdUtil.pdpInfo = ucdConfigurations?.pdpInfo
            items?.forEach { item ->
                if (item.qty > 0) {
                    MDUcdUtil.cachedItems.add(item)
                }
            }
            if (!items.isNullOrEmpty()) {
                giftBagItems.clear()
                giftBagItems.addAll(items)
            }
            submitDesignerSelection()
        } else if (MDUcdUtil.isProductType167(ucdConfigurations) && !isPaymentComplete && !isUpsellSkipped) {
            val sizeItemId = ucdConfigurations?.itemId
            val productTypeId = ucdConfigurations?.productTypeId.toString()
            val designId = ucdConfigurations?.designId.toString()
            val fragment = MDSelectSizeFragment()
            val bundle = Bundle()
            bundle.putString("arg_item_id", sizeItemId)
            bundle.putString("arg_product_type_id", productTypeId)
            bundle.putString("arg_design_id", designId)
            fragment.arguments = bundle
            fragment.contentProvider = { productTypeId2, productTypeId3, designId2, response ->
                handleSelectSizeCallback(
                    productTypeId2,
                    productTypeId3,
                    designId2,
                    response
                )
            }
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.add(
                R.id.md_fragment,
                fragment,
                MDSelectSizeFragment::class.java.simpleName
            )
            transaction.commit()
            selectSizeFragment = fragment
        } else {
            // Any other product replaces the gift bag items with a non-empty list and uploads
            // right away.
            if (!items.isNullOrEmpty()) {
                giftBagItems.clear()
                giftBagItems.addAll(items)
            }
            submitDesignerSelection()
        }
    }

    // The template argument is unused; the configurations are stored and the designer opens with
    // the PDP's initial quantity, or none when the PDP has no view model.
    internal fun handlePdpCallback(template: UCDTemplate?, configurations: UCDConfigurations?) {
        if (configurations == null) return
        val itemId = configurations.itemId ?: return
        this.ucdConfigurations = configurations
        val quantity = pdpFragment?.viewModel?.initialQuantity
        jumpToDesigner(itemId, quantity)
    }

    // Every path shows a loading progress, applies the size to the designer, tracks the click and
    // uploads. With a product id, the ids are stored and a gift bag response marks the upsell
    // loaded; an add-another response is kept in pdpResponse whether or not a product id came.
    internal fun handleSelectSizeCallback(attrValue: String?, sortCaption: String?, productId: String?, response: B2BUucdShopProductResponse?) {
        selectSizeFragment?.showProgress(message = getString(R.string.TXT_LOADING), cancelable = false)
        designerFragment?.setSelectedSize(attrValue, sortCaption)
        val designer = designerFragment
        val template = designer?.optionValues
        val product = if (designer != null && template != null) {
            designer.uucdViewModel()?.getSelectProduct(template)
        } else {
            null
        }
        UcdTrackingUtils.ampTrackDesignerQtyCtaClicked(product?.sku, product?.designId)
        if (productId != null) {
            pdpProductId = productId
            this.relatedDesignId = product?.relatedDesignId
            if (response?.showGiftBag == true) {
                MDUcdUtil.isLoaded = true
                submitDesignerSelection()
                return
            }
            if (response?.showAddAnotherPo == true) {
                pdpResponse = response
                submitDesignerSelection()
                return
            }
            submitDesignerSelection()
            return
        }
        if (response?.showAddAnotherPo == true) {
            pdpResponse = response
        }
        submitDesignerSelection()
    }

    // The response is stored first, even when null. Navigating back removes a previous-design
    // upselling screen, calls navigateBackFromDesigner and removes the carousel, then drops
    // pending items' data and shows a carousel from the response; a null response gives a null
    // slug, so none appears. A null item list means add-more or checkout; any other list replaces
    // the gift bag items and uploads.
    internal fun handleUpsellingCallback(items: List<GiftBagItem>?, navigateBack: Boolean, response: B2BUucdShopProductResponse?) {
        pdpResponse = response
        if (navigateBack) {
            val upselling = upsellingFragment
            if (upselling != null && upselling.isPreviousDesign) {
                removeFragment(upselling)
                upsellingFragment = null
                navigateBackFromDesigner()
                removeFragment(carouselFragment)
                carouselFragment = null
            }
            updateSkuSelections(MDUcdUtil.pendingItems, false)
            showCarouselFragment(
                response?.slug,
                response?.bannerUrl,
                MDUpsellManager.getInstance().getCurrentProduct().entryType
            )
            return
        }
        if (items == null) {
            val resolvedUrl = getAddMoreUrl(response?.addAnotherInfo)
            if (pdpResponse?.showAddAnotherPo == true) {
                showAddMoreFragment(resolvedUrl ?: "", pdpResponse?.addAnotherInfo)
            } else {
                checkoutMyDeals()
            }
        } else {
            giftBagItems.clear()
            giftBagItems.addAll(items)
            submitDesignerSelection()
        }
    }

    // Continuing: apps other than PhotoArt finish the UCD activities, state is reset with isSaving
    // set after the reset, current ids are cleared and item data pulled from a fresh checkout
    // JSON; PhotoArt adds to the remote cart from the add-more screen, others open a new UCD
    // activity. Stopping links child cart items, clears the pending state and checks out.
    internal fun handleAddMoreCallback(continueAdding: Boolean) {
        if (continueAdding) {
            if (AppInfo.getAppName() != APP_NAME.PhotoArt) {
                MyDealsSDKManager.finishUcdActivities()
            }
            MDUpsellManager.getInstance().resetState()
            MDUcdUtil.reset()
            MDUcdUtil.isSaving = true
            MDProductJsonManager.clearCurrentIds()
            MyDealStatusManager.pullCurrentItemData(MyDealsSDKManager.buildCheckoutJson(null))
            if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
                addMoreFragment?.let { fragment ->
                    DynamicBottomButtonClickListener.addToRemoteCart(this, fragment, null) { SwitchFunction0(this, 6)() }
                }
            } else {
                MyDealsSDKManager.getInstance().openUcdActivity(
                    this,
                    MDUpsellManager.getInstance().getCurrentProduct(),
                    isUpsellPending,
                    false
                )
            }
        } else {
            MDProductJsonManager.linkChildCartItems()
            MDProductJsonManager.resetPendingState()
            MDUcdUtil.isSaving = false
            checkoutMyDeals()
        }
    }

    // The V2 carousel reports through onTemplateLoaded and the plain one through onDesignChosen;
    // both go to handleCarouselCallback.
    private fun updateCarouselCallbacks() {
        val fragment = carouselFragment
        if (fragment != null) {
            if (fragment is MDCarouselV2Fragment) {
                fragment.onTemplateLoaded = { template, configurations, navigateType ->
                    handleCarouselCallback(template, configurations, navigateType)
                }
            } else if (fragment is MDCarouselFragment) {
                fragment.onDesignChosen = { template, configurations, navigateType ->
                    handleCarouselCallback(template, configurations, navigateType)
                }
            }
        }
    }

    // Saves each gift bag item with a quantity, skipping zero. isOrderLocked is read per item but
    // set only after the loop, so within one call every item takes the same branch: an unlocked
    // order adds new product data and records the item as pending, a locked one updates the last
    // cart item.
    internal suspend fun saveMultipleData(items: ArrayList<GiftBagItem>, photos: JSONArray?) {
        MDUcdUtil.pendingItems.clear()
        items.map { item ->
            if (item.qty == 0) return@map
            val response = UCDTemplateRepository.localDataSource.queryTemplateData(item.itemId)
            var fullData = UCDFullData(response?.ucdTemplate, response?.ucdConfigurations)
            // Without per-item photos, merge the item into the template being designed
            if (designerFragment?.pendingPhotoMap?.isEmpty() == true) {
                val baseResponse = UCDTemplateRepository.localDataSource.queryTemplateData(designerFragment?.itemId ?: "")
                fullData = UCDTemplateRepository.mergeFullData(
                    UCDFullData(baseResponse?.ucdTemplate, baseResponse?.ucdConfigurations),
                    UCDFullData(response?.ucdTemplate, response?.ucdConfigurations),
                    item.productDesign
                )
                UCDTemplateRepository.insertTemplateAndConfigNoEmit("", fullData)
            }
            // Each item's payload replaces lastProductJson before its product data is added or
            // updated.
            buildUpsellPayload(UCDFullData(fullData.ucdTemplate, fullData.ucdConfigurations), item.productDesign, photos, item)
            if (isOrderLocked) {
                MDProductJsonManager.updateLastCartItem()
            } else {
                // A child item is linked to its parent: the parent is the last product entry whose
                // params sku_key equals the item's primaryItemId, and the child is the current
                // data id or, when that is empty, the last cart item id, appended to the parent's
                // list in childDataIds.
                val skuKey = item.primaryItemId
                MDProductJsonManager.addNewProductData()
                if (skuKey != null && skuKey.isNotEmpty()) {
                    var parentDataId = ""
                    for ((key, jsonData) in MDProductJsonManager.productJsonMap) {
                        val params = jsonData.optJSONObject("params")
                        if (params != null && params.optString("sku_key") == skuKey) {
                            parentDataId = key
                        }
                    }
                    var dataId = MDProductJsonManager.currentDataId
                    if (dataId.isEmpty()) {
                        dataId = MDProductJsonManager.getLastCartItemId()
                    }
                    val childDataIds = MDProductJsonManager.childDataIds
                    val existing = childDataIds[parentDataId]
                    if (existing != null) {
                        existing.add(dataId)
                    } else {
                        childDataIds[parentDataId] = arrayListOf(dataId)
                    }
                }
                MDUcdUtil.pendingItems.add(item.itemId)
            }
        }
        isOrderLocked = true
    }

    // Phones get addAnotherPo; tablets and 3x4 pads get addAnotherPoPad when non-empty, else
    // addAnotherPo. A missing value becomes an empty string before getUrlByDevice.
    internal fun getAddMoreUrl(addAnotherInfo: OverlayInfo?): String {
        var po: String? = null
        if (!DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) && DeviceUtil.checkDeviceType(
                AppInfo.getApplication()
            ) != DeviceUtil.DeviceType.PAD_3x4
        ) {
            po = addAnotherInfo?.addAnotherPo
        } else {
            val padPo = addAnotherInfo?.addAnotherPoPad
            po = if (!padPo.isNullOrEmpty()) {
                padPo
            } else {
                addAnotherInfo?.addAnotherPo
            }
        }
        return UrlUtils.getUrlByDevice(po ?: "")
    }

    // Apps other than PhotoArt and Gifts read count from the current product entry's params, at
    // least 1: a count of 0 or none gives 1, 3 gives 3, and a missing entry gives 1. PhotoArt and
    // Gifts read count from lastProductJson, default 1 and without that lower bound.
    internal fun currentUpsellCount(): Int {
        if (AppInfo.getAppName() != APP_NAME.PhotoArt && AppInfo.getAppName() != APP_NAME.Gifts) {
            val jsonData =
                MDProductJsonManager.productJsonMap[MDProductJsonManager.currentDataId]
                    ?.optJSONObject("params")
            if (jsonData != null) {
                return max(jsonData.optInt("count", 0), 1)
            }
            return 1
        }
        val productJson = MDUpsellManager.getInstance().lastProductJson ?: return 1
        return productJson.optInt("count", 1)
    }

    // Removes the product data of the given items; isAddAnother means the ids are already data ids
    private fun updateSkuSelections(itemIds: List<String>, isAddAnother: Boolean) {
        // Unless isAddAnother, each id's data id is the key of the last product entry whose
        // sku_key matches, or empty when none matches.
        for (itemName in itemIds) {
            val selectedItemId = itemName
            var dataId = ""
            for ((key, jsonData) in MDProductJsonManager.productJsonMap) {
                val params = jsonData.optJSONObject("params")
                if (params?.optString("sku_key") == selectedItemId) {
                    dataId = key
                }
            }
            val dataId2 = if (isAddAnother) selectedItemId else dataId
            MDProductJsonManager.removeProductReferences(dataId2)
        }
        // Afterwards the newest unfinished activity is unlocked and its isResumed cleared, letting
        // its next add-to-cart event through.
        findLastActivity()?.let { lastActivity ->
            lastActivity.isOrderLocked = false
        }
        findLastActivity()?.let { lastActivity2 ->
            lastActivity2.isResumed = false
        }
    }

    // Stores the item id as designJson and the design in MDUcdUtil, writes the PDP product and
    // related design ids to the current product's pcuSlotA and pcuSlotB, empty when null, and
    // opens a new UCD activity, whose onCreate reads designJson while an upsell is loaded.
    internal fun gotoUpsellWorkflow(
        itemId: String?,
        pdpProductId: String?,
        relatedDesignId: String?,
        productDesign: ProductDesign?,
    ) {
        MDUcdUtil.designJson = itemId
        MDUcdUtil.productDesign = productDesign

        val product = MDUpsellManager.getInstance().getCurrentProduct()
        product.pcuSlotA = pdpProductId.orEmpty()
        product.pcuSlotB = relatedDesignId.orEmpty()

        MDUpsellManager.getInstance().setProductAndRefresh(MD_UPSELL_TYPE.UCDMD_PRODUCTS, product)
        MyDealsSDKManager.getInstance().openUcdActivity(this, product, isUpsellPending, false)
    }

    companion object {
        /**
         * Live activities in registration order; the copy-on-write list lets findLastActivity
         * iterate while others register or unregister.
         */
        val registeredActivities = CopyOnWriteArrayList<MDUUCDActivity>()

        /**
         * Walks back from the newest entry and returns the first one not finishing, or null when
         * all are.
         */
        fun findLastActivity(): MDUUCDActivity? {
            val iterator = registeredActivities.listIterator(registeredActivities.size)
            while (iterator.hasPrevious()) {
                val activity = iterator.previous()
                if (activity == null || activity.isFinishing) {
                    continue
                } else {
                    return activity
                }
            }
            return null
        }

        private fun registerActivity(activity: MDUUCDActivity) {
            if (!registeredActivities.contains(activity)) {
                registeredActivities.add(activity)
            }
        }

        private fun unregisterActivity(activity: MDUUCDActivity) {
            registeredActivities.remove(activity)
        }
    }
}
