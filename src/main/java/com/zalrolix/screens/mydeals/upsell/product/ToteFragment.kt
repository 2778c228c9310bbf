/*
 * Drives the tote upsell design screen. onCreateView checks the upsell type, tracks the screen
 * entry, binds the views, starts the banner load and chooses skuInfo from the cart item's slot,
 * the upsell source name or the first SKU. The banner load ends in showImagePager, which reloads
 * the cart items and either posts a refresh for a page already shown or builds a new
 * ImagePagerAdapter from their preview paths. A purchase tap calls isUpsellReady, which writes the
 * quantity into the cart item, sets addingInProgress and registers this fragment with
 * MDUpsellManager. onAdded then sets pendingRefresh, so the next onResume runs resetAfterAdd to
 * unlock the controls and unregister.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fpie.R
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import java.util.ArrayList
import java.util.HashMap

/**
 * The lateinit views are bound only in onCreateView, and only after the upsell type check passes,
 * so later callbacks must not assume they are set when that check failed.
 */
class ToteFragment : MDBaseDesignFragment(), MDUpsellManager.IUpsellAddAndRemoveListener {

    lateinit var quantityText: TextView

    lateinit var chooseQuantityLayout: LinearLayout
    lateinit var chooseQuantityText: TextView
    lateinit var purchaseButton: Button
    lateinit var noThanksText: TextView


    lateinit var bannerLayout: RelativeLayout
    lateinit var bannerImage: ImageView

    /**
     * This list is cleared and refilled in place when the first SKU has active sizes, so it then
     * holds one SKU per size rather than the product's original SKUs.
     */
    lateinit var skuList: MutableList<MDProductFactory.MDSKUInfo>

    lateinit var sizeAndQuantityView: SizeAndQuantityView
    lateinit var qtySquare : QtySquare
    lateinit var sizeItemLayout : ItemLayout


    /**
     * displayPhoto merges this meta only when the touch view's tag equals the current item's
     * photoId, that is, when the view already shows that photo.
     */
    @JvmField var savedImageMeta: PhotoEditHelperBase.ImageMeta? = null

    /**
     * This is true from an isUpsellReady call with a positive quantity until resetAfterAdd. While
     * it is true, setControlsEnabled disables every input and onResume leaves the controls
     * disabled.
     */
    var addingInProgress = false
    /**
     * onAdded sets this flag, and the next onResume consumes it by calling resetAfterAdd and
     * clearing it.
     */
    var pendingRefresh = false
    /**
     * getItems replaces this list each time showImagePager runs, and its preview paths become the
     * pager pages.
     */
    var cartItems: List<MDCart.MDCartItem> = ArrayList()



    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        rootView = inflater.inflate(R.layout.md_fragment_upsell_tote, container, false)
        rootView.setBackgroundColor(Color.WHITE)
        // On a type mismatch the activity is finished and the bare view is returned, so skuList,
        // skuInfo and the views stay unset. onResume guards against this through qtySquare.
        if (!isUpsellTypeMatch()) {
            activity?.finish()
            stopOnCreateViewTrace()
            return rootView
        }

