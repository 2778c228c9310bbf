/*
 * Runs the personalised upsell editor for a deal, swapping one of several fragments into a single
 * container according to the upsell type (mask, journal, dynamic or gift products) and to the
 * state held by the upsell singletons. onCreate restores or reads the type, copies the base
 * activity's deal flags into a shared view model, and chooses the first screen. After that,
 * navigation goes through the show* and setup* methods: most of them set the toolbar insets,
 * title, back arrow and save button first and then call showFragment, which hides every added
 * fragment and shows or adds the target. onBackPressedV2 checks the fragment fields in a fixed
 * priority order, and the first visible one decides where back goes. Leaving without buying ends
 * in cancelUpsell, showExitDialog, proceedWithSku, finishWithoutPurchase or showError, and cart
 * and design state are shared through MDUpsellManager, DynamicPCUManager, DynamicItemManager,
 * MDCart and MDProductJsonManager.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartFlagViewModel
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.screens.MDBaseEditTextFragment
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.EditMessageFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicDesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicCollageCanvasSizeFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicTextEditFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicViewPagerFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.SeriesPcuListFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.DesignerWelcomeFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.CustomizeProductFragment
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PreviewFragment
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.PCPhotoCacheHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsProduct
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.viewmodel.PCProductViewModel
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.McNotebookDataHelper
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalFragment
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalTextEditFragment
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskTextEditFragment
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment
import com.zalrolix.screens.mydeals.upsell.product.utils.MDTShirtDesignerUtil
import com.zalrolix.screens.select.template.MDSelectTemplateFragment
import com.zalrolix.tracklib.CustomMessageBackTappedEvent
import com.zalrolix.tracklib.StorageBoxAddToMyOrderBackClickedEvent
import com.zalrolix.tracklib.StorageBoxAddToMyOrderClickedEvent
import com.zalrolix.tracklib.StorageBoxStorageBoxScreenBackClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.wrenda.tools.addButtonForContentDescription

import java.util.Locale
import java.util.Objects

import org.json.JSONObject

/**
 * Registered as MDUpsellManager's add/remove listener, it reacts only to removals: onRemoved
 * enables or greys out the save button depending on whether prices should show, and onAdded does
 * nothing.
 */
class MDUpsellTemplateActivity : MDBaseUpsellActivity(), MDUpsellManager.IUpsellAddAndRemoveListener {
    /**
     * Built once by showCustomizeProduct from the selected product and then reused, so coming back
     * to the customize screen shows the same instance with its entered values.
     */
    var customizeFragment: CustomizeProductFragment? = null
    /**
     * Only checked here; while it is visible, back returns to the customize screen before any
     * other check runs.
     */
    @JvmField var previewFragment: PreviewFragment? = null
    /**
     * Replaced with a new instance on every showPersonalizeProduct call, so it always reflects the
     * configuration and cart item passed most recently.
     */
    var personalizeFragment: PersonalizeProductFragment? = null
    /**
     * Only read by onBackPressedV2: back from it reopens the editor for dynamic products and the
     * template chooser for other types.
     */
    var dynamicSizeFragment: DynamicSizeFragment? = null
    /**
     * While this fragment is visible, shouldKeepUrl reports true and back is delegated to the
     * fragment itself.
     */
    var blanketPoFragment: DynamicGiftBlanketPOFragment? = null
    /**
     * Created lazily by showSeriesPcuList; the save button is hidden only on that first creation.
     */
    var seriesPcuListFragment: SeriesPcuListFragment? = null
    var serialPcuDetailFragment: SerialPcuDetailFragment? = null
    /**
     * Created lazily by showSelectTemplate. Its being non-null also lets back from a dynamic text
     * editor return to the template list.
     */
    var selectTemplateFragment: MDSelectTemplateFragment? = null
    var designerWelcomeFragment: DesignerWelcomeFragment? = null
    /**
     * Template being edited. It is written to the saved-state bundle under
     * "bundle_saved_templateId" and read back in onCreate, so a recreated activity reopens the
     * same template.
     */
    @JvmField var templateId: String? = null
    @JvmField var editedTemplateId: String? = null
    /**
     * Progress strip holding tv_edit_note and tv_preview, which updateTabColors tints. It is made
     * visible only for the custom_print PCU type.
     */
    var progressLayout: ViewGroup? = null
    var editNoteView: TextView? = null
    var previewTextView: TextView? = null
    var fragmentContainer: View? = null
    /**
     * Shared CTA. Its click handler compares the current text with BTN_NO_THANKS to decide between
     * closing the screen and checking out.
     */
    @JvmField var saveButton: Button? = null
    /**
     * Exists only for the custom_print type, where onCreateOptionsMenu adds it hidden. Chooser and
     * designer screens hide it, and the custom-message editor shows it.
     */
    var nextMenuItem: MenuItem? = null
    @JvmField
    var isFromUploading = false
    /**
     * setupTextEdit sets the entry for a template to true each time its text editor is shown.
     */
    val itemEditedMap = HashMap<String?, Boolean>()
    /**
     * Dynamic designer fragments keyed by "designer", "tshirt_form_designer", a designer cell's
     * subtitle, or a null key (HashMap accepts null). setupTemplate reuses them instead of
     * building new ones.
     */
    val designerFragmentCache = HashMap<String?, MDBaseUpsellFragment>()
    /**
     * Obtained only for dynamic upsells. ViewModelProvider returns the same instance for this
     * activity, so later lookups in back handling see the same isInitialized state.
     */
    var dynamicViewModel: DynamicFragmentViewModel? = null
    var pcProductViewModel: PCProductViewModel? = null
    /**
     * Template chooser. Its concrete class depends on the upsell type and is fixed once it is
     * created; back handling casts it to the mask or journal chooser for those types.
     */
    @JvmField var viewPagerFragment: MDBaseTemplateFragment? = null
    /**
     * Editor fragment set by setupTemplate. It receives the save-button action and forwarded
     * activity results, and its currentItem tells back handling whether a design is in progress.
     */
    var currentFragment: MDBaseUpsellFragment? = null
    var collageCanvasSizeFragment: DynamicCollageCanvasSizeFragment? = null
    /**
     * Created once and then reused. Each setupTextEdit call casts it to the editor class that
     * belongs to the current upsell type.
     */
    var textEditFragment: MDBaseEditTextFragment? = null
    /**
     * Only checked here; while it is visible, back reopens the custom message editor for side 0.
     */
    var aIMessageFragment: AIMessageFragment? = null

