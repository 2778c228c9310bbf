package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fpie.R
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.utils.drawableToFile
import com.zalrolix.views.StaggeredRecyclerViewContainer
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter
import com.zalrolix.views.dialog.entity.BlanketEntity
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A fragment that displays the size selection interface for a dynamic collage canvas.
 *
 * This fragment extends [DynamicFragment] and shows the available size options
 * as selectable cards with their price and dimensions. The canvas preview is
 * scaled according to the selected option.
 *
 * Key features:
 * - Displays one selectable card per size option
 * - Shows price and dimensions for each size option
 * - Integrates with analytics for tracking user interactions
 */
class DynamicCollageCanvasSizeFragment : DynamicFragment() {
    @JvmField var sizeAdapter: DynamicSizeAdapter? = null
    var containerLayout: LinearLayout? = null
    /**
     * Index of the chosen size in sizeEntities; -1 means none chosen yet. applyCanvasScale scales
     * for 0 and 1 and resets later indexes to full scale; -1 leaves the preview scale untouched.
     */
    @JvmField var canvasSizeType = -1
    var sizeEntities: ArrayList<BlanketEntity>? = null

    /**
     * Called when the fragment is attached to its context.
     * Retrieves the canvas size cell from the DynamicPCUManager.
     *
     * @param context The context to which the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // designerCell and currentCell point to the same "collage_canvas_size" cell. It is looked
        // up on attach, so it is set before onCreateView runs.
        this.designerCell = DynamicPCUManager.getInstance().getUiCell("collage_canvas_size")
        this.currentCell = this.designerCell
    }

    /**
     * Creates and initializes the view for this Fragment.
     *
     * Sets up the purchase button listener and the size selection list.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, viewGroup, bundle)

        // Early return if the base view couldn't be created
        if (view == null) {
            return null
        }

        // Click listener on the purchase button that handles photo selection and add-to-order tracking
        val addToCartClickListener = object : NoDoubleClickListener() {
            override fun onDebouncedClick(v: View) {
                // The placeholder is added and the data file saved before either branch, so the
                // photo picker and the purchase checks both see the saved state.
                if (getCurrentItem().photos.isEmpty()) {
                    addPhotoFromFile(drawableToFile(requireContext(), R.drawable.icon_fp))
                }

                // Save any changes to the data file
                MDProductJsonManager.saveToJson()

                // If reveals are shown, prompt user to select a photo
                if (this@DynamicCollageCanvasSizeFragment.revealsShown) {
                    // While reveals are shown, the button only opens photo selection; both exits
                    // return before the purchase checks below.
                    photoPresenter.selectPhoto(null, photoListener)

                    // Track analytics for McProduct if applicable
                    if (UpsellInlineHelper.z(McUtils.getInstance())) {
                        val params = hashMapOf<String, Any?>("screen_id" to "dynamic_designer")
                        params["activity_name"] = McUtils.getInstance().getActivityName()
                        TrackRepository.trackEventWithExtras("click_select_photo_mcproduct", params, null)
                        return
                    }
                    return
                }

                // Terms are tried left to right and stop at the first true one, so validatePhotos,
                // checkCaptionEdits and handlePurchaseClick run only when the earlier terms pass.
                // The add-to-order events fire only when one term stops the chain, including
                // handlePurchaseClick returning false.
                if (this@DynamicCollageCanvasSizeFragment.showBuyMoreDialog() || !this@DynamicCollageCanvasSizeFragment.validatePhotos() || this@DynamicCollageCanvasSizeFragment.checkCaptionEdits() || !this@DynamicCollageCanvasSizeFragment.handlePurchaseClick()) {
                    // Track analytics for McProduct if applicable
                    if (UpsellInlineHelper.z(McUtils.getInstance())) {
                        val params = hashMapOf<String, Any?>("screen_id" to "dynamic_designer")
                        params["activity_name"] = McUtils.getInstance().getActivityName()
                        TrackRepository.trackEventWithExtras("click_add_to_order_mcproduct", params, null)
                    }

                    // Check for series upsell type and track specific analytics event
                    if (MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().currentProduct.pcuName)) {
                        // Sent for series upsell types whether or not the McProduct event above
                        // was sent.
                        AmplitudeEventHelper.sendAmplitudeEvent("Frames.Designer.AddtoOrder.Click")
                    }
                }
            }
        }
        this.purchaseButton?.setOnClickListener(addToCartClickListener)

        // Setup container for size options
        this.containerLayout = rootView.findViewById(R.id.LinearLayout_recyclerview_container)
        this.containerLayout?.setVisibility(View.VISIBLE)

        // Build the size entities from product configuration
        this.sizeEntities = buildSizeEntities()

        // Create and configure the staggered recycler view container
        val recyclerViewContainer = StaggeredRecyclerViewContainer(context)
        // The adapter shares the sizeEntities list. The column count below comes from a second
        // build of the same supportProducts, one column per product, so three products give three
        // columns.
        this.sizeAdapter = DynamicSizeAdapter(getContext(), sizeEntities)

        // One column per size option
        recyclerViewContainer.setColumns(buildSizeEntities().size)
        recyclerViewContainer.setAdapter(this.sizeAdapter)
        this.containerLayout?.addView(recyclerViewContainer)

        // Check if there's already an item in DynamicItemManager that has a selected size
        val dynamicItem: DynamicItem? = DynamicItemManager.getInstance().getOrCreateItem((this.templateId))
        // Restores an earlier choice: the first entity whose SKU equals the item's skuKey becomes
        // selected. With no match, canvasSizeType stays -1 while the adapter still highlights
        // position 0.
        if ((dynamicItem != null && sizeEntities != null)) {
            for (i in sizeEntities!!.indices) {
                if (TextUtils.equals(sizeEntities!!.get(i).skuInfo.sku, dynamicItem.skuKey)
                ) {
                    // Initialize the adapter with this selected index
                    sizeAdapter?.let {
                        it.selectedPosition = i
                        it.notifyDataSetChanged()
                    }
                    // Initialize the canvas size type to match the selected item
                    canvasSizeType = i
                    break
                }
            }
        }

        return rootView
    }

    /**
     * Builds the list of size entities for the UI.
     * Calculates pricing information for each size option, taking into account
     * the free deluxe canvas offer.
     *
     * @return An ArrayList of BlanketEntity objects representing the size options
     */
    fun buildSizeEntities(): ArrayList<BlanketEntity> {
        // One entity per supported product, in the same order, so an entity's index is the
        // position used by canvasSizeType and the adapter. An empty supportProducts gives an empty
        // list.
        val entities: ArrayList<BlanketEntity> = ArrayList<BlanketEntity>()
        val supportProducts = MDUpsellManager.getInstance().currentProduct.skus

        // Process each supported product to create size options
        for (i in supportProducts.indices) {
            val entity = BlanketEntity()
            var productSKUInfo = supportProducts.get(i)

            // Handle cart sync or add another item scenarios using different product info
            if (MDProductJsonManager.cartSyncPending || MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed || McRibDeluxeDataHelper.getInstance()
                    .dynamicEnabled
            ) {
                // In these modes each size is swapped for the SKU info found by
                // addAnotherProductId. Price, subtitle and skuInfo below all come from the swapped
                // SKU.
                productSKUInfo = SkuHelper.getSkuSync(productSKUInfo.addAnotherProductId)!!
            }

            // Calculate pricing information
            val fmPrice =
                getSkuPrice(MDUpsellManager.getInstance().upsellSourceName) // Base product price
            // fmPrice is the upsell source's price and is the same on every pass; fdPrice is this
            // size's own price.
            val fdPrice =
                getSkuPrice(productSKUInfo.sku) // Current size price

            // Determine display text based on pricing logic
            if (McUtils.getMcRibDeluxeModel()?.isHasFreeDeluxeCanvas() == true) {
                // With the free deluxe canvas, a size priced the same as the base is shown as
                // free, whatever the amount.
                if (fmPrice == fdPrice) {
                    // Both prices equal = free
                    entity.displayName = FPLocalize.getString(R.string.free)
                } else {
                    if (getSkuPrice((productSKUInfo.sku)) <= 0.0f) {
                        // Special case for price <= 0
                        entity.displayName = FPLocalize.getString(R.string.free)
                    } else {
                        // Calculate price difference using precise decimal arithmetic
                        var showPrice = getSkuPrice(productSKUInfo.sku)
                        // Decimals are built from each float's string form so the subtraction is
                        // exact: 49.99 minus 29.99 gives 20.00, where float arithmetic could leave
                        // a trailing error.
                        val base = BigDecimal(fmPrice.toString())
                        val selected = BigDecimal(showPrice.toString())

                        // Use the difference to the base price when the free deluxe canvas applies or the prices differ
                        if (McUtils.getMcRibDeluxeModel()?.isHasFreeDeluxeCanvas() == true || fmPrice != showPrice
                        ) {
                            // The card shows only the extra cost over the base. A base of 29.99
                            // and a size of 49.99 show 20.00; a size cheaper than the base gives a
                            // negative result, which is shown as free below.
                            showPrice = selected.subtract(base).toFloat()
                        }

                        // Format the final price display
                        if (showPrice <= 0.0f) {
                            entity.displayName = FPLocalize.getString(R.string.free)
                        } else {
                            entity.displayName = Localize.getRegionPrice_EffectiveInteger(showPrice.toDouble())
                        }

                        if (!FPLocalize.getString(R.string.free).equals(entity.displayName, ignoreCase = true)) {
                            entity.displayName =
                                TextUtils.concat(entity.displayName).toString()
                        }
                    }
                }
            } else {
                // Standard pricing - show the regular price
                entity.displayName = Localize.getRegionPrice_EffectiveInteger(fdPrice.toDouble())
            }

            // Format size display based on locale
            if (Localize.isUK()) {
                // UK format: height x width
                entity.subtitle = TextUtils.concat(
                    productSKUInfo.displayHeight,
                    "×",
                    productSKUInfo.displayWidth,
                    FPLocalize.getString(R.string.size_unit)
                ).toString()
            } else if (Localize.isFR()) {
                // French format: width x height with space
                entity.subtitle = TextUtils.concat(
                    productSKUInfo.displayWidth,
                    "×",
                    productSKUInfo.displayHeight,
                    " ",
                    FPLocalize.getString(R.string.size_unit)
                ).toString()
            } else {
                // Default format: width x height
                entity.subtitle = TextUtils.concat(
                    productSKUInfo.displayWidth,
                    "×",
                    productSKUInfo.displayHeight,
                    FPLocalize.getString(R.string.size_unit)
                ).toString()
            }

            // Set size visualization resource based on number of options
            entity.quantity = (if (supportProducts.size >= 2) {
                // Several options: small, medium, or large
                if (i == 0) R.drawable.img_mcrib_size_item_small else if (i == 1) R.drawable.img_mcrib_size_item_medium else R.drawable.img_mcrib_size_item_large
            } else {
                // Single option: medium
                R.drawable.img_mcrib_size_item_medium
            })

            // Store the product info for later use
            entity.skuInfo = productSKUInfo
            // entity.quantity holds a drawable id, not a count. With two or more products, index 0
            // is small, 1 is medium and every later index is large; a lone product is medium.
            entities.add(entity)
        }
        return entities
    }