        val params = HashMap<String, String>()
        // The source is mydeals_drawer when the upsell came from the drawer and mydeals_after_pcu
        // otherwise.
        val source: String = if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().upsellFromInternal)) "mydeals_drawer" else "mydeals_after_pcu"
        params["source"] = source
        TrackRepository.trackEnterScreenWithParams("design_tote", params, null)

        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout)
        viewPager = rootView.findViewById(R.id.pager)
        quantityText = rootView.findViewById(R.id.choose_quantity)
        chooseQuantityText = rootView.findViewById(R.id.choose_quantity_text)
        purchaseButton = rootView.findViewById(R.id.button_purchase)
        noThanksText = rootView.findViewById(R.id.txt_nothanks)


        bannerImage = rootView.findViewById(R.id.image_banner)
        // overlayView and bannerImage refer to the same banner view.
        overlayView = rootView.findViewById(R.id.image_banner)
        bannerLayout = rootView.findViewById(R.id.banner_layout)
        DeviceUtil.setContentWidth(bannerLayout, activity)

        // When the banner URL is empty, showImagePager runs right here, before skuList and skuInfo
        // below are assigned.
        loadBanner()

        // The !! throws if the current product has no skus. selectedItems reads skuList[0], so
        // this must be assigned before the size check.
        skuList = MDUpsellManager.getInstance().currentProduct.skus!!
        //If there are size items, rebuild the SKU list from them
        var productList = selectedItems
        // The sizes are read once from the original first SKU. For example, two active sizes turn
        // skuList into exactly those two SKUs, each looked up synchronously, and a lookup
        // returning null throws.
        if (productList.isNotEmpty()) {
            skuList.clear()
            for (item in productList) {
                skuList.add(SkuHelper.getSkuSync(item.sku)!!)
            }
        }

        val cartItem = currentItem
        if (cartItem != null) {
            val sizeList = cartItem.getSlotsForType(MDUpsellManager.getUpsellProductType())
            // The cart's first slot for the upsell product type picks the SKU with the same sku
            // string. If no SKU matches, skuInfo is not assigned in this branch.
            if (sizeList.isNotEmpty()) {
                for (sku in skuList) {
                    if (TextUtils.equals(sizeList[0], sku.sku)) {
                        skuInfo = sku
                        break
                    }
                }
            } else {
                //If there is an upsell source sku configured for this product, try to use it
                var sourceSizeLabel = MDUpsellManager.getInstance().upsellSourceName
                // An empty or null source name falls back to the first SKU. Any other name is
                // passed to UpsellInlineHelper.g for skuInfo.
                if (TextUtils.isEmpty(sourceSizeLabel)) {
                    //Otherwise use the first supported SKU
                    skuInfo = skuList[0]
                } else {
                    skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(sourceSizeLabel)
                }
            }
        } else {
            //If there is an upsell source sku configured for this product, try to use it
            var sourceSizeLabel = MDUpsellManager.getInstance().upsellSourceName
            // With no cart item, the same source-name fallback applies.
            if (TextUtils.isEmpty(sourceSizeLabel)) {
                //Otherwise use the first supported SKU
                skuInfo = skuList[0]
            } else {
                skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(sourceSizeLabel)
            }
        }

        sizeAndQuantityView = rootView.findViewById(R.id.size_and_qty)
        // The quantity square and the size list come from the binding of SizeAndQuantityView, so
        // they exist even when that view is hidden.
        qtySquare = sizeAndQuantityView.binding.qty
        sizeItemLayout = sizeAndQuantityView.binding.size

        //If there are size items, show the size and quantity picker
        productList = selectedItems
        // With sizes, the combined picker replaces chooseQuantityLayout and is initialised with
        // the tote plurals and a max of 15.
        if (productList.size > 0) {
            sizeAndQuantityView.visibility = View.VISIBLE
            chooseQuantityLayout.visibility = View.GONE
            var qtyInfo = QtyInfo(plurals = R.plurals.tote, max = 15)
            sizeAndQuantityView.init(productList, qtyInfo)

            //Find the index of item with upsell sku
            var index = 0
            for (item in productList) {
                if (TextUtils.equals(item.sku, skuInfo.sku)) {
                    index = productList.indexOf(item)
                    var qtyLayout = rootView.findViewById<RelativeLayout>(R.id.layout_content)
                    var qtyParams = qtyLayout.layoutParams as RelativeLayout.LayoutParams
                    // A chosen SKU whose sku string contains "18" scales the content layout to
                    // 1.05, and any other SKU scales it to 1.01.
                    if (skuInfo.sku!!.contains("18")) {
                        qtyLayout.scaleX = 1.05f
                        qtyLayout.scaleY = 1.05f
                    } else {
                        qtyLayout.scaleX = 1.01f
                        qtyLayout.scaleY = 1.01f
                    }
                    qtyLayout.layoutParams = qtyParams
                    qtyLayout.layoutParams = qtyParams
                    break
                }
            }
            sizeItemLayout.setChecked(index)
            // The size list reports selection changes to a ToteItemListener bound to this
            // fragment.
            sizeItemLayout.selectChangedListener = ToteItemListener(this)
        } else {
            sizeAndQuantityView.visibility = View.GONE
            chooseQuantityLayout.visibility = View.VISIBLE
        }
        updateQuantityView()

        if (cartItem != null) {
            // The plain quantity field starts at the cart's count for the chosen SKU, before
            // removeFinish is called with that SKU.
            quantityText.text = cartItem.getSizeCount(skuInfo.sku).toString()
            cartItem.removeFinish(skuInfo.sku)
        }
        // Assigning flags replaces all paint flags with underline alone, which clears
        // anti-aliasing, so it is switched back on next.
        noThanksText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        noThanksText.paint.isAntiAlias = true

        //Only show no thanks button when choose products page after PCU is shown
        if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.visibility = View.VISIBLE
        }
        // The no-thanks text gets ToteClickListener mode 1, while the quantity view gets mode 0 in
        // updateQuantityView.
        noThanksText.setOnClickListener(ToteClickListener(this, 1))
        purchaseButton.setOnClickListener(AddOrderClickListener(this))
        // A non-empty designButtonName overrides the button label from the layout.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.text = designButtonName
        }

        stopOnCreateViewTrace()
        return rootView
    }

    /**
     * Returns 78 when Localize reports the US and 120 otherwise. displayPhoto passes this value to
     * createSizeDescription.
     */
    override fun getBaseDpi(): Int {
        return if (Localize.isUS()) {
            78
        } else {
            120
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // qtySquare is unset only when onCreateView left early, and then no view is touched.
        if (!this::qtySquare.isInitialized) {
            stopOnResumeTrace()
            return
        }
        // Purchase is enabled only when a cart item exists. While an add is in progress, the
        // controls keep the disabled state that setControlsEnabled gave them.
        if (!addingInProgress) {
            chooseQuantityLayout.isEnabled = true
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            qtySquare.isEnabled = true
            purchaseButton.isEnabled = currentItem != null
        }
        updateQuantityView()
        // resetAfterAdd runs once per onAdded, because the flag is cleared right after.
        if (pendingRefresh) {
            resetAfterAdd()
            pendingRefresh = false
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

    override fun onDestroy() {
        // The listener is cleared only if the manager still points at this fragment, so a listener
        // registered by another screen is left alone.
        if (MDUpsellManager.getInstance().addAndRemoveListener === this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null
        }
        super.onDestroy()
    }

    /**
     * A URL ending in jpg, jpeg or png loads straight into the banner image with a
     * ToteItemListener callback. Any other non-empty URL is fetched as JSON for
     * BannerJsonCallback, which ends in showImagePager. A null result from applyBannerTopMargin
     * counts as empty.
     */
    fun loadBanner() {
        val product = MDUpsellManager.getInstance().currentProduct
        var url = applyBannerTopMargin(product, bannerImage)?.bannerUrlValue
        if (!TextUtils.isEmpty(url)) {
            // The suffix test is case-sensitive, so a URL ending in PNG takes the JSON path.
            if (url!!.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(url, bannerImage, ToteItemListener(this))
            } else {
                //The banner url points to a JSON description of a live banner
                val apiStores = ApiClient.getService(ApiStores::class.java)
                val call = apiStores.getJSONFromUrl(url)
                ApiClient.request(call, BannerJsonCallback(this))
            }
        } else {
            showImagePager()
        }
    }

    /**
     * getItems refreshes currentItem and cartItems first. An out-of-range pageIndex resets to 0,
     * for example index 2 with two items, or any index with no items.
     */
    fun showImagePager() {
        getItems()
        if (pageIndex >= cartItems.size) {
            updatePageIndex(0)
        }
        //If a cart item already exists and its page is present, refresh instead of rebuilding the pager
        if (currentItem != null) {
            // A page tagged select_size_image_container followed by pageIndex means the pager
            // already shows it. A FragmentRefreshTask is then posted and the adapter is kept, so
            // the edited photo is not rebuilt.
            if (viewPager != null && viewPager.findViewWithTag<ViewGroup>("select_size_image_container$pageIndex") != null) {
                viewPager.post(FragmentRefreshTask(this, 1))
                return
            }
        }
        val imageList = ArrayList<String>()
        val list = cartItems
        for (i in list.indices) {
            val item = list[i]
            val url = item.previewPath
            imageList.add(url)
        }
        // The pager pages follow cartItems order, one preview path per item, and the pager then
        // moves to pageIndex.
        viewPager.adapter = ImagePagerAdapter(imageList)
        viewPager.currentItem = pageIndex
        viewPager.setBackgroundColor(0xFF0000)
        viewPager.setBackgroundResource(R.drawable.empty)
    }


    /**
     * Falls back to the manager's cart item when none is held, then removes the chosen SKU's slot
     * from it. The !! throws if there is still no item. It then clears addingInProgress before
     * setControlsEnabled, so the controls come back enabled, and unregisters from the manager.
     */
    fun resetAfterAdd() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
        val item = currentItem
        val skuInfo = this.skuInfo
        if (skuInfo != null) {
            item!!.removeSlot(skuInfo.sku)
        }
        addingInProgress = false
        setControlsEnabled()
        updateNoThanksState()
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    /** Size items of the first SKU */
    val selectedItems: List<ItemInfo>
        get() = skuList[0].activeSizes

    /**
     * Sums the current item's count over every SKU in skuList. For example, counts 2 and 0 give 2,
     * which reports onRemoved(true) and leaves the text as it is. A total of 0, or no item, resets
     * the text to TXT_NO_THANKS and reports onRemoved(false).
     */
    fun updateNoThanksState() {
        val item = currentItem
        var count = 0
        if (item != null) {
            for (info in skuList) {
                count += item.getSizeCount(info.sku)
            }
        }
        if (count > 0) {
            addRemoveListener.onRemoved(true)
            return
        }
        noThanksText.setText(R.string.TXT_NO_THANKS)
        addRemoveListener.onRemoved(false)
    }

    fun updateQuantityView() {
        // The click target is the binding's quantity view when sizes exist and
        // chooseQuantityLayout otherwise.
        val view: View = if (selectedItems.size > 0) sizeAndQuantityView.binding.qty else chooseQuantityLayout
        try {
            val item = currentItem
            if (item != null) {
                val count = item.getSizeCount(skuInfo.sku)
                // A zero count leaves qtySquare at its previous value. Any exception while reading
                // the count is logged, and the click listener is still attached.
                if (count > 0) {
                    qtySquare.setQuantity(count)
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        view.setOnClickListener(ToteClickListener(this, 0))
    }

    /**
     * Every input follows !addingInProgress, including the first pager frame and its touch view.
     * When layouts is null or its first slot is empty, the exception is only logged and the other
     * controls keep their new state.
     */
    fun setControlsEnabled() {
        if (!addingInProgress) {
            purchaseButton.isEnabled = true
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            chooseQuantityLayout.isEnabled = true
            qtySquare.isEnabled = true
            try {
                layouts!![0]!!.isEnabled = true
                layouts!![0]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
                return
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                return
            }
        }
        purchaseButton.isEnabled = false
        quantityText.isEnabled = false
        chooseQuantityText.isEnabled = false
        chooseQuantityLayout.isEnabled = false
        qtySquare.isEnabled = false
        try {
            layouts!![0]!!.isEnabled = false
            layouts!![0]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
            return
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            return
        }
    }


    //////////////////////////////// MDUpsellManager.IUpsellAddAndRemoveListener ///////////////////////

    override fun onAdded() {
        // This only records that a refresh is due, and the work happens in the next onResume.
        // currentItem is replaced only when the manager holds a cart item.
        pendingRefresh = true
        if (MDUpsellManager.getInstance().cartItem != null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onRemoved(needRemove: Boolean) {
        // no op
    }

    ///////////////////////////////////////////////////////////////////////////


    override fun displayPhoto(info: MDProductFactory.MDSKUInfo, bitmap: Bitmap?, layout: ViewGroup?, layoutParams: ViewGroup.LayoutParams?,
                               touchView: ImageTouchView?, needRefresh: Boolean, photoParams: DisplayPhotoParams? ) {
        val skuInfo = this.skuInfo
        // The size description is built from skuInfo. Its third argument is height times width, so
        // a width of 16 and a height of 16 give 256.
        val frameWidth = skuInfo.width.toFloat()

        var sizeDesc = BaseSizeTypesHelper.createSizeDescription(
            "ToteSize",
            (skuInfo.height.toFloat() * frameWidth).toInt(),
            Math.round(skuInfo.width.toFloat()),
            Math.round(skuInfo.height.toFloat()),
            skuInfo.width.toFloat(),
            skuInfo.height.toFloat(),
            getBaseDpi()
        )

        // The helper relates the size frame, the layout's pixel size and the bitmap dimensions.
        // currentItem, layoutParams and bitmap must be non-null or the !! throws.
        val editHelper: MDPhotoEditHelper = currentItem!!.createEditHelperWithFrame(
            sizeDesc.name,
            SizeF(sizeDesc.width, sizeDesc.height),
            SizeF(layoutParams!!.width.toFloat(), layoutParams.height.toFloat()),
            PhotoEditHelperBase.BitmapObject(
                bitmap!!.width,
                bitmap.height,
                4
            )
        )

        //If the size already has a saved meta, merge and fit the image
        val skuMeta: PhotoEditHelperBase.ImageMeta? = currentItem?.getSizeMeta(this.skuInfo.sku)
        if (skuMeta != null) {
            editHelper.mergeMeta(skuMeta)
            editHelper.fitImageToFrame()
        }
        // The saved meta is merged second, after any size meta, and only when this touch view was
        // last tagged with the current photoId. A null touchView throws here whenever
        // savedImageMeta is set.
        if (savedImageMeta != null && touchView!!.tag != null && touchView.tag.equals(
                currentItem!!.photoId
            )
        ) {
            editHelper.mergeMeta(savedImageMeta!!)
            editHelper.fitImageToFrame()
        }
        setupTouchView(touchView, editHelper, layout, layoutParams)
        // Tagging the view with the photoId lets the next call recognise the same photo and apply
        // savedImageMeta.
        touchView!!.tag = currentItem!!.photoId
    }

    override fun isUpsellReady(): Boolean {
        val item = currentItem
        val skuInfo = skuInfo
        val selectedItems = selectedItems
        // The quantity comes from qtySquare when sizes exist and is parsed from quantityText
        // otherwise. Non-numeric text throws, and AddOrderClickListener tracks that as
        // doAddOrderError.
        val qty: Int = if (selectedItems.size > 0) {
            qtySquare.info.qty
        } else {
            quantityText.text.toString().toInt()
        }
        // Only a positive quantity writes the size into the cart item, using the mask helper of
        // the first frame's touch view, and locks the controls. A zero quantity skips this, but
        // the no-thanks state is still updated and the fragment still registers as the listener.
        if (qty > 0) {
            val touchView = layouts!![0]!!.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
            item!!.setSizeWithHelper(skuInfo.sku, qty, touchView.maskHelper)
            addingInProgress = true
            setControlsEnabled()
        }
        updateNoThanksState()

        MDUpsellManager.getInstance().addAndRemoveListener = this

        // Returns true whenever no exception is thrown.
        return true
    }


    override fun isLowResolution(sizeLabel: String?, item: MDCart.MDCartItem?, meta: PhotoEditHelperBase.ImageMeta?): Boolean {
        var label = sizeLabel
        // When sizes exist, the chosen SKU's size label replaces the label passed in, and the
        // check uses a shrink index of 1.
        if (selectedItems.size > 0) {
            label = skuInfo!!.getSizeLabel()
        }
        return isLowResolutionAt(label, item, meta, 1)
    }

    override fun isLowResolutionAt(sizeLabel: String?, item: MDCart.MDCartItem?, meta: PhotoEditHelperBase.ImageMeta?, shrinkIndex: Int): Boolean {
        var label = sizeLabel
        // The same label replacement is applied before delegating, so direct callers also get the
        // chosen SKU's label.
        if (selectedItems.size > 0) {
            label = skuInfo!!.getSizeLabel()
        }
        return super.isLowResolutionAt(label, item, meta, shrinkIndex)
    }

    override fun getItems(): List<MDCart.MDCartItem?> {
        // currentItem is refreshed from the manager as a side effect, and showImagePager relies on
        // this.
        currentItem = MDUpsellManager.getInstance().cartItem
        @Suppress("UNCHECKED_CAST")
        cartItems = MDBaseUpsellFragment.getSelectedCartItems() as List<MDCart.MDCartItem>
        return cartItems
    }


    override fun displayTemplate(layout: ViewGroup?, template: PhotoFrameTemplate?, margin: Int, borderWidth: Int, index: Int, photoParams: DisplayPhotoParams?) {
        if (layout == null) {
            return
        }
        //Template index of the checked size: 0 for 16x16, 1 for 18x18
        var sizeIndex = -1
        try {
            // sizeIndex stays -1 when sizeItemLayout is unset, when nothing is checked, or when
            // the checked name contains neither label. The test ignores case.
            if (this::sizeItemLayout.isInitialized && sizeItemLayout.checkedItem != null) {
                val itemInfo = sizeItemLayout.checkedItem!!
                if (itemInfo.name.lowercase()
                        .contains("16x16")
                ) {
                    sizeIndex = 0
                } else if (itemInfo.name.lowercase()
                        .contains("18x18")
                ) {
                    sizeIndex = 1
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

        val frameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, null, MDUpsellManager.getInstance().currentProduct.upsellType, sizeIndex)

        // US layouts are scaled up to 1.02.
        if (Localize.isUS()) {
            layout.scaleX = 1.02f
            layout.scaleY = 1.02f
        }

        //The box contains the background, loading image and add image button. It is initially invisible, and will be shown once template 
        //background is loaded to avoid background flash 
        val box = layout.findViewById<ViewGroup>(R.id.select_size_box)
        val loading = layout.findViewById<ProgressBar>(R.id.loading)
        val bgFrame = box.findViewById<FrameLayout>(R.id.temp_bg_frame)
        // The usable area is the measured size minus margin and border on both sides. For example,
        // a width of 1000 with margin 20 and border 5 gives 950.
        val frameWidth = layout.measuredWidth - 2 * margin - 2 * borderWidth
        val frameHeight = layout.measuredHeight - 2 * margin - 2 * borderWidth
        var pWidth: Float
        var pHeight: Float
        // A wide template uses the smaller side as its width and keeps its aspect ratio. For
        // example, origin 200x100 in a 950x800 area gives 800x400.
        if (frameTemplate.originX > frameTemplate.originY) {
            pWidth = minOf(frameWidth, frameHeight).toFloat()
            pHeight = frameTemplate.originY * pWidth / frameTemplate.originX
        } else {
            pHeight = frameHeight.toFloat()
            pWidth = pHeight * frameTemplate.originX
            if (pWidth > frameTemplate.originY * frameWidth.toFloat()) {
                pWidth = frameWidth.toFloat()
                pHeight = frameTemplate.originY * pWidth / frameTemplate.originX
            } else {
                pWidth = pHeight * frameTemplate.originX / frameTemplate.originY
            }
        }

        //Remove the existing photo view
        for (cc in 0 until bgFrame.childCount) {
            val childView = bgFrame.getChildAt(cc)
            if (childView.javaClass == CustomPhotoView::class.java) {
                bgFrame.removeView(childView)
                break
            }
        }
        val boxParams = box.layoutParams as FrameLayout.LayoutParams
        boxParams.width = (pWidth + 2 * borderWidth).toInt()
        boxParams.height = (pHeight + 2 * borderWidth).toInt()
        box.layoutParams = boxParams
        // ratio converts template origin units into pixels, and the frame rectangle and safe-area
        // margins are scaled by it.
        val ratio = pWidth / frameTemplate.originX
        val tempBg = layout.findViewById<ImageView>(R.id.select_size_tshirt_bg)
        // The safe area scales the frame by the SKU's safe area over its size. For example, a
        // frame 100 wide at ratio 4 is 400, and with safeAreaX 1 of width 16 this gives 25.
        var safeAreaMaigin = ((frameTemplate.frame.width() * ratio).toDouble() * skuInfo.safeAreaX / skuInfo.width.toFloat()).toFloat()
        var safeAreaVMaigin = ((frameTemplate.frame.height() * ratio).toDouble() * skuInfo.safeAreaY / skuInfo.height.toFloat()).toFloat()
        if (!Localize.isUS()) {
            safeAreaMaigin = 0f
            safeAreaVMaigin = 0f
        }
        box.visibility = View.GONE
        loading.visibility = View.VISIBLE
        // A newly created layouts array has one slot, so only index 0 can be stored in it further
        // down.
        if (layouts == null) {
            layouts = arrayOfNulls(1)
        }

        MDResourceHelper.getInstance().loadImageFullSize(
            frameTemplate.imageUrl,
            tempBg,
            ProductUpsellCallback(
                4,
                box,
                loading
            )
        )
        tempBg.scaleType = ImageView.ScaleType.CENTER_CROP

        // The photo frame covers the scaled frame rectangle plus the safe margin on each side, and
        // it is shifted up and left by that margin.
        val bgParams = FrameLayout.LayoutParams(
            (2 * safeAreaMaigin + ratio * frameTemplate.frame.width()).toInt(),
            (2 * safeAreaVMaigin + ratio * frameTemplate.frame.height()).toInt()
        )
        bgParams.leftMargin = (ratio * frameTemplate.frame.left - safeAreaMaigin).toInt()
        bgParams.topMargin = (ratio * frameTemplate.frame.top - safeAreaVMaigin).toInt()
        bgParams.gravity = Gravity.TOP or Gravity.LEFT
        bgFrame.visibility = View.GONE
        val touchView = layout.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
        touchView.visibility = View.VISIBLE
        setFrameQuad(touchView, frameTemplate, ratio)
        // The touch view's parent becomes this page's frame in layouts. isUpsellReady and
        // setControlsEnabled read slot 0.
        val frame = touchView.parent as LinearLayout
        layouts!![index] = frame
        frame.visibility = View.VISIBLE
        frame.layoutParams = bgParams
        // With a cart item the frame cannot be tapped. Without one it is enabled so a photo can be
        // added.
        if (currentItem != null) {
            frame.isEnabled = false
            frame.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
        } else {
            frame.isEnabled = true
            frame.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
        }
        // Only the first page goes on to show the add-photo placeholder or the existing photo.
        if (index != 0)
            return

        // With no cart item, the frame shows the add-photo drawable and a tap is handled by
        // CartActionListener with code 13.
        if (currentItem == null) {
            val frameLayout = touchView.parent as LinearLayout
            frameLayout.setBackgroundColor(0)
            touchView.setImageResource(R.drawable.pcu_add_photo)
            frameLayout.findViewById<View>(R.id.txt_add_image).visibility = View.INVISIBLE
            val txt = frameLayout.findViewById<TextView>(R.id.txt_add_image)
            txt.text = ""
            layouts!![0]!!.isEnabled = true
            layouts!![0]!!.setOnClickListener(
                CartActionListener(
                    this,
                    layout,
                    touchView,
                    bgParams,
                    13
                )
            )
            layout.findViewById<View>(R.id.txt_add_image).visibility = View.VISIBLE
        } else {
            // With a cart item, the existing photo is drawn through displayTemplatePhoto with the
            // second loading indicator.
            val loading2 = layout.findViewById<ProgressBar>(R.id.loading2)
            displayTemplatePhoto(layout, touchView, loading2, bgParams, false, false, null)
        }
    }

    override fun refreshPager() {
        // The base refresh is followed by a banner reload, which again ends in showImagePager.
        super.refreshPager()
        loadBanner()
    }

    /**
     * Does nothing unless the current page exists and its image view holds a drawable. The cast
     * throws for any drawable that is not a BitmapDrawable.
     */
    fun refreshPhotoFrame(photoDisplayParams: DisplayPhotoParams?) {
        val ctr = viewPager.findViewWithTag<ViewGroup>("select_size_image_container$pageIndex")
        if (ctr != null) {
            //Photo exists
            val imgView = ctr.findViewById<ImageView>(R.id.select_size_tshirt_add_image)
            val imgDrawable = imgView.drawable
            if (imgDrawable != null) {
                val bitmap = (imgDrawable as BitmapDrawable).bitmap
                if (bitmap != null) {
                    var index = -1
                    // Unlike in displayTemplate, an unset sizeItemLayout or a missing checked item
                    // throws here. The exception is logged and the index is left at -1.
                    try {
                        val itemInfo = sizeItemLayout.checkedItem!!
                        if (itemInfo.name.lowercase()
                                .contains("16x16")
                        ) {
                            index = 0
                        } else if (itemInfo.name.lowercase()
                                .contains("18x18")
                        ) {
                            index = 1
                        }
                    } catch (e: java.lang.Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                    val photoFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(
                        bitmap,
                        null,
                        MDUpsellManager.getInstance().currentProduct.upsellType,
                        index
                    )
                    // The page is redrawn with the current pager position as its index.
                    displayTemplate(
                        ctr,
                        photoFrameTemplate,
                        margin,
                        borderWidth,
                        viewPager.currentItem,
                        null
                    )
                }
            }
        }
    }

    companion object {
        const val NO_INDEX = 0
    }



}