    /**
     * The trace starts before super.onCreate so the base activity's setup is counted. The content
     * view is set before any findViewById, because every later view field depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        // A saved template id takes priority over the later choice of first screen, because that
        // choice opens any non-empty templateId directly.
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getString("bundle_saved_templateId")
        }
        MyDealStatusManager.notifyActivityCreated(this)
        // For custom_print the window neither resizes nor pans for the keyboard, and
        // isApplyImeInsetsEnabled also returns false for that type. Other types resize the layout
        // above the keyboard.
        val customPrint = "custom_print".equals(DynamicPCUManager.getInstance().pcuType)

        if (customPrint) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        val upsellManager = MDUpsellManager.getInstance()
        // Marks the shared upsell manager as being in upsell mode before any fragment reads it.
        upsellManager.setUpsellMode(true)
        isFromUploading = intent.getBooleanExtra("isFromUploading", false)
        // While an upsell is pending, the type already held by the base activity is kept.
        // Otherwise the intent's product extra replaces it, and a failed cast is only logged,
        // which leaves upsellType unchanged.
        if (!isUpsellPending) {
            try {
                val serializable = intent.getSerializableExtra("INTENT_PARAM_PRODUCT")
                if (serializable != null) {
                    upsellType = serializable as MD_UPSELL_TYPE
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        Log.d("test mydeal", " product = " + upsellType)
        // Copies the base activity's four deal flags into the activity-scoped view model so
        // fragments can observe them without going back to the activity.
        val viewModel = ViewModelProvider(this).get(MDRealCartFlagViewModel::class.java)
        viewModel.firstFlag.setValue(isDealSelected)
        viewModel.secondFlag.setValue(isOrderLocked)
        viewModel.thirdFlag.setValue(isPaymentComplete)
        viewModel.fourthFlag.setValue(isUpsellSkipped)

        val trackRepository = TrackRepository.getInstance()
        // Fire-and-forget tracking call for opening the design page; failures and completion are
        // ignored, and only a successful response is logged.
        TrackRepository.trackMugs2("design_page", object : ApiCallback<JSONObject?>() {
            override fun onFailure(err: String?) {}
            override fun onFinish() {}
            override fun onSuccess(data: JSONObject?) {
                Log.d("urlTrackMugs", if (data == null) "" else data.toString())
            }
        })

        setContentView(R.layout.md_activity_upsell_template)
        progressLayout = findViewById<ViewGroup>(R.id.layout_custom_progress)
        // The progress layout must exist in md_activity_upsell_template. The !! fails at once if
        // it is missing, before the two tab labels inside it are looked up.
        editNoteView = progressLayout!!.findViewById<TextView>(R.id.tv_edit_note)
        previewTextView = progressLayout!!.findViewById<TextView>(R.id.tv_preview)
        fragmentContainer = findViewById<View>(R.id.layout_fragment)
        saveButton = findViewById<Button>(R.id.editor_save_button)
        val saveBtn = saveButton
        saveBtn!!.visibility = View.VISIBLE
        saveBtn.setText(R.string.TXT_BUTTON_CONTINUE)
        // Nothing happens while no editor fragment is set. Otherwise, when the button reads "No
        // thanks" the screen closes, and in every other case checkout runs only once the fragment
        // reports isUpsellReady.
        saveBtn.setOnClickListener(View.OnClickListener {
            val anyFragment = currentFragment
            if (anyFragment != null) {
                if (saveButton!!.text == AppInfo.getResource().getString(R.string.BTN_NO_THANKS)) {
                    finish()
                } else {
                    if (anyFragment.isUpsellReady) {
                        refreshPrices()
                    }
                }
            }
        })
        // Type-specific preparation: mask and journal load their SKU data, while dynamic and gift
        // products get their view models here, and those view models are used later in the flow.
        if (upsellType == MD_UPSELL_TYPE.MASK) {
            McMaskDataHelper.getInstance().loadSkuInfos()
        } else if (upsellType == MD_UPSELL_TYPE.JOURNAL) {
            McNotebookDataHelper.getInstance().loadSkuInfos()
        } else if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            dynamicViewModel = ViewModelProvider(this).get(DynamicFragmentViewModel::class.java)
        } else if (upsellType == MD_UPSELL_TYPE.PCMD_PRODUCTS) {
            pcProductViewModel = ViewModelProvider(this).get(PCProductViewModel::class.java)
        }

        // With no upsell type, no first screen is chosen and the container stays empty. Only the
        // traces run.
        if (upsellType != null) {
            if (isFromUploading) {
                // Falls back to the first id in DynamicPCUManager's list when TemplateManager has
                // no current id. For example, an empty current id with the list ["a", "b"] opens
                // "a", and an empty list calls setupTemplate(null).
                var category: String? = TemplateManager.getInstance().currentTemplateId
                if (TextUtils.isEmpty(category)) {
                    val list = DynamicPCUManager.getInstance().templateIds
                    if (list.size > 0) {
                        category = list[0] as String?
                    }
                }
                templateId = category
                setupTemplate(category)

            } else {
                if (!TextUtils.isEmpty(templateId)) {
                    setupTemplate(templateId)
                } else if (isDealSelected) {
                    if (MDUpsellManager.getInstance().productType == MD_UPSELL_TYPE.PCMD_PRODUCTS) {
                        val gCartItem = upsellManager.giftCartItem
                        // The thumbnail comes from the "params" object of the current product's
                        // JSON. When that gives nothing (missing JSON, params or key all yield
                        // ""), the cart item's own thumbnail is used.
                        val jsonObject = MDProductJsonManager.productJsonMap[MDProductJsonManager.currentDataId] as JSONObject?
                        val params = jsonObject?.optJSONObject("params")
                        var thumbnailUrl = params?.optString("thumbnail_url") ?: ""

                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            thumbnailUrl = gCartItem.getThumbnailUrl()
                        }
                        val gProduct = upsellManager.freeGiftProduct
                        showPersonalizeProduct(gCartItem.getConfigurationId(), gProduct.getPersonalizedOptions(), gProduct,
                                gCartItem.getCartItemIdDistinguishClass(), gCartItem, thumbnailUrl)
                    } else {
                        templateId = TemplateManager.getInstance().currentTemplateId
                        // The collage canvas size step comes first only when the configuration has
                        // a collage_canvas_size cell and the upsell has been neither skipped nor
                        // paid. In every other case the editor opens directly.
                        if (hasCollageCanvasSize()) {
                            if (!isUpsellSkipped && !isPaymentComplete) {
                                setupDynamicTemplate(templateId)
                            } else {
                                setupTemplate(templateId)
                            }
                        } else {
                            setupTemplate(templateId)
                        }
                    }

                } else {
                    // With no deal selected, the first screen is chosen in this order: series
                    // list, gift customization, designer welcome, template chooser, and finally
                    // the first template.
                    val sdk = MyDealsSDKManager.getInstance()
                    if (MyDealsSDKManager.isSeriesUpsellActive()) {
                        showSeriesPcuList()
                    } else if (MDUpsellManager.getInstance().productType == MD_UPSELL_TYPE.PCMD_PRODUCTS) {
                        showCustomizeProduct()
                    } else if (showWelcome()) {
                        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, 16f), 0)
                        // The welcome screen supplies its own call to action, so the shared button
                        // is hidden (kept in layout as INVISIBLE, not removed).
                        saveBtn.visibility = View.INVISIBLE
                        if (upsellType != null) {
                            if (designerWelcomeFragment == null) {
                                designerWelcomeFragment = DesignerWelcomeFragment()
                            }
                            setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN)
                            // The "select_designer_welcome" cell is preferred over
                            // "designer_welcome". If neither exists, the title set just above
                            // stays and the toolbar is left as it is.
                            var cell = DynamicPCUManager.getInstance().uiCellMap.get("select_designer_welcome") as DynamicUiCell?
                            if (cell == null) cell = DynamicPCUManager.getInstance().uiCellMap.get("designer_welcome") as DynamicUiCell?
                            if (cell != null) {
                                val ViewParam = cell.backParams
                                val ViewParam2 = cell.titleParams
                                // A visible title param sets the title and a white-bar tint. The
                                // back arrow follows the cell's back param and defaults to shown
                                // when the cell has none. A hidden title param hides the whole
                                // toolbar.
                                if (ViewParam2 != null && ViewParam2.visible) {
                                    setTitle(R.id.editor_bar_title, ViewParam2.text)
                                    if (supportActionBar != null) {
                                        if (ViewParam != null) {
                                            supportActionBar!!.setDisplayHomeAsUpEnabled(ViewParam.visible)
                                        } else {
                                            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                                        }
                                    }
                                    if (ViewParam2.barIsWhite) {
                                        applyToolbarTint(this, cell.ctaParams.color)
                                    }
                                    getmToolbar()!!.visibility = View.VISIBLE
                                } else {
                                    getmToolbar()!!.visibility = View.GONE
                                }
                            }
                        }
                        // Flows marked NORMAL_POST_PCU remove the up and home affordances and use
                        // a 16dp start inset, overriding what the welcome cell set above.
                        if (upsellManager.upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) {
                            if (supportActionBar != null) {
                                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                                supportActionBar!!.setDisplayShowHomeEnabled(false)
                            }
                            getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(16f), 0)
                        }
                        showFragment(designerWelcomeFragment)
                    } else {
                        // When templates cannot be chosen, the first configured template opens
                        // directly. If that list is empty, nothing is shown.
                        if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
                            showViewPagerForType()
                        } else {
                            val list = DynamicPCUManager.getInstance().templateIds
                            if (list.size > 0) {
                                templateId = list[0] as String?
                                setupTemplate(list[0] as String?)
                            }
                        }
                    }
                }
            }

            // Runs after every first-screen branch so the progress strip appears for custom_print
            // regardless of which screen opened.
            if ("custom_print".equals(DynamicPCUManager.getInstance().pcuType)) {
                if (progressLayout != null) {
                    progressLayout!!.visibility = View.VISIBLE
                }
            }
        }

        stopOnCreateTrace()
    }

    /**
     * Each check below matches one visible screen and returns, so the order of the checks decides
     * precedence. For example, a visible preview wins over a visible personalize screen. The
     * keyboard is hidden first so it does not stay above the next screen.
     */
    override fun onBackPressedV2() {
        DeviceUtil.hideSoftKeyboard(this, fragmentContainer)
        // Repaints the help menu icon white with SRC_ATOP whenever back is handled.
        if (helpMenuItem != null) {
            val drawable = helpMenuItem!!.getIcon()
            val color = resources.getColor(R.color.white, null)
            drawable!!.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        if (previewFragment != null && previewFragment!!.isVisible()) {
            showCustomizeProduct()
            return
        }
        if (personalizeFragment != null && personalizeFragment!!.isVisible()) {
            // The personalize screen gets the first chance to consume back. When it does not, a
            // paid order clears the cached photos and leaves, and an unpaid one returns to
            // customize.
            if (personalizeFragment != null && personalizeFragment!!.onBackPressed()) {
                return
            }
            if (isPaymentComplete) {
                PCPhotoCacheHelper.getInstance().photoItemsCache.clear()
                showError()
            } else {
                showCustomizeProduct()
            }
            return
        }
        if (customizeFragment != null && customizeFragment!!.isVisible()) {
            // Any cart state (a pending sync, a completed sync or an existing gift cart item)
            // means leaving would drop work, so the exit dialog is used instead of leaving
            // quietly.
            if (MDProductJsonManager.cartSyncPending ||
                    MDProductJsonManager.isSynced ||
                    MDUpsellManager.getInstance().giftCartItem != null) {
                PCPhotoCacheHelper.getInstance().photoItemsCache.clear()
                showExitDialog()
            } else if (customizeFragment != null &&
                    customizeFragment!!.giftsModel != null &&
                    customizeFragment!!.giftsModel.giftsProducts != null) {
                // When any personalization of any gift product has a value, back asks for
                // confirmation through cancelUpsell. With no entered values, the product is
                // unlinked and the screen closes.
                for (key in customizeFragment!!.giftsModel.giftsProducts.keys) {
                    val product: GiftsProduct? = customizeFragment!!.giftsModel.giftsProducts.get(key)
                    if (product != null && product.getPersonalizations() != null) {
                        for (personalization in product.getPersonalizations()) {
                            if (!TextUtils.isEmpty(personalization.getValue())) {
                                PCPhotoCacheHelper.getInstance().photoItemsCache.clear()
                                cancelUpsell()
                                return
                            }
                        }
                    }
                }
                MDProductJsonManager.unlinkCurrentProduct()
                showError()
            } else {
                MDProductJsonManager.unlinkCurrentProduct()
                showError()
            }
            return
        }
        if (dynamicSizeFragment != null && dynamicSizeFragment!!.isVisible()) {
            // Back from the size step reopens the editor for dynamic products and the chooser for
            // every other type.
            if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
                setupTemplate(templateId)
            } else {
                showViewPagerForType()
            }
            return
        }
        if (collageCanvasSizeFragment != null && collageCanvasSizeFragment!!.isVisible()) {
            setupTemplate(templateId)
            return
        }
        if (selectTemplateFragment != null && selectTemplateFragment!!.isVisible()) {
            setupTemplate(templateId)
            return
        }
        // Set only in the pending-upsell branch below, where it records whether the dynamic view
        // model is initialized.
        var dynamicItemNotEmpty = false
        // Checks for the visible editor. Mask delegates to its fragment, and non-dynamic types
        // return to the chooser. Dynamic products choose by PCU settings, and a dynamic editor
        // that matches none of these cases falls through to the checks that follow.
        if (currentFragment != null && currentFragment!!.isVisible) {
            if (upsellType == MD_UPSELL_TYPE.MASK) {
                currentFragment!!.onBackPressed()
                return
            }
            if (upsellType != MD_UPSELL_TYPE.DYNAMIC) {
                showViewPagerForType()
                return
            }
            // With selectable templates, custom_print returns to the message editor for side 0 and
            // other PCU types return to the chooser.
            if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
                if ("custom_print".equals(DynamicPCUManager.getInstance().pcuType)) {
                    showCustomPrintMessage(0, templateId)
                } else {
                    showViewPagerForType()
                }
                return
            }
            if (MyDealsSDKManager.isSeriesUpsellActive()) {
                // In a series upsell, an editor holding a current item asks for confirmation,
                // while an empty editor goes back to the series detail screen.
                if (currentFragment != null && currentFragment!!.currentItem != null) {
                    cancelUpsell()
                } else {
                    showSerialPcuDetail()
                }
                return
            }
            if (currentFragment is TilesPCUPreviewFragment) {
                (currentFragment as TilesPCUPreviewFragment).onPreviewBackPressed()
                return
            }
        }
        // Back from the AI message screen reopens the plain custom message editor for side 0 of
        // the current template.
        if (aIMessageFragment != null && aIMessageFragment!!.isVisible()) {
            showCustomPrintMessage(0, templateId)
            return
        }
        if (textEditFragment != null && textEditFragment!!.isVisible()) {
            // When the dynamic text editor belongs to a template other than the current one and
            // the dynamic view model is initialized, its caption menu is closed and the template
            // list returns instead of the editor.
            if (selectTemplateFragment != null && textEditFragment is DynamicTextEditFragment) {
                val currentTextEditFragment = textEditFragment as DynamicTextEditFragment
                if (!TextUtils.equals(currentTextEditFragment.templateId, templateId) && dynamicViewModel!!.isInitialized) {
                    val captionMenuManager: WDCaptionMenuManager? = currentTextEditFragment.captionMenuManager
                    if (captionMenuManager != null) {
                        captionMenuManager.hideMenu(false, null)
                    }
                    showSelectTemplate()
                    return
                }
            }
            // Mask, journal and dynamic text editors handle their own back. Any other editor class
            // does so only for custom_print; otherwise the current template is reopened.
            if (textEditFragment is MaskTextEditFragment) {
                textEditFragment!!.onBackPressed()
            } else if (textEditFragment is JournalTextEditFragment) {
                textEditFragment!!.onBackPressed()
            } else if (textEditFragment is DynamicTextEditFragment) {
                textEditFragment!!.onBackPressed()
            } else {
                if ("custom_print".equals(DynamicPCUManager.getInstance().pcuType)) {
                    textEditFragment!!.onBackPressed()
                } else {
                    setupTemplate(templateId)
                }
            }
            return
        }
        if (blanketPoFragment != null && blanketPoFragment!!.isVisible()) {
            blanketPoFragment!!.onBackPressed()
            return
        }
        if (serialPcuDetailFragment != null && serialPcuDetailFragment!!.isVisible()) {
            showSeriesPcuList()
            return
        }
        // From the series list, back leaves only when a pending upsell has products or there is no
        // order id; in any other state this press has no effect.
        if (seriesPcuListFragment != null && seriesPcuListFragment!!.isVisible()) {
            if (isUpsellPending && MDUpsellManager.getInstance().hasProducts()) {
                super.onBackPressedV2()
                return
            }
            if (TextUtils.isEmpty(MDUpsellManager.getInstance().orderId)) {
                super.onBackPressedV2()
                return
            }
        } else {
            // With selectable templates and the chooser not on screen, back goes straight to the
            // base activity's handling.
            if (viewPagerFragment == null || !viewPagerFragment!!.isVisible) {
                if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
                    super.onBackPressedV2()
                    return
                }
            }