    /**
     * Custom adapter for displaying size selection options as a list of cards.
     * Extends BaseDialogOptionsAdapter to provide size-specific option display with
     * selection highlighting and price information.
     */
    inner class DynamicSizeAdapter(context: Context?, entities: ArrayList<BlanketEntity>?) :
        BaseDialogOptionsAdapter<BlanketEntity, DynamicSizeViewHolder>(context, entities) {
        /**
         * Starts at 0, so the first card is highlighted until onCreateView finds a stored SKU
         * match.
         */
        @JvmField var selectedPosition: Int = 0

        /**
         * Creates a new ViewHolder instance for displaying size options.
         *
         * @param parent The ViewGroup into which the new View will be added
         * @param viewType The view type of the new View
         * @return A new instance of DynamicSizeViewHolder
         */
        override fun createOptionViewHolder(parent: ViewGroup, viewType: Int): DynamicSizeViewHolder {
            return DynamicSizeViewHolder(inflater.inflate(R.layout.md_adapter_options, parent, false))
        }
    }

    /**
     * ViewHolder for displaying a single size option card.
     * Manages the UI components for showing price, size text, and size visualization.
     * Handles click events and selection highlighting.
     */
    inner class DynamicSizeViewHolder(itemView: View) :
        BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<BlanketEntity>(itemView) {
        val priceView: TextView = itemView.findViewById<TextView>(R.id.TextView_price)
        val sizeView: TextView = itemView.findViewById<TextView>(R.id.TextView_size)
        val innerImage: ImageView = itemView.findViewById<ImageView>(R.id.ImageView_inner)
        val backgroundImage: ImageView = itemView.findViewById<ImageView>(R.id.ImageView_background)

        val des: TextView = itemView.findViewById<TextView>(R.id.TextView_Des)

        /**
         * Binds data to the ViewHolder's UI components.
         *
         * @param position The position of the item in the adapter
         * @param data The BlanketEntity data for this size option
         */
        override fun bind(position: Int, data: BlanketEntity?) {
            val entity = data
            // The listener is recreated on every bind and captures this position, so it stays
            // current after notifyDataSetChanged rebinds.
            // Selects this size: highlight, template and sku, then the canvas is laid out again.
            itemView.setOnClickListener(SizeOptionClickListener(this@DynamicCollageCanvasSizeFragment, position, entity, 1))

            if (entity != null) {
                // Choose background based on selection state
                this.backgroundImage.setBackgroundResource(if (((sizeAdapter != null) && (position == sizeAdapter!!.selectedPosition))) R.drawable.img_canvas_size_bg else R.drawable.img_canvas_size_nobg)

                // Set price display with appropriate styling
                val price = entity.displayName
                // The free color and bold apply only when displayName equals the free string
                // exactly; any formatted price gets the normal style.
                this.priceView.setText(price)

                // Style free prices differently
                this.priceView.setTextColor(
                    if (TextUtils.equals(entity.displayName, this@DynamicCollageCanvasSizeFragment.getString(R.string.free)))
                        ContextCompat.getColor(priceView.getContext(), R.color.color_new_style_free)
                    else
                        ContextCompat.getColor(
                            priceView.getContext(),
                            R.color.mcrib_deluxe_txt_shoppingcart_title
                        )
                )
                this.priceView.setTypeface(
                    this.priceView.getTypeface(),
                    if (TextUtils.equals(
                            entity.displayName,
                            this@DynamicCollageCanvasSizeFragment.getString(R.string.free)
                        )
                    )
                        Typeface.BOLD
                    else
                        Typeface.NORMAL
                )

                // Set size dimensions text
                this.sizeView.setText(entity.subtitle)

                // Set size visualization image
                this.innerImage.setBackgroundResource(entity.quantity)
            }
        }
    }

