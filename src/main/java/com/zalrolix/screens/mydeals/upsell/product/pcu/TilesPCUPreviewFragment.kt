/*
 * Drives the tiles preview page on top of DynamicFragment. onCreate puts the cart's items into
 * LiveData. onCreateView binds the layout into the inherited view fields, points the shared
 * DynamicPCUManager at the template and first sku, may take the sku size from the template's first
 * text slot, attaches a TilesPCUContentAdapter and resets the ptpcu files directory. onResume
 * shows the sku's po overlay at most once per instance. The public methods open the photo picker
 * for a tile and keep the buy and no-thanks controls in line with the base class's checks.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.databinding.MdFragmentUpsellTilesPcuPreviewBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.TilesPhotoPickerListener
import com.zalrolix.views.OverlayDialog
import com.zalrolix.views.pcuview.PCUView
import java.io.File
import kotlin.jvm.internal.Ref

class TilesPCUPreviewFragment : DynamicFragment() {
    /**
     * Set only in onCreateView after the upsell check passes; it stays uninitialised when that
     * method returns null.
     */
    lateinit var viewBinding: MdFragmentUpsellTilesPcuPreviewBinding
    val cartItems: MutableLiveData<ArrayList<MDCart.MDCartItem>> = MutableLiveData()
    /**
     * Cleared once the po overlay has been shown, so later resumes of this instance skip it.
     */
    var shouldShowPo = true

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // the photo cart items liveData
        val currentCartItems = MDCart.getInstance().itemsCopy
        cartItems.value = currentCartItems
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        // When the check fails, the method returns no view before any binding or manager state is
        // set up.
        if (!finishIfNoUpsell()) {
            stopOnCreateViewTrace()
            return null
        }

        // viewModel
        viewModel = ViewModelProvider(requireActivity()).get(DynamicFragmentViewModel::class.java)

        // view binding
        viewBinding = MdFragmentUpsellTilesPcuPreviewBinding.inflate(inflater, container, false)
        rootView = viewBinding.root
        noThanksText = viewBinding.txtNothanks
        contentLayout = viewBinding.layoutContent
        purchaseButton = viewBinding.buttonPurchase

        // banner
        bannerLayout = viewBinding.bannerLayout
        bannerImage = viewBinding.imageBanner

        // item, sku
        val uuid = templateId
        // Only the call's effect matters here; its returned item is dropped.
        DynamicItemManager.getInstance().getOrCreateItem(uuid)

        // Always the first sku of the current product, so the product must list at least one.
        skuInfo = MDUpsellManager.getInstance().currentProduct.skus[0]

        // init pcu manager
        val pcuManager = DynamicPCUManager.getInstance()
        // The manager is a shared singleton, and FragmentWidgetListener compares a fragment's sku
        // info against the sku set here.
        pcuManager.currentTemplateId = uuid
        pcuManager.sku = skuInfo.sku

        // update layout parameters
        val template = pcuManager.getTemplate(uuid)
        val genericSlot = template?.layouts?.firstOrNull()?.firstTextSlot
        if (genericSlot != null) {
            // Only a width of exactly 1 is replaced, and only by a wider slot. For example, width
            // 1 with an 8.5 by 11 slot becomes width 8.5 and height 11, while width 4 stays as it
            // is.
            if (skuInfo.width == "1" && genericSlot.width > StringUtil.stringToFloat(
                    skuInfo.width
                )
            ) {
                skuInfo.width = genericSlot.width.toString()
                skuInfo.height = genericSlot.height.toString()
            }
        }

        // prepare recycler view
        val recyclerView = viewBinding.previewRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = TilesPCUContentAdapter(this)
        recyclerView.adapter = adapter

        // With a cell already present, the banner is hidden and marked ready, and both buttons are
        // refreshed at once.
        if (currentCell != null) {
            bannerImage.visibility = View.GONE
            bannerReady = true
            updateBuyButton()
            updateLinkButton()
        }

        // clear the pt pcu cache dir, or create it if it doesn't exist
        val filesDir = AppInfo.getApplication().applicationContext.filesDir
        // The ptpcu folder under the app's files directory starts empty: an existing folder is
        // cleared, otherwise it is created.
        if (filesDir != null) {
            val path = filesDir.absolutePath + "/ptpcu"
            val dir = File(path)
            if (dir.exists() && dir.isDirectory) {
                FileUtil.clearFileDir(dir)
            } else {
                dir.mkdirs()
            }
        }
        stopOnCreateViewTrace()
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Styling is reapplied each time the fragment is shown again, giving the toolbar the same
        // color as the status bar.
        if (!hidden) {
            val activity = upsellActivity as MDUpsellTemplateActivity?
            if (activity is MDUpsellTemplateActivity) {
                activity.applyDefaultToolbarStyle(activity)
            }
            DeviceUtil.setWindowStatusBarColor(
                upsellActivity,
                R.color.order_summary_pt_pcu_text_color
            )
            val baseActivity = upsellActivity as BaseActivity?
            val defaultToolbar = baseActivity?.getmToolbar()
            if (baseActivity != null && defaultToolbar != null) {
                defaultToolbar.setBackgroundColor(
                    ContextCompat.getColor(
                        baseActivity,
                        R.color.order_summary_pt_pcu_text_color
                    )
                )
            }
        }
    }

    override fun refreshAfterChange() {
        // to do nothing
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        skuInfo?.let {
            val poUrl = it.poUrl
            // For example, with a po url set, the first resume shows the overlay and posts
            // show_po. Every later resume skips it because shouldShowPo is then false.
            if (!poUrl.isNullOrEmpty() && shouldShowPo) {
                val dialog: OverlayDialog = object : OverlayDialog(activity, 0) {
                    override fun getServerUrl(): String {
                        // The url is read from skuInfo again when the dialog asks for it, with an
                        // empty string for null.
                        return skuInfo.poUrl ?: ""
                    }
                }
                dialog.setCancelable(true)
                dialog.show()

                shouldShowPo = false
                MDBasePCUActivity.postChoice(
                    MDUpsellManager.getInstance().currentProduct.upsellType,
                    "show_po",
                    false
                )
            }
        }
        stopOnResumeTrace()
    }

    override fun postBannerUpdate(bannerReady: Boolean) {
        // nothing to do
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

    /** The buy button follows the design's readiness. */
    fun updateBuyButton() {
        // Enabled exactly when isUpsellReady is true, so it is disabled again whenever the design
        // stops being ready.
        purchaseButton.isEnabled = isUpsellReady()
    }

    /** A tile's PCU view has shown all its photos: the buy button follows the design's readiness again. */
    fun finishLoadingPCU(view: PCUView) {
        updateBuyButton()
    }

    /**
     * Opens the photo picker for a tile's slot: photo is the tile's current photo (replaced by the
     * pick), null for the add tile (the pick is appended). The strip is redrawn when the picker closes.
     */
    fun onRequestPhotoPicker(photo: DynamicPhoto?, slotName: String?, adapter: TilesListAdapter) {
        val params = SelectPhotoParams()
        params.fromMyDeals = true
        // The current item goes into a mutable holder that is handed to the picker listener along
        // with the photo, slot name and adapter.
        val item = Ref.ObjectRef<DynamicItem>()
        item.element = getCurrentItem()
        // Same picker options as the dynamic designer's picker for this page (auto crop on).
        SelectPhotoPicker.showForMyDeals(activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, params,
            !UpsellInlineHelper.h().upsellEnabled, true, true, false,
            TilesPhotoPickerListener(photoPresenter, item, photo, slotName, Ref.ObjectRef<Any>(), adapter, null))
    }

    /** The no-thanks link shows only where the page offers it. */
    fun updateLinkButton() {
        // shouldShowUpsellLink is overridden to return false here, so the no-thanks text is always
        // hidden on this page.
        noThanksText.visibility = if (shouldShowUpsellLink()) View.VISIBLE else View.GONE
    }

    /** Back on the preview leaves the upsell the way the activity's cancel does. */
    fun onPreviewBackPressed() {
        (activity as? MDUpsellTemplateActivity)?.cancelUpsell()
    }

    override fun shouldShowUpsellLink(): Boolean {
        return false
    }
}