            // Mask and journal choosers run their own exit handling, so the generic pending and
            // non-pending logic below applies only to the other types.
            if (upsellType == MD_UPSELL_TYPE.MASK) {
                (viewPagerFragment as MaskViewPagerFragment).handleBackPress()
                return
            }
            if (upsellType == MD_UPSELL_TYPE.JOURNAL) {
                (viewPagerFragment as JournalViewPagerFragment).handleExit()
                return
            }

            val isCustomPrint = "custom_print".equals(DynamicPCUManager.getInstance().pcuType)
            if (isCustomPrint) {
                TrackEventManager.dispatch(CustomMessageBackTappedEvent())
            }

            // Pending upsell: back is ignored when MDUpsellManager.isExpShippingUp holds for the
            // upsell product. Otherwise the upsell is disabled before one of the exit paths is
            // chosen.
            if (isUpsellPending) {
                if (MDUpsellManager.isExpShippingUp(MDUpsellManager.getInstance().upsellProduct)) {
                    return
                }
                MDUpsellManager.getInstance().upsellEnabled = false
                // A pending cart sync asks before leaving, except in the SA monthly app, which
                // goes on to the checks below.
                if (MDProductJsonManager.cartSyncPending && !AppInfo.isSAMonthlyApp()) {
                    showExitDialog()
                } else {
                    // The view model is looked up again because onCreate creates it only when the
                    // activity's own type is dynamic, while this check uses the manager's product
                    // type.
                    if (MDUpsellManager.getInstance().productType == MD_UPSELL_TYPE.DYNAMIC) {
                        dynamicViewModel = ViewModelProvider(this).get(DynamicFragmentViewModel::class.java)
                        dynamicItemNotEmpty = dynamicViewModel!!.isInitialized
                    }
                    val upsellFragment = currentFragment
                    // A design is in progress when the editor holds an item or the dynamic view
                    // model is initialized; in that case back asks for confirmation through
                    // cancelUpsell.
                    if (upsellFragment != null && (upsellFragment.currentItem != null || dynamicItemNotEmpty) ||
                            (isCustomPrint && dynamicItemNotEmpty)) {
                        // Storage-box products log which back button was used. A dynamic editor in
                        // guide state 1 that holds a preview-only item leaves without asking.
                        if (MyDealsSDKManager.isStorageBoxType(MDUpsellManager.getInstance().currentProduct)) {
                            if (dynamicItemNotEmpty) {
                                TrackEventManager.dispatch(StorageBoxAddToMyOrderBackClickedEvent())
                            } else {
                                TrackEventManager.dispatch(StorageBoxStorageBoxScreenBackClickedEvent())
                            }
                            val previewFragment = currentFragment
                            if (previewFragment is DynamicFragment && previewFragment.guideState == 1) {
                                val cartItem = previewFragment.currentItem
                                if (cartItem != null && cartItem.isJustForPreview) {
                                    super.onBackPressedV2()
                                    return
                                }
                            }
                        }
                        cancelUpsell()
                    } else {
                        val type = upsellType
                        // Without a design in progress, back asks for confirmation only when the
                        // cart has items for this upsell type. With zero items it clears the
                        // pending source and leaves.
                        val items = if (type != null) MDCart.getInstance().getItemsForUpsell(type) else ArrayList<MDCart.MDCartItem>()
                        if (items.size == 0) {
                            MDUpsellManager.getInstance().pendingSource = ""
                            super.onBackPressedV2()
                        } else {
                            cancelUpsell()
                        }
                    }
                }
            } else {
                // Not pending, chooser visible, dynamic product: a pending sync shows the exit
                // dialog, and NORMAL_POST_PCU flows ignore back. Otherwise an empty cart and an
                // empty item map either finish without a purchase (when the first SKU is a PCA) or
                // leave through showError; any other state asks through cancelUpsell.
                if (viewPagerFragment != null && viewPagerFragment!!.isVisible) {
                    if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
                        if (MDProductJsonManager.cartSyncPending) {
                            showExitDialog()
                        } else if (MDUpsellManager.getInstance().upsellFromInternal != MDUpsellFrom.NORMAL_POST_PCU) {
                            if (MDUpsellManager.getInstance().cartItem == null && DynamicItemManager.getInstance().dynamicItems.size <= 0) {
                                val product = MDUpsellManager.getInstance().currentProduct
                                if (product != null && product.skus != null && product.skus.size > 0) {
                                    val skuInfo = product.skus.get(0) as MDProductFactory.MDSKUInfo?
                                    if (skuInfo != null && skuInfo.isPca) {
                                        finishWithoutPurchase()
                                        return
                                    }
                                }
                                showError()
                            } else {
                                cancelUpsell()
                            }
                        }
                    }
                } else if (seriesPcuListFragment == null || !seriesPcuListFragment!!.isVisible()) {
                    if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
                        if (MDProductJsonManager.cartSyncPending) {
                            showExitDialog()
                        } else if (MDUpsellManager.getInstance().upsellFromInternal != MDUpsellFrom.NORMAL_POST_PCU) {
                            if (MDUpsellManager.getInstance().cartItem == null && DynamicItemManager.getInstance().dynamicItems.size <= 0) {
                                val product = MDUpsellManager.getInstance().currentProduct
                                if (product != null && product.skus != null && product.skus.size > 0) {
                                    val skuInfo = product.skus.get(0) as MDProductFactory.MDSKUInfo?
                                    if (skuInfo != null && skuInfo.isPca) {
                                        finishWithoutPurchase()
                                        return
                                    }
                                }
                                showError()
                            } else {
                                cancelUpsell()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the template list. When a "select_design" cell exists, its title param decides the
     * title, back arrow, tint and toolbar visibility; without that cell, the toolbar is left as it
     * was.
     */
    fun showSelectTemplate() {
        if (selectTemplateFragment == null) {
            selectTemplateFragment = MDSelectTemplateFragment()
        }
        val sizeCell = DynamicPCUManager.getInstance().uiCellMap.get("select_design") as DynamicUiCell?
        if (sizeCell != null) {
            val ViewParam = sizeCell.titleParams
            if (ViewParam.visible) {
                setTitle(R.id.editor_bar_title, ViewParam.text)
                if (supportActionBar != null) {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(sizeCell.backParams.visible)
                }
                if (ViewParam.barIsWhite) {
                    applyToolbarTint(this, sizeCell.ctaParams.color)
                }
                getmToolbar()!!.visibility = View.VISIBLE
            } else {
                getmToolbar()!!.visibility = View.GONE
            }
        }
        showFragment(selectTemplateFragment)
    }

    fun showSeriesPcuList() {
        // The back arrow shows for a pending upsell that has products, or else when there is no
        // order id. The start inset is -16dp when the arrow shows and 16dp when it does not.
        val showBack = if (isUpsellPending && MDUpsellManager.getInstance().hasProducts()) true
                else TextUtils.isEmpty(MDUpsellManager.getInstance().orderId)
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, if (showBack) -16.0f else 16.0f), 0)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(showBack)
        }
        if (seriesPcuListFragment == null) {
            seriesPcuListFragment = SeriesPcuListFragment()
            saveButton!!.visibility = View.INVISIBLE
        }
        showFragment(seriesPcuListFragment)
    }