    /**
     * Tracks page view analytics for this fragment.
     */
    override fun trackPageView() {
        McTrackingUtils.ampTrackMcMenuSizeView()
        McTrackingUtils.trackMcMenuDesignSizeView("design_dynamic_size")
    }

    /**
     * Gets the price for a specific SKU.
     * Uses different methods to fetch price based on dynamic data availability.
     *
     * @param sku Product SKU identifier
     * @return Price as a float
     */
    fun getSkuPrice(sku: String?): Float {
        // The price source follows whether dynamic data is available; getPrintPrice is asked for
        // quantity 1.
        return if (McDynamicDataHelperManager.getInstance().isAvailable()) {
            PreferencesRepository.getInstance().getPrintPrice(sku, 1)
        } else {
            PreferencesRepository.getInstance().getSinglePrice(sku)
        }
    }

    /**
     * Lays out the canvas for the given width and height, then scales the canvas view
     * according to the current canvas size type.
     */
    fun applyCanvasScale(canvasWidth: Int, canvasHeight: Int) {
        // Layout runs first, then the scale is applied on top. Scale changes only how the view is
        // drawn, not its measured size, so a 1000 px canvas at index 0 draws at 800 px. Indexes
        // 2 and later draw at full scale; -1 keeps the current scale.
        layoutForSize(canvasWidth, canvasHeight, false)
        // Apply size-specific scaling to the canvas preview
        if (canvasSizeType == 0) {
            // First size option
            pcuView?.scaleX = 0.8f
            pcuView?.scaleY = 0.8f
        } else if (this.canvasSizeType == 1) {
            // Second size option
            pcuView?.scaleX = 0.95f
            pcuView?.scaleY = 0.95f
        } else if (this.canvasSizeType > 1) {
            // Larger size options draw at full scale
            pcuView?.scaleX = 1f
            pcuView?.scaleY = 1f
        }
    }

    /**
     * Refreshes the PCU view.
     * Posts the update to the content layout from the main thread.
     */
    override fun refreshPCUView() {
        // viewLifecycleOwner throws when there is no view, so this may be called only between
        // onCreateView and onDestroyView. The coroutine is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                contentLayout!!.post(DynamicActionRunnable(this@DynamicCollageCanvasSizeFragment, 1))
            }
        }
    }

    /** Lays the canvas out for width x height at the chosen size's scale. */
    fun buildDesignView(width: Int, height: Int) {
        applyCanvasScale(width, height)
    }

    companion object {
        /** The chosen size's sku becomes the page's frame sku. */
        @JvmStatic
        fun setFrameSku(fragment: DynamicCollageCanvasSizeFragment, sku: MDProductFactory.MDSKUInfo?) {
            fragment.skuInfo = sku
        }
    }
}