    /**
     * Shows the series detail with a back arrow, the default tint (primary colour) and an empty
     * title. A failure while clearing the title is logged and the detail is still shown.
     */
    fun showSerialPcuDetail() {
        if (serialPcuDetailFragment == null) {
            serialPcuDetailFragment = SerialPcuDetailFragment()
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        applyToolbarTint(this@MDUpsellTemplateActivity, null)
        try {
            val title = getmToolbar()!!.findViewById<TextView>(R.id.editor_bar_title)
            title.setText("")
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        showFragment(serialPcuDetailFragment)
        saveButton!!.visibility = View.INVISIBLE
    }

    /**
     * Opens the editor for a template and puts the chosen fragment in currentFragment before
     * showing it. The toolbar gets a -16dp inset, a back arrow and a hidden save button before the
     * type-specific setup, and that setup may override them.
     */
    fun setupTemplate(templateId: String?) {
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, -16f), 0)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        saveButton!!.visibility = View.INVISIBLE
        // The template-selected analytics event is sent only when templates are selectable, so a
        // single forced template does not count as a choice.
        if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
            MDAmplitudeEventHelper.trackTemplateSelected(templateId)
        }
        if (upsellType == MD_UPSELL_TYPE.JOURNAL) {
            setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_JOURNAL)
            if (progressLayout != null) {
                progressLayout!!.visibility = View.GONE
            }
            // The first call creates the journal fragment with the template id as an argument.
            // Later calls give the same fragment the new template and remove it, so the
            // showFragment call at the end adds it again.
            if (currentFragment == null) {
                val args = Bundle()
                args.putString("templateId", templateId)

                currentFragment = JournalFragment().apply { arguments = args }

            } else {
                val journalFragment = currentFragment as JournalFragment
                journalFragment.templateId = templateId
                journalFragment.journalTemplate = JournalTemplateManager.getTemplate(templateId)
                // The remove is committed with state loss allowed. showFragment runs
                // executePendingTransactions first, so isAdded is already false there and the
                // fragment takes the add path.
                val transaction = journalFragment.activity!!.supportFragmentManager.beginTransaction()
                transaction.remove(journalFragment)
                transaction.commitAllowingStateLoss()
            }
        } else if (upsellType == MD_UPSELL_TYPE.MASK) {
            setTitle(R.id.editor_bar_title, R.string.TXT_PERSONALIZE_MASK)
            if (currentFragment == null) {
                val args = Bundle()
                args.putString("templateId", templateId)

                currentFragment = MaskFragment().apply { arguments = args }

            } else {
                val maskFragment = currentFragment as MaskFragment
                // The cached size is cleared only when the template actually changes, which forces
                // a new measurement. A new mask view is built on every call while the fragment
                // stays added.
                if (templateId != null && templateId != maskFragment.templateId) {
                    maskFragment.lastHeight = 0
                    maskFragment.lastWidth = 0
                }
                maskFragment.templateId = templateId
                maskFragment.maskTemplate = MaskTemplateManager.getMaskTemplate(templateId)
                maskFragment.pageMode = maskFragment.maskTemplate.maskType
                maskFragment.mcMaskView = McMaskView(maskFragment.requireActivity(), null)
            }
        } else if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            // A layout whose overlay was changed is given back its original overlay before the
            // editor opens. A null id is looked up as the empty string.
            val layout: DynamicLayout? = DesignerUtil.getLayoutByTemplateId(templateId.orEmpty())
            if (layout != null
                    && !TextUtils.isEmpty(layout.originalOverlay)
                    && !TextUtils.equals(layout.overlay, layout.originalOverlay)) {
                layout.overlay = layout.originalOverlay
            }
            val designerCell: DynamicUiCell? = DynamicDesignerUtil.findDesignerCell()
            // A "form_preview_designer" cell always gets a fresh fragment from its registered
            // factory, or a plain DynamicFragment when no factory is registered, and that fragment
            // is not cached.
            if (designerCell != null && TextUtils.equals(designerCell.subtitle, "form_preview_designer")) {
                val factory = DynamicDesignerUtil.designerFactories.get(designerCell.subtitle) as Function0<*>?
                currentFragment = factory?.invoke() as DynamicFragment? ?: DynamicFragment()
            } else {
                var designerKey: String? = null
                val designerCode = MDTShirtDesignerUtil.designerLabel
                // A designer key is chosen only for the "v1" label and a first SKU with
                // productTypeId 110. The key is "designer" when the layout has photo slots and
                // "tshirt_form_designer" when it does not.
                if ("v1".equals(designerCode)) {
                    val skuInfo = MDUpsellManager.getInstance().currentProduct.getFirstSku()
                    if (skuInfo != null && skuInfo.productTypeId == 110) {
                        if (DynamicItemManager.getInstance().getOrCreateItem(templateId).layout.hasPhotoSlots()) {
                            designerKey = "designer"
                        } else {
                            designerKey = "tshirt_form_designer"
                        }
                    }
                }
                // When no key is chosen, currentFragment keeps the fragment it already held, and a
                // new one is built below only when it is null.
                if (!TextUtils.isEmpty(designerKey)) {
                    currentFragment = designerFragmentCache[designerKey]
                }
                // Builds and caches a fragment only when a designer cell exists. The cache key is
                // the designer key when that key is "designer", else the cell's non-empty subtitle
                // (with its factory), else the designer key even if null.
                if (currentFragment == null && designerCell != null) {
                    if (TextUtils.equals("designer", designerKey)) {
                        val newFragment = DynamicFragment()
                        currentFragment = newFragment
                        designerFragmentCache[designerKey] = newFragment
                    } else if (!TextUtils.isEmpty(designerCell.subtitle)) {
                        val factory = DynamicDesignerUtil.designerFactories.get(designerCell.subtitle) as Function0<*>?
                        val newFragment = factory?.invoke() as DynamicFragment? ?: DynamicFragment()
                        currentFragment = newFragment
                        designerFragmentCache[designerCell.subtitle] = newFragment
                    } else {
                        val newFragment = DynamicFragment()
                        currentFragment = newFragment
                        designerFragmentCache[designerKey] = newFragment
                    }
                }
            }
            if (nextMenuItem != null) {
                nextMenuItem!!.isVisible = false
            }
            // Index 3 colours both the edit-note and preview labels with the primary colour.
            updateTabColors(3)
            val templateCell = designerCell
            if (templateCell != null) {
                val titleViewParam = templateCell.titleParams
                val params = templateCell.params
                // A "page_style" param of type "pt_preview" replaces the editor with a new
                // TilesPCUPreviewFragment and recolours the status bar and toolbar. That fragment
                // is not cached.
                if (currentFragment !is TilesPCUPreviewFragment &&
                        params.get("page_style") != null) {
                    val up_style_params = params.get("page_style") as DynamicUiCell.ViewParam?
                    Objects.requireNonNull(up_style_params)
                    if (TextUtils.equals(up_style_params!!.type, "pt_preview")) {

                        DeviceUtil.setWindowStatusBarColor(this@MDUpsellTemplateActivity, R.color.order_summary_pt_pcu_text_color)
                        getmToolbar()!!.setBackgroundColor(ContextCompat.getColor(this@MDUpsellTemplateActivity, R.color.order_summary_pt_pcu_text_color))
                        currentFragment = TilesPCUPreviewFragment()
                    }
                }

                if (titleViewParam.visible) {
                    setTitle(R.id.editor_bar_title, titleViewParam.text)
                    if (supportActionBar != null) {
                        supportActionBar!!.setDisplayHomeAsUpEnabled(templateCell.backParams.visible)
                    }
                    if (titleViewParam.barIsWhite) {
                        applyToolbarTint(this, templateCell.ctaParams.color)
                    }
                } else {
                    getmToolbar()!!.visibility = View.GONE
                }
                // update mToolbar title and margin if comes from outsite PCU
                if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU && currentFragment !is TilesPCUPreviewFragment) {
                    if (!DynamicPCUManager.getInstance().isTemplateSelectable()) {
                        if (supportActionBar != null) {
                            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                            supportActionBar!!.setDisplayShowHomeEnabled(false)
                        }
                        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(16f), 0)
                    }
                }
            }
            if (currentFragment != null) {
                (currentFragment as DynamicFragment).setTemplateId(templateId)
            }
            // The item for this template is synced with the cart before the editor is shown.
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
            if (dynamicItem != null) {
                dynamicItem.syncCartItems()
            }
        }
        // Shows whichever fragment the type branch produced; when none was produced, showFragment
        // ignores the null.
        showFragment(currentFragment)
    }

    /**
     * After payment, a series upsell clears the item and state and returns to the detail screen,
     * and other flows leave. Before payment, this shows a three-way dialog: Exit discards,
     * Continue stays, Checkout keeps the filled items and checks out.
     */
    fun showExitDialog() {
        if (isPaymentComplete) {
            val sdk = MyDealsSDKManager.getInstance()
            if (MyDealsSDKManager.isSeriesUpsellActive()) {
                if (currentFragment != null) {
                    currentFragment!!.currentItem = null
                }
                MDUpsellManager.getInstance().resetState()
                showSerialPcuDetail()
            } else {
                showError()
            }
        } else {
            val pcuSetting = DynamicPCUManager.getInstance().currentPcu
            // The item name is the current PCU's name, or the localized "product", lowercased. For
            // example, "Photo Mug" fills both placeholders as "photo mug". An empty name stays
            // empty.
            var itemName: String? = if (pcuSetting != null) pcuSetting.name else getString(R.string.TXT_PRODUCT).lowercase(Locale.getDefault())
            if (!TextUtils.isEmpty(itemName)) {
                itemName = itemName!!.lowercase(Locale.getDefault())
            }
            val message = String.format(getString(R.string.TXT_DYNAMIC_EXIT_MSG), itemName, itemName)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.TXT_ARE_YOU_SURE)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.TXT_BUTTON_EXIT) { dialogInterface, _ ->
                dialogInterface.dismiss()
                proceedWithSku(null)
            }
            builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE) { dialogInterface, _ -> dialogInterface.dismiss() }
            builder.setNeutralButton(R.string.common_checkout) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Zero-quantity items are dropped and the remaining ones get their cart counts
                // reset to 1 before doCheckOut runs, so empty designs are not checked out.
                removeEmptyDynamicItems()
                doCheckOut()
            }
            val dialog = builder.create()
            // Button colours are set in the show listener because AlertDialog.getButton returns
            // null until the dialog has been shown.
            dialog.setOnShowListener {
                val color = ContextCompat.getColor(this, R.color.colorPrimary)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color)
            }
            dialog.show()
        }
    }

    /**
     * Shows the template chooser for the current type with a 16dp inset and a hidden save button.
     * A chooser instance is created once and then reused for later visits.
     */
    fun showViewPagerForType() {
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, 16f), 0)
        saveButton!!.visibility = View.INVISIBLE
        val currentType = upsellType
        if (currentType != null) {
            when (currentType) {
                MD_UPSELL_TYPE.MASK -> {
                    if (viewPagerFragment == null) {
                        viewPagerFragment = MaskViewPagerFragment()
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_MY_DESIGN)
                    if (supportActionBar != null) {
                        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    }
                }

                MD_UPSELL_TYPE.JOURNAL -> {
                    if (viewPagerFragment == null) {
                        viewPagerFragment = JournalViewPagerFragment()
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_JOURNAL)
                    if (supportActionBar != null) {
                        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    }
                }

                MD_UPSELL_TYPE.DYNAMIC -> {
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN)
                    if (nextMenuItem != null) {
                        nextMenuItem!!.isVisible = false
                    }
                    // Index 1 greys only the edit-note label and leaves the preview label's colour
                    // unchanged.
                    updateTabColors(1)
                    val albumCell = DynamicPCUManager.getInstance().uiCellMap.get("select_template") as DynamicUiCell?
                    val tShirtCell = DynamicPCUManager.getInstance().uiCellMap.get("tshirt_select_style") as DynamicUiCell?
                    var sizeCell: DynamicUiCell? = albumCell
                    // The "tshirt_select_style" cell is preferred over "select_template" for both
                    // the fragment class and the title params. Because the fragment is created
                    // only when the field is null, a chooser of the other class that already
                    // exists is kept.
                    if (tShirtCell != null) {
                        if (viewPagerFragment == null) {
                            viewPagerFragment = MDTShirtSelectStyleFragment()
                        }
                        sizeCell = tShirtCell
                    } else {
                        if (viewPagerFragment == null) {
                            viewPagerFragment = DynamicViewPagerFragment()
                        }
                    }

                    if (sizeCell != null) {
                        val ViewParam = sizeCell.titleParams
                        if (ViewParam.visible) {
                            setTitle(R.id.editor_bar_title, ViewParam.text)
                            if (supportActionBar != null) {
                                supportActionBar!!.setDisplayHomeAsUpEnabled(sizeCell.backParams.visible)
                            }
                            if (ViewParam.barIsWhite) {
                                applyToolbarTint(this, sizeCell.ctaParams.color)
                            }
                            getmToolbar()!!.visibility = View.VISIBLE
                        } else {
                            getmToolbar()!!.visibility = View.GONE
                        }
                    }
                }

                else -> {
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN)
                }
            }
        }
        // update mToolbar title and margin if comes from outsite PCU
        if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                supportActionBar!!.setDisplayShowHomeEnabled(false)
            }
            getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(16f), 0)
        }

        showFragment(viewPagerFragment)
    }

    /**
     * Logs the "no thanks" tracking call, clears the pending source and leaves through the base
     * activity's handleBack. Most decline paths in this activity end here.
     */
    override fun showError() {
        val trackRepository = TrackRepository.getInstance()
        TrackRepository.trackMugs2("no_thanks", object : ApiCallback<JSONObject?>() {
            override fun onFailure(error: String?) {
                Log.d("urlTrackMugs", error)
            }

            override fun onFinish() {
            }

            override fun onSuccess(data: JSONObject?) {
                Log.d("urlTrackMugs", if (data == null) "" else data.toString())
            }
        })
        MDUpsellManager.getInstance().pendingSource = ""
        handleBack()
    }

    override fun refreshPrices() {
        val productType = MDUpsellManager.getInstance().productType
        // Only types other than journal, mask and dynamic capture the design here before checkout.
        if (productType != MD_UPSELL_TYPE.JOURNAL && productType != MD_UPSELL_TYPE.MASK && productType != MD_UPSELL_TYPE.DYNAMIC) {
            if (currentFragment != null) {
                currentFragment!!.captureDesign()
            }
        }
        if (MyDealsSDKManager.isStorageBoxType(MDUpsellManager.getInstance().currentProduct)) {
            TrackEventManager.dispatch(StorageBoxAddToMyOrderClickedEvent())
        }
        val upsellFragment = currentFragment
        // The dynamic page is flagged as added to the order before checkout runs.
        if (upsellFragment != null && upsellFragment is DynamicFragment) {
            upsellFragment.isAddedToOrder = true
        }
        doCheckOut()
    }

    /**
     * Reports true only while the blanket PO screen is visible.
     */
    override fun shouldKeepUrl(): Boolean {
        return blanketPoFragment != null && blanketPoFragment!!.isVisible()
    }

    /**
     * The activity finishes first, then control goes to one of three places: a pending upsell is
     * disabled, an existing product list reopens, or the PCA deal flow goes back. The upsell state
     * is reset in every case.
     */
    fun finishWithoutPurchase() {
        finish()
        if (isUpsellPending) {
            MDUpsellManager.getInstance().upsellEnabled = false
        } else if (MDUpsellManager.getInstance().hasProducts()) {
            openMyDealsList()
        } else {
            MyDealStatusManager.myDealsBack(this, MyDealStatusManager.GoBackUpSellType.PCA, null)
        }
        MDUpsellManager.getInstance().resetState()
    }

    /** Before a decline leaves the screen, the uploads tagged with the cart guid are cancelled, as the Next item does. */
    fun prepareToFinish() {
        ImageUploadManager.cancelTagTask(this, MDCart.getInstance().cartGuid)
    }

    /**
     * Live chat parameters use the current toolbar title, or "" when the title view is missing,
     * and a tracking screen name that depends on whether the personalize or customize screen is
     * visible.
     */
    override fun getChatParams(): LiveChatParams {
        val title: TextView? = findViewById<TextView>(R.id.editor_bar_title)
        val titleString = if (title != null) title.getText().toString() else ""
        val params = LiveChatParams("MydealsDesigner", titleString)
        if (personalizeFragment != null && personalizeFragment!!.isVisible()) {
            if (personalizeFragment != null) {
                params.trackScreenName = "PCGiftDesign"
            }
        } else if (customizeFragment != null && customizeFragment!!.isVisible()) {
            if (customizeFragment != null) {
                params.trackScreenName = "NativeGiftDesign"
            }
        }
        return params
    }

    /**
     * Standard toolbar for the gift screens: hidden save button, 16dp inset, and both up and home
     * shown.
     */
    fun prepareToolbarForFragment() {
        saveButton!!.visibility = View.INVISIBLE
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, 16f), 0)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * The customize screen is built once from the selected item, with an empty sub-product id and
     * source "Shop". With no current product or no selected item, it returns after preparing the
     * toolbar and shows nothing.
     */
    fun showCustomizeProduct() {
        prepareToolbarForFragment()
        if (customizeFragment == null) {
            val productInfo = MDUpsellManager.getInstance().currentProduct
            if (productInfo == null) {
                return
            }
            val itemInfo = productInfo.selectedItem ?: return

            val fragmentPageInfoBuilder = CustomizeProductFragment.CustomizeProductFragmentPageInfo.Builder()
            val pageInfo = fragmentPageInfoBuilder.info
            pageInfo.productId = itemInfo.productId
            pageInfo.categoryId = itemInfo.categoryId
            pageInfo.subProductId = ""
            pageInfo.source = "Shop"

            customizeFragment = CustomizeProductFragment.newInstance(pageInfo)
        }
        showFragment(customizeFragment)
    }

    /**
     * The view model, which exists only for gift products, gets the product and options before the
     * fragment is created. A null product passes "" as its id.
     */
    fun showPersonalizeProduct(configId: String?, personalizedOptions: List<*>?, product: ProductDetailed?, classKey: String?, cartItem: Item?, thumbUrl: String?) {
        prepareToolbarForFragment()
        if (pcProductViewModel != null) {
            pcProductViewModel!!.product = product
            pcProductViewModel!!.personalizedOptions = personalizedOptions
        }
        personalizeFragment = PersonalizeProductFragment.newInstance(configId, if (product != null) product.getId() else "", classKey, cartItem, thumbUrl, false)
        showFragment(personalizeFragment)
    }

    /**
     * Index 1 greys the edit note. Any other index colours it primary and colours the preview
     * primary only for 3. For example, index 2 gives a primary edit note and a grey preview.
     */
    fun updateTabColors(index: Int) {
        val grayColor = R.color.text_light_gray
        if (index == 1) {
            if (editNoteView != null) {
                editNoteView!!.setTextColor(getColor(R.color.text_light_gray))
                TextViewCompat.setCompoundDrawableTintList(editNoteView!!, ContextCompat.getColorStateList(this, R.color.text_light_gray))
            }
        } else {
            if (editNoteView != null) {
                editNoteView!!.setTextColor(getColor(R.color.colorPrimary))
                TextViewCompat.setCompoundDrawableTintList(editNoteView!!, ContextCompat.getColorStateList(this, R.color.colorPrimary))
            }
            if (previewTextView != null) {
                previewTextView!!.setTextColor(getColor(if (index == 3) R.color.colorPrimary else grayColor))
            }
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        // The sync flag is cleared whenever the screen stops, so a later back press does not treat
        // an earlier sync as current.
        MDProductJsonManager.isSynced = false
    }

    /**
     * Inset handling for the keyboard is off for custom_print, which matches the ADJUST_NOTHING
     * soft-input mode set in onCreate.
     */
    override fun isApplyImeInsetsEnabled(): Boolean {
        return !"custom_print".equals(DynamicPCUManager.getInstance().pcuType)
    }

    /**
     * For custom_print, the menu item with id 10001 is hidden and a Next action is added, shown
     * always and with a content description. It stays hidden until the message editor makes it
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val value = super.onCreateOptionsMenu(menu)
        if ("custom_print".equals(DynamicPCUManager.getInstance().pcuType)) {
            val helpMenuItem = menu.findItem(10001)
            if (helpMenuItem != null) {
                helpMenuItem.setVisible(false)
            }
            nextMenuItem = menu.add(Menu.NONE, R.id.menu_custom_message_done, 0, R.string.TXT_NEXT)
            if (nextMenuItem != null) {
                nextMenuItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                nextMenuItem!!.contentDescription = addButtonForContentDescription(R.string.TXT_NEXT)
                nextMenuItem!!.isVisible = false
            }
        }
        return value
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button runs the same priority logic as the system back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressedV2()
        } else if (item.getItemId() == R.id.navigate_next) {
            // While personalizing, navigate_next returns false and goes no further. Otherwise a
            // pending upsell with products just closes, and any other state cancels the cart's
            // tagged uploads and declines the deal.
            if (personalizeFragment != null && personalizeFragment!!.isVisible()) {
                if (personalizeFragment != null) {
                    return false
                }
            }
            if (isUpsellPending && MDUpsellManager.getInstance().hasProducts()) {
                finish()
            } else {
                ImageUploadManager.cancelTagTask(this, MDCart.getInstance().cartGuid)
                MyDealStatusManager.myDealsNoThanks(this)
            }
        } else {
            // Item 10001 opens the help sheet with the current chat parameters and consumes the
            // event. Done saves the custom message with false, but only when the visible editor is
            // an EditMessageFragment.
            if (item.getItemId() == 10001) {
                LiveChatManager.showHelpBottomSheet(this, getChatParams())
                return true
            } else if (item.getItemId() == R.id.menu_custom_message_done) {
                if (textEditFragment != null && textEditFragment!!.isVisible()) {
                    if (textEditFragment is EditMessageFragment) {
                        (textEditFragment as EditMessageFragment).saveMessage(false)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results are forwarded to both the editor and the personalize fragment, whether or not
        // they are visible.
        if (currentFragment != null) {
            currentFragment!!.onActivityResult(requestCode, resultCode, intent)
        }
        if (personalizeFragment != null) {
            personalizeFragment!!.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("bundle_saved_templateId", templateId)
    }

    /**
     * With prices shown, the button is enabled and its text is white (-0x1 is the ARGB int
     * 0xFFFFFFFF). Otherwise it is disabled and uses the disabled radio colour.
     */
    override fun onRemoved(showPrices: Boolean) {
        if (saveButton != null) {
            if (showPrices) {
                saveButton!!.setEnabled(true)
                saveButton!!.setTextColor(-0x1)
            } else {
                saveButton!!.setEnabled(false)
                saveButton!!.setTextColor(ContextCompat.getColor(this, R.color.radio_button_disable_color))
            }
        }
    }

    override fun onAdded() {
    }

    override fun onNavBarStateChanged(isShow: Boolean) {
        super.onNavBarStateChanged(isShow)
        // Passes the navigation bar's shown or hidden state to the chooser's onPageSelected.
        if (viewPagerFragment != null) {
            viewPagerFragment!!.onPageSelected(isShow)
        }
    }

    /**
     * Shows the collage canvas size step for a dynamic template. It prepares the toolbar, restores
     * the layout's overlay and syncs the item the same way setupTemplate does.
     */
    fun setupDynamicTemplate(templateId: String?) {
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, -16f), 0)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        saveButton!!.visibility = View.INVISIBLE
        if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
            MDAmplitudeEventHelper.trackTemplateSelected(templateId)
        }
        val layout: DynamicLayout? = DesignerUtil.getLayoutByTemplateId(templateId.orEmpty())
        if (layout != null
                && !TextUtils.isEmpty(layout.originalOverlay)
                && !TextUtils.equals(layout.overlay, layout.originalOverlay)) {
            layout.overlay = layout.originalOverlay
        }

        val dynamicCell: DynamicUiCell? = DynamicPCUManager.getInstance().uiCellMap.get("collage_canvas_size") as DynamicUiCell?
        if (collageCanvasSizeFragment == null && dynamicCell != null) {
            collageCanvasSizeFragment = DynamicCollageCanvasSizeFragment()
        }

        if (dynamicCell != null) {
            val titleViewParam = dynamicCell.titleParams
            if (titleViewParam.visible) {
                setTitle(R.id.editor_bar_title, titleViewParam.text)
                if (supportActionBar != null) {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(dynamicCell.backParams.visible)
                }
                if (titleViewParam.barIsWhite) {
                    applyToolbarTint(this, dynamicCell.ctaParams.color)
                }
            } else {
                getmToolbar()!!.visibility = View.GONE
            }
        }
        if (collageCanvasSizeFragment != null) {
            collageCanvasSizeFragment!!.setTemplateId(templateId)
        }
        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        if (dynamicItem != null) {
            dynamicItem.syncCartItems()
        }
        showFragment(collageCanvasSizeFragment)
    }

    /**
     * Only one fragment stays visible in the container. Pending transactions run first, so a
     * removal committed earlier, as in the journal path, has taken effect and isAdded is accurate.
     */
    fun showFragment(fragment: Fragment?) {
        if (fragment != null) {
            val fragmentManager = supportFragmentManager
            fragmentManager.executePendingTransactions()
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            val layout_fragment = R.id.layout_fragment
            try {
                if (fragmentManager.getFragments() != null) {
                    // Every added fragment is hidden, the target included. The show that follows
                    // in the same transaction leaves the target visible.
                    for (tmp in fragmentManager.getFragments()) {
                        if (tmp != null) {
                            transaction.hide(tmp)
                        }
                    }
                }
                if (fragment.isAdded) {
                    transaction.show(fragment)
                } else {
                    // Small dynamic screens use the layout_fragment_s container and all other
                    // cases use layout_fragment. If building the transaction throws, the fragment
                    // replaces the container's contents instead.
                    transaction.add(if (isSmallDynamicScreen) R.id.layout_fragment_s else R.id.layout_fragment, fragment, null)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                transaction.replace(if (isSmallDynamicScreen) R.id.layout_fragment_s else layout_fragment, fragment, null)
            }
            try {
                // The commit allows state loss so navigation still works after
                // onSaveInstanceState. A commit that throws anyway is logged and no fragment
                // changes.
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * After payment, this follows the same series and non-series rules as showExitDialog. Before
     * payment, it asks for confirmation, and Yes calls proceedWithSku with the product's first
     * SKU.
     */
    fun cancelUpsell() {
        if (isPaymentComplete) {
            val sdk = MyDealsSDKManager.getInstance()
            if (MyDealsSDKManager.isSeriesUpsellActive()) {
                if (currentFragment != null) {
                    currentFragment!!.currentItem = null
                }
                MDUpsellManager.getInstance().resetState()
                showSerialPcuDetail()
            } else {
                showError()
            }
            return
        }
        try {
            // Reads the first SKU. If there is no current product or its SKU list is empty, the
            // exception goes to the catch below and no dialog is shown.
            val productSku = MDUpsellManager.getInstance().currentProduct.skus.get(0) as MDProductFactory.MDSKUInfo?
            if (AppInfo.isSAMonthlyApp()) {
                proceedWithSku(productSku)
                return
            }
            if (MD_UPSELL_TYPE.DYNAMIC == MDUpsellManager.getInstance().productType) {
                // A dynamic product that allows adding another PO, whose first SKU is absent or
                // not a PCA, and that has items or a completed sync, gets the three-way exit
                // dialog instead of the yes/no prompt.
                if (MyDealsSDKManager.shouldShowAddAnotherPo() && (productSku == null || !productSku.isPca)
                        && (DynamicItemManager.getInstance().dynamicItems.size > 0 || MDProductJsonManager.isSynced)) {
                    showExitDialog()
                    return
                }
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.TXT_ARE_YOU_SURE)
            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL)
            val dialog = builder.setPositiveButton(R.string.TXT_YES) { dialogInterface, _ ->
                dialogInterface.dismiss()
                proceedWithSku(productSku)
            }.setNegativeButton(R.string.TXT_NO) { dialogInterface, _ -> dialogInterface.dismiss() }.create()
            dialog.setOnShowListener {
                val color = ContextCompat.getColor(this, R.color.colorPrimary)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color)
            }
            dialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Discards the upsell: the type's photos are cleared from the cart and journal or mask items
     * are reset. A PCA SKU then finishes without a purchase. Any other case unlinks the product
     * and either returns to the series detail or leaves.
     */
    fun proceedWithSku(currentSku: MDProductFactory.MDSKUInfo?) {
        val type = upsellType
        if (type != null) {
            MDCart.getInstance().clearUpsellPhotos(type)
            when (type) {
                MD_UPSELL_TYPE.JOURNAL -> JournalItemManager.getInstance().reset()
                MD_UPSELL_TYPE.MASK -> MaskItemManager.getInstance().clearMaskItems()
                else -> {
                }
            }
        }
        if (currentSku != null) {
            if (currentSku.isPca) {
                finishWithoutPurchase()
                return
            }
        }

        val sdk = MyDealsSDKManager.getInstance()
        if (MyDealsSDKManager.isSeriesUpsellActive()) {
            if (currentFragment != null) {
                currentFragment!!.currentItem = null
            }
            MDUpsellManager.getInstance().resetState()
            MDProductJsonManager.unlinkCurrentProduct()
            showSerialPcuDetail()
        } else {
            MDProductJsonManager.unlinkCurrentProduct()
            showError()
        }
    }

    /**
     * Opens the text editor with an empty message. The progress strip is shown for custom_print
     * and hidden for other types.
     */
    fun showCustomPrintMessage(side: Int, templateId: String?) {
        val isCustomPrint = "custom_print".equals(DynamicPCUManager.getInstance().pcuType)
        if (progressLayout != null) {
            progressLayout!!.visibility = if (isCustomPrint) View.VISIBLE else View.GONE
        }
        setupTextEdit(side, templateId, "")
    }

    /**
     * Picks the title and the editor class for the current type, gives the editor the template and
     * its item, shows it, and then marks the template as edited.
     */
    fun setupTextEdit(side: Int, templateId: String?, message: String?) {
        var title: String? = null
        val titleRes: Int
        if (upsellType == MD_UPSELL_TYPE.MASK) {
            val maskTemplate: MaskTemplate? = MaskTemplateManager.getMaskTemplate(templateId)
            val slot: CaptionSlot? = if (maskTemplate != null) maskTemplate.firstCaptionSlot else null
            if (slot != null) {
                val caption: MDBaseCaption? = MaskItemManager.getInstance().currentMaskItem.firstCaption
                // Mask title: "edit text" when the template's first caption slot has a name or the
                // current mask's first caption has text. With no caption slot at all, it is "add
                // text".
                titleRes = if (!TextUtils.isEmpty(slot.slotName) || caption != null && !TextUtils.isEmpty(caption.str)) {
                    R.string.TXT_MASK_EDIT_TEXT
                } else {
                    R.string.TXT_HC_ADD_TEXT
                }
            } else {
                titleRes = R.string.TXT_HC_ADD_TEXT
            }
        } else {
            titleRes = R.string.TXT_HC_ADD_TEXT
        }
        setTitle(R.id.editor_bar_title, titleRes)
        getmToolbar()!!.setContentInsetsRelative(DeviceUtil.dipToPixels(this, -16f), 0)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        saveButton!!.visibility = View.INVISIBLE
        when (upsellType) {
            MD_UPSELL_TYPE.JOURNAL -> {
                if (textEditFragment == null) {
                    textEditFragment = JournalTextEditFragment()
                }
                // The original item is kept as originalItem, while the editor gets editItem, a
                // separate copy, so the original stays as it was while the user edits.
                val journalTextEditFragment = textEditFragment as JournalTextEditFragment
                journalTextEditFragment.templateId = templateId
                val currentItem = JournalItemManager.getInstance().currentItem
                journalTextEditFragment.originalItem = currentItem
                // the text editor works on a copy of the current journal item
                val editingItem = FileUtil.copy(currentItem, JournalItem.CREATOR)
                editingItem.templateId = currentItem.templateId
                val captions = editingItem.captions
                editingItem.coverId = currentItem.coverId
                editingItem.photos.clear()
                val photos = currentItem.photos
                if (photos != null) {
                    // Each photo is copied separately and keeps its id, slot and any image meta
                    // from the source photo.
                    for (i in 0 until photos.size) {
                        val photo = photos.get(i) as JournalPhoto
                        val photoCopy = FileUtil.copy(photo, JournalPhoto.CREATOR)
                        photoCopy.photoId = photo.photoId
                        val imageMeta: PhotoEditHelperBase.ImageMeta? = photo.imageMeta
                        if (imageMeta != null) {
                            photoCopy.imageMeta = imageMeta
                        }
                        photoCopy.slot = photo.slot
                        editingItem.photos.add(photoCopy)
                    }
                }
                captions.clear()
                val sourceCaptions = currentItem.captions
                if (sourceCaptions != null) {
                    for (i in 0 until sourceCaptions.size) {
                        val caption = (sourceCaptions.get(i) as JournalCaption).copy()
                        captions.add(caption)
                    }
                }
                // Cart items are added to the copy as the same objects, not as copies, so count
                // changes made on them reach the cart.
                editingItem.cartItems.clear()
                val cartItems = currentItem.cartItems
                if (cartItems != null) {
                    for (i in 0 until cartItems.size) {
                        editingItem.cartItems.add(cartItems.get(i) as MDCart.MDCartItem)
                    }
                }
                editingItem.skuKey = currentItem.skuKey
                editingItem.quantity = currentItem.quantity
                journalTextEditFragment.editItem = editingItem
                (textEditFragment as JournalTextEditFragment).side = side
            }

            MD_UPSELL_TYPE.MASK -> {
                if (textEditFragment == null) {
                    textEditFragment = MaskTextEditFragment()
                }
                val maskTextEditFragment = textEditFragment as MaskTextEditFragment
                maskTextEditFragment.templateId = templateId
                maskTextEditFragment.maskItem = MaskItemManager.getInstance().currentMaskItem
            }

            MD_UPSELL_TYPE.DYNAMIC -> {
                // A "custom_message_text" cell selects the custom message editor, and its absence
                // selects the plain dynamic text editor below.
                val cell = DynamicPCUManager.getInstance().uiCellMap.get("custom_message_text") as DynamicUiCell?
                if (cell != null) {
                    val titleParam = cell.titleParams
                    if (textEditFragment == null) {
                        textEditFragment = EditMessageFragment()
                        // Only when the editor is first created for a paid order, the item's first
                        // caption, if any, is passed to EditMessageFragment.propagateCaption.
                        if (isPaymentComplete) {
                            val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                            if (item != null) {
                                item.firstCaption?.let { EditMessageFragment.propagateCaption(it, templateId) }
                            }
                        }
                    }
                    if (nextMenuItem != null) {
                        nextMenuItem!!.isVisible = true
                    }
                    // The Next action becomes visible here, and index 2 colours the edit-note
                    // label primary and the preview label grey.
                    updateTabColors(2)
                    val designerCell: DynamicUiCell? = DynamicDesignerUtil.findDesignerCell()
                    if (titleParam != null && titleParam.visible) {
                        getmToolbar()!!.visibility = View.VISIBLE
                        // Title choice: existing caption text gives the designer cell's title, or
                        // "edit text" when that is empty. Otherwise the title is the cell's own
                        // title, or "add text" when that is empty.
                        if (hasCaptionText(templateId)) {
                            if (designerCell != null) {
                                val designerTitleParam = designerCell.titleParams
                                if (designerTitleParam != null) {
                                    title = designerTitleParam.text
                                }
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = getString(R.string.TXT_MASK_EDIT_TEXT)
                            }
                        } else {
                            title = titleParam.text
                            if (TextUtils.isEmpty(title)) {
                                title = getString(R.string.TXT_HC_ADD_TEXT)
                            }
                        }
                        setTitle(R.id.editor_bar_title, title)
                        if (supportActionBar != null) {
                            supportActionBar!!.setDisplayHomeAsUpEnabled(cell.backParams.visible)
                        }
                    } else {
                        getmToolbar()!!.visibility = View.GONE
                    }
                    val editMessageFragment = textEditFragment as EditMessageFragment
                    editMessageFragment.templateId = templateId
                    editMessageFragment.dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                    editMessageFragment.message = message
                    val dynamicItem = editMessageFragment.dynamicItem
                    // An empty message falls back to the layout's first text slot's default text (kept in slotName).
                    if (TextUtils.isEmpty(message) && dynamicItem != null) {
                        editMessageFragment.message = DynamicPCUManager.getInstance()
                                .getLayout(dynamicItem.templateName, dynamicItem.layoutId).firstTextSlot?.slotName
                    }
                } else {
                    if (textEditFragment == null) {
                        textEditFragment = DynamicTextEditFragment()
                    }
                    // An "edit_text" cell controls the toolbar here. Without one, the toolbar
                    // keeps its earlier state and only the editor's fields are set.
                    val editTextCell = DynamicPCUManager.getInstance().uiCellMap.get("edit_text") as DynamicUiCell?
                    if (editTextCell != null) {
                        val titleParam = editTextCell.titleParams
                        if (titleParam != null && titleParam.visible) {
                            getmToolbar()!!.visibility = View.VISIBLE
                            setTitle(R.id.editor_bar_title,
                                    if (hasCaptionText(templateId)) getString(R.string.TXT_MASK_EDIT_TEXT)
                                    else getString(R.string.TXT_HC_ADD_TEXT))
                            if (supportActionBar != null) {
                                supportActionBar!!.setDisplayHomeAsUpEnabled(editTextCell.backParams.visible)
                            }
                        } else {
                            getmToolbar()!!.visibility = View.GONE
                        }
                    }
                    val dynamicTextEditFragment = textEditFragment as DynamicTextEditFragment
                    dynamicTextEditFragment.templateId = templateId
                    dynamicTextEditFragment.dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                    (textEditFragment as DynamicTextEditFragment).message = message
                }
            }

            else -> {
            }
        }
        // The edited mark is set even when showFragment has nothing to show, as happens for types
        // outside the three handled above.
        showFragment(textEditFragment)
        itemEditedMap[templateId] = true
    }

    /**
     * White toolbar with a light-grey status bar. The standard back arrow and the title are tinted
     * with the given hex colour, or the primary colour when none is given. Any failure is logged
     * and the toolbar keeps whatever was applied before the failure.
     */
    fun applyToolbarTint(activity: BaseActivity, colorString: String?) {
        try {
            DeviceUtil.setWindowStatusBarColor(activity, R.color.text_light_gray)
            activity.getmToolbar()!!.setBackgroundResource(R.color.clrWhite)
            val title: TextView? = activity.getmToolbar()!!.findViewById<TextView>(R.id.editor_bar_title)
            // The arrow and title tint are applied only when this activity has an action bar.
            if (supportActionBar != null) {
                val upArrow = ContextCompat.getDrawable(this, com.facebook.R.drawable.abc_ic_ab_back_material)
                if (!TextUtils.isEmpty(colorString)) {
                    upArrow!!.setColorFilter(ColorUtil.colorWithHexString(colorString), PorterDuff.Mode.SRC_ATOP)
                    title?.setTextColor(ColorUtil.colorWithHexString(colorString))
                } else {
                    upArrow!!.setColorFilter(AppInfo.getResource().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
                    title?.setTextColor(AppInfo.getResource().getColor(R.color.colorPrimary))
                }
                supportActionBar!!.setHomeAsUpIndicator(upArrow)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Default toolbar style: the toolbar is the primary colour, the status bar the dark primary,
     * and the back arrow and title are white. Failures are logged.
     */
    fun applyDefaultToolbarStyle(activity: BaseActivity) {
        try {
            DeviceUtil.setWindowStatusBarColor(activity, R.color.colorPrimaryDark)
            activity.getmToolbar()!!.setBackgroundResource(R.color.colorPrimary)
            if (activity.getSupportActionBar() != null) {
                val upArrow = ContextCompat.getDrawable(this, com.facebook.R.drawable.abc_ic_ab_back_material)
                upArrow!!.setColorFilter(ColorUtil.colorWithHexString("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                supportActionBar!!.setHomeAsUpIndicator(upArrow)
                val title: TextView? = activity.getmToolbar()!!.findViewById<TextView>(R.id.editor_bar_title)
                title?.setTextColor(ColorUtil.colorWithHexString("#ffffff"))
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * True only for dynamic products on screens at most 1280 by 800 pixels that are not PAD_3x4
     * devices. For example, 800x1280 is small and 1080x1920 is not.
     */
    val isSmallDynamicScreen: Boolean
        get() = MDUpsellManager.getInstance().productType == MD_UPSELL_TYPE.DYNAMIC &&
                DeviceUtil.getScreenHeight(this) <= 1280 && DeviceUtil.getScreenWidth(this) <= 800 &&
                DeviceUtil.checkDeviceType(AppInfo.getApplication()) != DeviceUtil.DeviceType.PAD_3x4

    companion object {
        const val DEFAULT_INDEX: Int = 0

        //check the layout has caption text or not
        @JvmStatic
        fun hasCaptionText(templateId: String?): Boolean {
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
            if (dynamicItem.captions.size > 0) {
                val caption = dynamicItem.captions.get(0)
                if (caption != null && !TextUtils.isEmpty(caption.str)) {
                    return true
                }
            }
            val layout = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
            if (layout.textSlots.size > 0) {
                val captionSlot = layout.textSlots.get(0)
                if (captionSlot != null && !TextUtils.isEmpty(captionSlot.slotName)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun hasCollageCanvasSize(): Boolean {
            // True when the PCU configuration has a collage_canvas_size cell. onCreate uses this
            // to decide whether the canvas size step comes before the editor.
            return DynamicPCUManager.getInstance().getUiCell("collage_canvas_size") != null
        }

        @JvmStatic
        fun removeEmptyDynamicItems() {
            val itor = DynamicItemManager.getInstance().dynamicItems.entries.iterator()
            while (itor.hasNext()) {
                val item = itor.next().value as DynamicItem
                if (item.getQuantityFor(item.skuKey) <= 0) {
                    itor.remove()
                } else {
                    val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
                    // An unfilled layout with photo slots sets every referenced cart photo to
                    // count 1. Other items do this only for a first cart item that has an id and a
                    // selected photo with a guid.
                    if (layout.hasPhotoSlots() && !item.filled) {
                        val pcPhotoList: ArrayList<DynamicPhoto> = item.photos
                        for (photoDynamic in pcPhotoList) {
                            val pcPhoto: MDCart.MDCartItem? = MDCart.getInstance().findItemById(photoDynamic.photoId)
                            pcPhoto?.setCount(1, item.skuKey)
                        }
                    } else {
                        val cartItem: MDCart.MDCartItem? = item.firstCartItem
                        if (cartItem != null && !TextUtils.isEmpty(cartItem.itemId)) {
                            val photoInfo = cartItem.selectedPhoto
                            if (photoInfo != null && !TextUtils.isEmpty(photoInfo.guid)) {
                                cartItem.setCount(1, item.skuKey)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun showWelcome(): Boolean {
            return if (DynamicPCUManager.getInstance().getUiCell("designer_reveals") != null) {
                false
            } else {
                val dynamicCell1: DynamicUiCell? = DynamicPCUManager.getInstance().getUiCell("select_designer_welcome")
                (dynamicCell1 ?: DynamicPCUManager.getInstance().getUiCell("designer_welcome")) != null
            }
        }
    }
}
