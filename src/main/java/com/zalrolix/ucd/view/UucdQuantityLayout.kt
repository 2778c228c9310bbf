/*
 * Shows a quantity picker for a product page, either a spinner of preset quantity options or an
 * EditText with optional minus and plus buttons, along with minimum-quantity warnings, tier
 * discount text and a styled price line. configure must run first; it fixes the view type and
 * attaches listeners, and later calls are ignored. setData then supplies the discount data behind
 * the prices. Typing or stepping passes through textWatcher into onQuantityChange, which refreshes
 * the display and reports to config.callback at once and again after a debounce, while spinner
 * picks report straight to the callback.
 */
package com.zalrolix.ucd.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UucdQuantityViewBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.B2bUucdPriceListAdapter
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPQuantityChangedEvent
import com.zalrolix.ucd.fragment.CompValueDialog
import com.zalrolix.ucd.model.NextDiscountInfo
import com.zalrolix.ucd.model.NextDiscountSelectItemItem
import com.zalrolix.ucd.view.adapter.UcdPdpQuantitySpinnerAdapter
import com.pelvobex.lib.network.responses.product.TierDiscountRange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements UucdQuantityViewInterface through getCurrentQuantityView, currentQuantity, setData
 * and setOptionTierDiscountRangeList. All view access goes through binding, which init inflates
 * with this layout as parent during construction.
 */
class UucdQuantityLayout : FrameLayout, UucdQuantityViewInterface {

    /**
     * Inflated in init from the constructor, so it is set before any public method can run.
     */
    lateinit var binding: UucdQuantityViewBinding
    /**
     * Discount data from setData; while null, currentQuantity for SelectType returns 1 and
     * updateDiscountDescription does nothing.
     */
    var nextDiscountInfo: NextDiscountInfo? = null
    /**
     * configure points this at ucdPdpQuantityInput for InputType, MinusPlusInputType and
     * MinusPlusType; otherwise it stays null and text reads give 0.
     */
    @JvmField var quantityView: EditText? = null
    /**
     * Set once by the first configure call; most methods return early or fall back to defaults
     * while it is null.
     */
    @JvmField var config: ViewConfig? = null
    /**
     * The pending delayed work from debounceQuantityChange; cancelled and replaced on each new
     * quantity so only the latest one runs.
     */
    private var debounceJob: Job? = null
    /**
     * Runs debounce jobs on the main thread so they can touch views directly; SupervisorJob keeps
     * one failed job from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Last spinner position acted on, with -1 meaning none yet. It survives setData calls so a
     * rebuilt spinner can restore the selection.
     */
    private var selectedSpinnerPosition = -1
    /**
     * Tier ranges for the selected product option; when non-null they override
     * nextDiscountInfo.tierDiscountRangeList.
     */
    private var optionTierDiscountRanges: List<TierDiscountRange>? = null
    /**
     * Built in configure only when config has a differentDesignViewModel; the personalization
     * dialog in debounceQuantityChange is skipped while it is null.
     */
    private var differentDesignHelper: DifferentDesignHelper? = null

    /**
     * Guards configure so only its first call takes effect; listeners and the chosen view type are
     * never reset.
     */
    private var firstInit = false

    /** The most that may be ordered, such as the inventory left; no cap until setMaxQuantity. */
    private var maxQuantity = Int.MAX_VALUE

    /**
     * Returns null before configure and for SelectType, since quantityView is only assigned for
     * the text-based types.
     */
    override fun getCurrentQuantityView(): TextView? {
        return quantityView
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * init runs here, so binding exists before configure or setData.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Resolves the quantity from the current mode. A selected config always counts as 1. For
     * SelectType the spinner position picks an option's minQty (0 if missing), with 1 when
     * discount data or options are absent; a position outside the option list falls through to the
     * text read, which gives 0 because quantityView is null there. Otherwise the EditText is
     * parsed: "12" gives 12, while "", "abc" or a number past Int range give 0.
     */
    override val currentQuantity: Int
        get() {
            if (config?.isSelected == true) return 1

            when (config?.viewType) {
                is SelectType -> {
                    val nextDiscountInfo = nextDiscountInfo ?: return 1
                    val selectedItems = nextDiscountInfo.nextDiscountSelectItemItems ?: return 1
                    val selectedPosition = binding.ucdPdpQuantitySpinner.selectedItemPosition
                    if (selectedPosition in selectedItems.indices) {
                        return selectedItems[selectedPosition].minQty ?: 0
                    }
                }
            }


            return quantityView?.text?.toString()?.toIntOrNull() ?: 0
        }

    /**
     * Option ranges win over the discount info's, and an empty list is used when both are null. It
     * is read fresh on each access, so a later setOptionTierDiscountRangeList or setData changes
     * every following refresh.
     */
    private val tierDiscountRangeList: List<TierDiscountRange>
        get() {
            return optionTierDiscountRanges ?: nextDiscountInfo?.tierDiscountRangeList ?: emptyList()
        }

    /**
     * updateQuantityState calls this with false on pages after the first; on page 1 it re-enables
     * the input itself and sets the step buttons from the quantity bounds.
     */
    fun setControlsEnabled(enabled: Boolean) {
        binding.quantityMinus.isEnabled = enabled
        binding.quantityPlus.isEnabled = enabled
        binding.ucdPdpQuantityInput.isEnabled = enabled
    }

    private fun init() {
        binding = UucdQuantityViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun setStartAtVisible(visible: Boolean) {
        binding.priceStartAt.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setOriginalDiscountPriceContent(content: String) {
        binding.originalDiscountPrice.text = content
    }

    private fun setOriginalDiscountPriceContent(spanableString: SpannableString) {
        binding.originalDiscountPrice.text = spanableString

    }

    private fun setMinQtyRequiredVisible(visible: Boolean) {
        binding.tvMinQtyRequired.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setMinQtyRequiredContent(content: String?) {
        binding.tvMinQtyRequired.text = content
    }

    private fun setDiscountDetailVisible(visible: Boolean) {
        binding.discountDetail.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With textWatcher attached, this setText runs afterTextChanged, so a step goes through the
     * same cap and onQuantityChange path as typing.
     */
    private fun setQtyContent(content: String) {
        quantityView?.setText(content)
    }

    private fun setDiscountDesVisible(visible: Boolean) {
        binding.tvDiscountDes.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setDiscountDesContent(content: String?) {
        binding.tvDiscountDes.text = content
    }

    /**
     * Sets up the widget for config.viewType and must run before the quantity logic can work. The
     * spinner shows only for SelectType and the price row for the other types, step buttons and
     * title follow the type's flags, and the input is focusable only for InputType and
     * MinusPlusInputType. For non-select types the starting qty is written, then the step, text,
     * editor-action, focus and detail-click listeners are attached.
     */
    fun configure(qty: Int, config: ViewConfig) {

        if (firstInit) {
            return
        } else{
            firstInit = true
        }
        this.config = config
        // The callback object overrides nothing, so every member of DifferentDesignHelper.Callback
        // it gets is a default from that interface.
        differentDesignHelper = config.differentDesignViewModel?.let {
            val differentDesignHelperCallback = object : DifferentDesignHelper.Callback {}
            DifferentDesignHelper(it, differentDesignHelperCallback)
        }

        val viewType = config.viewType
        val isSelectType = viewType is SelectType
        binding.ucdSpinnerWrapper.visibility = if (isSelectType) View.VISIBLE else View.GONE
        binding.ucdPdpQuantitySpinner.visibility = if (isSelectType) View.VISIBLE else View.GONE
        binding.quantityPriceLayout.visibility = if (isSelectType) View.GONE else View.VISIBLE
        binding.quantityMinus.visibility = if (viewType.showStepButtons) View.VISIBLE else View.GONE
        binding.quantityPlus.visibility = if (viewType.showStepButtons) View.VISIBLE else View.GONE
        binding.ucdPdpQuantityInput.visibility = View.VISIBLE
        val isInpuType = viewType is InputType
        // A MinusPlusType input stays visible but cannot take focus, so its value changes through
        // the step buttons or setText calls in this class.
        binding.ucdPdpQuantityInput.isFocusable = (isInpuType || viewType is MinusPlusInputType)
        binding.ucdPdpQuantityTitle.visibility = if (viewType.showTitle) View.VISIBLE else View.GONE

        // SelectType has no branch, so quantityView stays null and the text-based setup below is
        // skipped for it.
        when (this.config?.viewType) {
            is InputType, is MinusPlusInputType -> {
                quantityView = binding.ucdPdpQuantityInput
            }

            is MinusPlusType -> {
                quantityView = binding.ucdPdpQuantityInput
            }
        }
        if (this.config?.viewType !is SelectType) {
            // The text is set before textWatcher is added, so this starting value triggers neither
            // onQuantityChange nor any callback.
            quantityView?.setText(qty.toString())

            binding.quantityMinus.setOnClickListener { stepQuantity(false) }
            binding.quantityPlus.setOnClickListener { stepQuantity(true) }

            quantityView?.addTextChangedListener(textWatcher)

            // On the keyboard's Done action only the soft keyboard is hidden, since textWatcher
            // already handled the value as it was typed; other actions return false so default
            // handling runs.
            quantityView?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val keyboard: InputMethodManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    keyboard.hideSoftInputFromWindow(windowToken, 0)
                    return@OnEditorActionListener true
                }
                false
            })

            // Swaps the stroke drawable to show focus: pink while focused, gray otherwise.
            quantityView?.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.rect_bg_pink_stroke)
                } else {
                    view.setBackgroundResource(R.drawable.rect_bg_gray_stroke)
                }
            }

            binding.discountDetail.setOnClickListener { showPriceListDialog() }
        }
        // When AppInfo.isSTA() or AppInfo.isGIA() is true the title text is replaced with
        // TXT_QTY_POP.
        if (AppInfo.isSTA() || AppInfo.isGIA()) {
            binding.ucdPdpQuantityTitle.setText(R.string.TXT_QTY_POP)
        }
        // Gives the InputType field the gray stroke at once, matching the unfocused look set by
        // the focus listener.
        if (isInpuType){
            binding.ucdPdpQuantityInput.setBackgroundResource(R.drawable.rect_bg_gray_stroke)
        }

    }

    /**
     * Recomputes messages, price line and button states from currentQuantity, config and the
     * discount data. Below config.count only the minimum-quantity warning shows. Otherwise one of
     * three branches runs: tiered info (isTier == 1) uses getDiscountInfoTier; with no tier ranges
     * the description and price come from the discount info and its select items; with ranges but
     * no tiering, the first range is shown with the info's own prices. Button states follow,
     * unless the view model is past page 1.
     */
    fun updateQuantityState() {
        val config = this.config ?: return
        val minCount = config.count

        val currentQty = currentQuantity
        if (currentQty < minCount) {
            setMinQtyRequiredVisible(true)
            setMinQtyRequiredContent(ResHelper.getString(R.string.min_qty_required, minCount))
            setDiscountDesVisible(false)
            setDiscountDetailVisible(false)
        } else {
            setMinQtyRequiredVisible(false)

            val localTierDiscountRanges = tierDiscountRangeList
            val nextDiscountInfo = nextDiscountInfo

            if (nextDiscountInfo?.isTier == 1) {
                // Pair of the next-tier hint and the tier whose price applies now; either may be
                // empty or null.
                val (localTip, localTierRange) = getDiscountInfoTier()
                updateDiscountDescription(localTip)
                updatePriceDisplay(localTierRange)

            } else if (nextDiscountInfo?.isTier == 1 || localTierDiscountRanges.isEmpty()) {
                // The description falls back from content to nextQtyDesc, then to a generated
                // next-discount string when nextQty parses to a non-zero number; with both texts
                // empty and nextQty "5" that string carries 5. A non-numeric nextQty counts as 0
                // and leaves the description empty.
                if (config.callback.showDiscountDescription()) {
                    var discountDescription = nextDiscountInfo?.content
                    if (discountDescription.isNullOrEmpty()) {
                        discountDescription = nextDiscountInfo?.nextQtyDesc
                    }

                    val nextQty = nextDiscountInfo?.nextQty?.toIntOrNull() ?: 0
                    if (discountDescription.isNullOrEmpty() && nextQty != 0) {
                        discountDescription = ResHelper.getString(R.string.next_discount_at_qty, nextQty)
                    }


                    updateDiscountDescription(discountDescription ?: "")

                } else {
                    updateDiscountDescription("")
                }

                // The price comes from the select item matching the quantity; a null result hides
                // the original price and comp value inside updatePriceDisplay.
                val currentTierRange = getAndTransferDiscountInfo()
                updatePriceDisplay(currentTierRange)

            } else {
                // Reached only with a non-empty range list, so first() has an element. The copy
                // keeps the first range's other fields but takes the info's originPrice and
                // salePrice and sets isCent to 1, so formatPriceCents reads them as cents:
                // salePrice "1999" shows as 19.99.
                nextDiscountInfo?.let {
                    val helper = tierDiscountRangeList
                    val first = helper.first()
                    val tierDiscountRange = first.copy(
                        retailPrice = it.originPrice,
                        salePrice = it.salePrice,
                        isCent = 1
                    )

                    updateDiscountDescription("")
                    updatePriceDisplay(tierDiscountRange)
                }
            }
        }

        // Hidden on every refresh, whichever branch ran above.
        binding.itemIndexView.visibility = View.GONE

        // A missing view model or page counts as page 1. On later pages every control is disabled
        // and the bounds check below is skipped.
        val currentPage = config.differentDesignViewModel?.currentPage?.value ?: 1

        if (currentPage > 1) {
            setControlsEnabled(false)
            return
        }

        val newQty = currentQuantity
        val count = this.config?.count ?: 1
        // The upper bound comes from config.index, then maxQty, then 99999. Minus is enabled only
        // above config.count, and plus only below this bound and the setMaxQuantity cap.
        val index = this.config?.index ?: (nextDiscountInfo?.maxQty ?: 99999)

        // The input is re-enabled on page 1, undoing setControlsEnabled(false) from a later page.
        binding.ucdPdpQuantityInput.isEnabled = true
        // Example: count 2, bound 10, cap 8 and quantity 2 disable minus and enable plus; quantity
        // 8 enables minus and disables plus because it reaches the setMaxQuantity cap.
        binding.quantityMinus.setEnabled(newQty > count)
        binding.quantityPlus.setEnabled(newQty < index && newQty < maxQuantity)
    }


    /**
     * Converts a select item into the TierDiscountRange shape updatePriceDisplay expects, passing
     * the item's symbol, tail, minQty and prices positionally, with blank strings for the other
     * text fields and 0 as the final argument; null prices become empty strings.
     */
    private fun toTierDiscountRange(selectItem: NextDiscountSelectItemItem): TierDiscountRange {
        return TierDiscountRange(
            "",
            "",
            selectItem.symbol,
            selectItem.tail,
            selectItem.minQty,
            "",
            selectItem.retailPrice.orEmpty(),
            selectItem.salePrice.orEmpty(),
            "",
            selectItem.tail.orEmpty(),
            0
        )
    }

    /**
     * Finds the tier in effect for currentQuantity and, when a higher tier exists, a hint naming
     * its minQty. It returns empty results unless the info is tiered and a view model exists, and
     * returns the first tier on multi-page views. The scan picks the right tier only when the list
     * is sorted by ascending minQty; a missing minQty counts as 1. Example with minQty 1, 5, 10:
     * quantity 7 gives the hint for 10 with the 5 tier, quantity 12 gives the 10 tier and no hint.
     */
    private fun getDiscountInfoTier(): Pair<String, TierDiscountRange?> {
        val currentNextDiscountInfo = this.nextDiscountInfo ?: return Pair("", null)
        if (currentNextDiscountInfo.isTier != 1) {
            return Pair("", null)
        }

        val config = config ?: return Pair("", null)
        val differentDesignViewModel = config.differentDesignViewModel ?: return Pair("", null)

        val localTierDiscountRanges = tierDiscountRangeList
        val quantity = currentQuantity
        if (differentDesignViewModel.hasMultiplePages()) {
            return Pair("", localTierDiscountRanges.firstOrNull())
        }

        // At or above the last tier's minQty the last tier applies with no hint; an empty list
        // with quantity 1 or more ends here with null.
        if (quantity >= (localTierDiscountRanges.lastOrNull()?.minQty ?: 1)) {
            return Pair("", localTierDiscountRanges.lastOrNull())
        }

        if (differentDesignViewModel.hasMultiplePages()) {
            return Pair("", localTierDiscountRanges[0])
        }

        // Starting at the first tier means a quantity below every minQty still gets the first tier
        // plus a hint for that tier's own minQty, as with quantity 0 and a first minQty of 1.
        var previousTierDiscountRange: TierDiscountRange? = localTierDiscountRanges.firstOrNull()

        for (tierDiscountRange in localTierDiscountRanges) {
            val nextTierMinQty = tierDiscountRange.minQty ?: 1
            if (quantity < nextTierMinQty) {
                val discountInfo: String
                if (previousTierDiscountRange == null) {
                    discountInfo = ""
                } else {
                    discountInfo = ResHelper.getString(R.string.next_discount_at_qty, nextTierMinQty)
                }
                return Pair(discountInfo, previousTierDiscountRange)
            }
            previousTierDiscountRange = tierDiscountRange
        }
        // Reached only when the list is empty and the quantity is below 1, since any quantity that
        // passes the whole loop would have met the last-tier check.
        return Pair("", null)
    }

    /**
     * Picks the select item whose minQty applies to currentQuantity and converts it for the price
     * line. It returns null without discount info, config, view model or items, or when
     * callback.showDiscountDescription() is false; multi-page views always get the first item.
     * Items are scanned from last to first and the first with minQty at or below the quantity
     * wins, so minQty 1, 3, 6 with quantity 4 picks 3; a missing minQty counts as 1.
     */
    private fun getAndTransferDiscountInfo(): TierDiscountRange? {
        val nextDiscountInfo = this.nextDiscountInfo ?: return null
        val config = config ?: return null
        val differentDesignViewModel = this.config?.differentDesignViewModel ?: return null
        val nextDiscountSelectItems = nextDiscountInfo.nextDiscountSelectItemItems ?: return null
        if (nextDiscountSelectItems.isEmpty()) {
            return null
        }


        if (!config.callback.showDiscountDescription()) {
            return null
        }

        val quantity = currentQuantity
        val firstItem = nextDiscountSelectItems[0]
        val hasMultiplePages = differentDesignViewModel.hasMultiplePages()

        if (hasMultiplePages) {
            return toTierDiscountRange(firstItem)
        }

        for (selectItem in nextDiscountSelectItems.asReversed()) {
            val minQty = selectItem.minQty ?: 1
            if (quantity >= minQty) {
                return toTierDiscountRange(selectItem)
            }
        }

        // No item qualifies, such as quantity 0 with a first minQty of 1, so the first item is
        // used.
        return toTierDiscountRange(firstItem)
    }

    /**
     * Opens a dialog listing the tier ranges. It needs an activity and fragment manager from
     * config's callback and discount info from setData, otherwise it does nothing. The adapter
     * gets a header row whose tooltip is the first range's tooltipMessage and whose click opens
     * CompValueDialog, followed by a row binder for all ranges. isCent is taken from the first
     * range only and passed for the whole list.
     */
    fun showPriceListDialog() {
        val activity = config?.callback?.activity() ?: return

        val fragmentManager = config?.callback?.fragmentManager() ?: return

        nextDiscountInfo ?: return


        val tierDiscountRangeList = tierDiscountRangeList

        val isLast = config?.isLast ?: false

        val isPca = AppInfo.isPCA()

        val isCent = tierDiscountRangeList.firstOrNull()?.isCent == 1


        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = activity.layoutInflater.inflate(R.layout.b2b_uucd_price_list, null)
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show() to take its place.
        val dialog = builder.show()
        dialog.setContentView(view)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_price_list)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val list: MutableList<TierDiscountRange> = mutableListOf()
        tierDiscountRangeList?.forEach { list.add(it ?: return) }

        val adapter = B2bUucdPriceListAdapter().apply {
            addBinder(
                B2bUucdPriceListAdapter.FirstLineBinder(
                this,
                    list[0].tooltipMessage,
                    { CompValueDialog.newInstance(it).show(fragmentManager, null) }
                )
            )
            addBinder(B2bUucdPriceListAdapter.ContentBinder(
                this, list, isLast, isPca, isCent
            ))
        }
        recyclerView.adapter = adapter

        view.findViewById<View>(R.id.bt_close)
            .setOnClickListener { dialog.dismiss() }
    }



    /**
     * Stores the discount info and applies it. diffPerzMaxQty, when present, becomes the view
     * model's maxCount via toInt(). For SelectType the description is shown and the spinner is
     * rebuilt from the select items, using an empty list when null, which needs config's activity;
     * other types go through updateQuantityState.
     */
    override fun setData(nextDiscountInfo: NextDiscountInfo) {
        this.nextDiscountInfo = nextDiscountInfo

        val diffPColMaxQty = nextDiscountInfo.diffPerzMaxQty
        diffPColMaxQty?.let { config?.differentDesignViewModel?.maxCount = it.toInt() }

        if (config?.viewType is SelectType) {
            val discountDescription = nextDiscountInfo.content ?: ""
            updateDiscountDescription(discountDescription)
            var selectList = nextDiscountInfo.nextDiscountSelectItemItems
            config?.callback?.activity()?.let {
                if (selectList == null) {
                    selectList = ArrayList<NextDiscountSelectItemItem>()
                }

                val adapter = UcdPdpQuantitySpinnerAdapter(
                    it,
                    R.layout.item_ucd_select_quantity,
                    selectList!!
                )

                binding.ucdPdpQuantitySpinner.adapter = adapter

                // Restores the remembered position when the new options still have it, such as
                // position 2 with at least 3 options; otherwise the spinner keeps its default.
                if (selectedSpinnerPosition != -1 && selectedSpinnerPosition < adapter.count) {
                    binding.ucdPdpQuantitySpinner.setSelection(selectedSpinnerPosition)
                }

                binding.ucdPdpQuantitySpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Only a position different from selectedSpinnerPosition counts, so
                            // reselecting the same option after a rebuild neither tracks nor
                            // reports again, while at -1 any position counts. The option's minQty,
                            // 1 when missing, goes straight to onQtyChangedDebounce rather than
                            // through onQuantityChange.
                            val changed = selectedSpinnerPosition != position
                            if (changed) {
                                selectedSpinnerPosition = position
                                val selectItemItem = adapter.getItem(position) ?: return

                                TrackEventManager.dispatch(UCDPDPQuantityChangedEvent())

                                val newQty = selectItemItem.minQty ?: 1

                                val viewType = config?.viewType ?: return
                                config?.callback?.onQtyChangedDebounce(viewType, newQty)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                    }
            }
        } else {
            updateQuantityState()
        }
    }

    /**
     * Delays the effects of a quantity change so rapid edits collapse into one: each call cancels
     * the pending job, so three taps 200 ms apart with an 800 ms delay leave one job that runs 800
     * ms after the last tap. The job refreshes the state, then reports via setQty, deciding on
     * multi-page personalization along the way.
     */
    fun debounceQuantityChange(
        quantity: Int,
        delayMillis: Long
    ) {

        // showPDDTip runs on every call, before the delay, while multi-page is off and
        // selectedPage is within maxCount.
        config?.differentDesignViewModel?.let {
            if (!it.multiPageEnabled && it.selectedPage <= it.maxCount) {
                config?.callback?.showPDDTip()
            }
        }

        debounceJob?.cancel()

        debounceJob = scope.launch {
            delay(delayMillis)

            // 文本变化逻辑
            config?.callback?.textChange()
            // update button states
            updateQuantityState()

            // set multiPageEnabled false when 1
            if (quantity <= 1) {
                // A quantity of 1 or less leaves personalization mode: the view model is reset,
                // multi-page turned off, and setQty reports without the multi-page flag.
                config?.differentDesignViewModel?.reset()

                config?.differentDesignViewModel?.multiPageEnabled = false

                config?.callback?.setDifferentPersonalizationOff(false)
                val viewType = config?.viewType ?: MinusPlusInputType()

                config?.callback?.setQty(
                    viewType,
                    quantity,
                    false
                )
                return@launch
            }

            // Only the first item decides on the personalization prompt. While multi-page is still
            // off and selectedPage is within maxCount it may show the dialog, then turns
            // multi-page on and returns without setQty; later changes skip this block and report
            // the page count instead.
            if (config?.isFirst == true) {
                val differentDesignViewModel = config?.differentDesignViewModel
                if (differentDesignViewModel != null && !differentDesignViewModel.multiPageEnabled &&
                    differentDesignViewModel.selectedPage <= differentDesignViewModel.maxCount
                ) {
                    val helper = differentDesignHelper
                    if (helper != null) {
                        val activity = config?.callback?.activity()
                        if (activity != null) {
                            DeviceUtil.hideSoftKeyboard(activity)
                            // Reads currentQuantity when the job runs, not the quantity passed in,
                            // so a field that reads 1 by then skips the dialog; multi-page is
                            // still set to true at the end of the block either way.
                            if (currentQuantity != 1) {
                                helper.differentDesignViewModel.multiPageEnabled = true
                                config?.callback?.onPersonalizeDialogShown()
                                var title = ResHelper.getString(R.string.how_to_personalize_these_items)
                                var samePersonalization = ResHelper.getString(R.string.same_personalization)
                                var differentPersonalization =
                                    ResHelper.getString(R.string.different_personalization)
                                // When config.isLast is true the _uk variants of all three strings
                                // are used.
                                if (config?.isLast == true) {
                                    title = ResHelper.getString(R.string.how_to_personalize_these_items_uk)
                                    samePersonalization = ResHelper.getString(R.string.same_personalization_uk)
                                    differentPersonalization =
                                        ResHelper.getString(R.string.different_personalization_uk)
                                }
                                // The three actions build DifferentDesignClickListener with
                                // indexes 0, 1 and 2 and call onClick(null) on it directly.
                                DialogFactory.makePCProductPageDialogWebType(
                                    activity,
                                    title,
                                    samePersonalization,
                                    differentPersonalization,
                                    { DifferentDesignClickListener(this@UucdQuantityLayout, helper, 0).onClick(null) },
                                    { DifferentDesignClickListener(this@UucdQuantityLayout, helper, 1).onClick(null) },
                                    { DifferentDesignClickListener(this@UucdQuantityLayout, helper, 2).onClick(null) },
                                    false
                                )
                            }
                        }
                    }
                    config?.differentDesignViewModel?.multiPageEnabled = true
                    return@launch
                }
                // With multiple pages the page count follows the quantity, and setQty receives
                // that multi-page state as its last argument.
                if (config?.differentDesignViewModel?.hasMultiplePages() == true) {
                    config?.differentDesignViewModel?.setPageCount(quantity)
                }
                val viewType = config?.viewType ?: MinusPlusInputType()

                config?.callback?.setQty(
                    viewType,
                    quantity,
                    config?.differentDesignViewModel?.hasMultiplePages() == true
                )
                return@launch
            }

            // Items that are not first report the quantity without the multi-page flag.
            val viewType = config?.viewType ?: MinusPlusInputType()

            config?.callback?.setQty(
                viewType,
                quantity,
                false
            )
        }

    }

    /**
     * Moves the quantity by one from currentQuantity and writes it as text, then puts the cursor
     * at the end. Limits come from the button states set in updateQuantityState and the upper cap
     * applied by textWatcher, not from this method.
     */
    fun stepQuantity(increaseStep: Boolean) {
        val currentQty = currentQuantity
        val newQtyStr = if (increaseStep) {
            (currentQty + 1).toString()
        } else {
            (currentQty - 1).toString()
        }
        setQtyContent(newQtyStr)

        this.quantityView?.setSelection(newQtyStr.length)
    }

    /**
     * The reason is not inspected; SelectType returns because its display is driven by setData and
     * the spinner instead.
     */
    fun refreshForReason(refreshReason: RefreshReason) {
        if (config?.viewType is SelectType) {
            return
        }
        updateQuantityState()
    }

    /**
     * Shows or hides the description row from discountDes and does nothing before setData. The
     * detail link appears only when there is text, the info is tiered (isTier == 1) and the type
     * is not SelectType.
     */
    private fun updateDiscountDescription(discountDes: String?) {
        val nextDiscountInfo = this.nextDiscountInfo ?: return

        val hasDes = discountDes.notNullOrEmpty()
        this.setDiscountDesVisible(hasDes)
        this.setDiscountDesContent(discountDes)
        setDiscountDetailVisible(hasDes && nextDiscountInfo.isTier == 1 && config?.viewType !is SelectType)

    }

    /**
     * Builds the price line and comp value from a tier range. Everything is hidden when there is
     * no config or the type hides prices. The start-at label shows only when the type allows it,
     * callback.showDiscountDescription() is false and priceAndUp is true. A null range hides the
     * price line and comp value.
     */
    private fun updatePriceDisplay(tierDiscountRange: TierDiscountRange?) {
        val config = config
        val qtyType = config?.viewType

        if (config == null || qtyType == null || !qtyType.showPrice) {
            setStartAtVisible(false)
            binding.originalDiscountPrice.visibility = View.GONE
            binding.compValue.visibility = View.GONE
            return
        }

        val localNextDiscountInfo = this.nextDiscountInfo

        val priceAndUp = localNextDiscountInfo?.priceAndUp
        setStartAtVisible(
            qtyType.showStartAt &&
                    !config.callback.showDiscountDescription() &&
                    priceAndUp == true
        )

        if (qtyType.showOriginalPrice && tierDiscountRange != null) {
            binding.originalDiscountPrice.visibility = View.VISIBLE
            val tail = tierDiscountRange.priceTail
            // Example: currency "$", retailPrice "2500", salePrice "1999", isCent 1 and no tail
            // give originalPrice "$25.00" and price "$19.99". A tail is appended after a space to
            // price always, and to originalPrice only when AppInfo.isSTA() is true.
            var price: String = tierDiscountRange.currency.orEmpty()
            var originalPrice: String
            if (tierDiscountRange.retailPrice.isNullOrEmpty()) {
                originalPrice = ""
            } else {
                originalPrice = if (AppInfo.isSTA() && !tail.isNullOrEmpty()) {
                    tierDiscountRange.currency + formatPriceCents(
                        tierDiscountRange.retailPrice,
                        tierDiscountRange.isCent == 1
                    ) + " " + tail
                } else {
                    tierDiscountRange.currency + formatPriceCents(
                        tierDiscountRange.retailPrice,
                        tierDiscountRange.isCent == 1
                    )
                }
            }

            price = if (!tail.isNullOrEmpty()) {
                tierDiscountRange.currency + formatPriceCents(
                    tierDiscountRange.salePrice,
                    tierDiscountRange.isCent == 1
                ) + " " + tail
            } else {
                price + formatPriceCents(
                    tierDiscountRange.salePrice,
                    tierDiscountRange.isCent == 1
                )
            }
            // A non-empty isFirstOneFree text takes precedence over the sale layout: it follows
            // the struck original price in red, or stands alone in red when there is no original
            // price, and the whole line is bold.
            val tip = localNextDiscountInfo?.isFirstOneFree

            if (!tip.isNullOrEmpty()) {
                val spannableString = if (!originalPrice.isEmpty()) {
                    SpannableString(
                        originalPrice.plus(" ").plus(tip)
                    )
                        .apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ResHelper.getColor(
                                        R.color.ucd_red
                                    )
                                ),
                                originalPrice.length + 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                StrikethroughSpan(),
                                0,
                                originalPrice.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                } else {
                    SpannableString(
                        tip
                    )
                        .apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ResHelper.getColor(
                                        R.color.ucd_red
                                    )
                                ),
                                0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                }
                spannableString.apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                setOriginalDiscountPriceContent(spannableString)

            } else if (originalPrice.isNotEmpty() || price.isNotEmpty()) {
                // Only one price is shown, red and bold, when the config is selected, no original
                // price exists or both prices are the same text.
                if (config.isSelected || originalPrice.isEmpty() || originalPrice == price) {
                    val spannableString =
                        SpannableString(
                            price
                        ).apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ResHelper.getColor(
                                        R.color.ucd_red
                                    )
                                ),
                                0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    setOriginalDiscountPriceContent(spannableString)
                } else {
                    var spannableString: SpannableString
                    // When AppInfo.isSTA() is true the original comes first, as "$25.00 Sale
                    // $19.99" with the original struck through and everything from "Sale" on red
                    // and bold; otherwise it reads "$19.99 $25.00" with the sale price red, the
                    // original struck and the whole line bold.
                    if (AppInfo.isSTA()) {
                        spannableString =
                            SpannableString(
                                originalPrice.plus(" Sale ").plus(price)
                            ).apply {
                                setSpan(
                                    StrikethroughSpan(),
                                    0,
                                    originalPrice.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    ForegroundColorSpan(Color.RED),
                                    originalPrice.length + 1,
                                    length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    originalPrice.length + 1,
                                    length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                    } else {
                        spannableString =
                            SpannableString(
                                price.plus(" ").plus(originalPrice)
                            ).apply {
                                setSpan(
                                    StrikethroughSpan(),
                                    price.length + 1,
                                    length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    ForegroundColorSpan(Color.RED),
                                    0,
                                    price.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                    setOriginalDiscountPriceContent(spannableString)
                }
            } else {
                // Both strings empty, such as with no currency and no prices, clears the text but
                // leaves the view visible.
                setOriginalDiscountPriceContent("")
            }

        } else {
            binding.originalDiscountPrice.visibility = View.GONE
        }

        if (qtyType.showCompValue && tierDiscountRange != null) {
            // Prefer the discount info's comp value, fall back to the tier's
            var text = localNextDiscountInfo?.compValue
            if (text.isNullOrEmpty()) {
                text = tierDiscountRange.compValue
            }

            if (text.isNullOrEmpty()) {
                binding.compValue.visibility = View.GONE
            } else {
                binding.compValue.visibility = View.VISIBLE
                binding.compValue.text = text
                // Tapping the comp value asks the callback to show its tips; the listener is set
                // again on each refresh.
                binding.compValue.setOnClickListener {
                    config.callback.showCOMPTips(
                    )
                }
            }
        } else {
            binding.compValue.visibility = View.GONE
        }
    }

    /**
     * Passing null drops the override so tierDiscountRangeList falls back to the discount info's
     * list; the refresh is skipped for SelectType.
     */
    override fun setOptionTierDiscountRangeList(optionTierDiscountRanges: List<TierDiscountRange>?) {
        this.optionTierDiscountRanges = optionTierDiscountRanges
        refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
    }

    /**
     * With isChangePublic true the watcher is detached around setText, so the new value reaches
     * neither onQuantityChange nor any callback; with false the watcher runs, capping the value
     * and reporting it like typed input. The cursor is placed at the end either way.
     */
    fun setQuantityText(quantity: Int, isChangePublic: Boolean) {
        if (isChangePublic) {
            quantityView?.removeTextChangedListener(textWatcher)
        }

        quantityView?.setText(quantity.toString())
        quantityView?.setSelection(quantity.toString().length)

        if (isChangePublic) {
            quantityView?.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Caps the quantity at max; a larger quantity shown is lowered to max through
     * setQuantityText(max, isChangePublic).
     */
    fun setMaxQuantity(max: Int, isChangePublic: Boolean) {
        // Stored before the comparison, so when setQuantityText runs with the watcher attached,
        // the watcher's maxNum already includes the new cap. Example: max 3 while showing 5 writes
        // 3, and on page 1 the refresh then disables plus.
        maxQuantity = max
        if (currentQuantity > max) {
            setQuantityText(max, isChangePublic)
        }
        refreshForReason(RefreshReason.QUANTITY_CHANGED_RUNTIME)
    }

    /**
     * Kept as one instance so setQuantityText can detach and reattach the same object that
     * configure attached.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Blank input still reports a change, using currentQuantity, which is 0 for empty text.
        // Input above maxQty (or the setMaxQuantity cap), or input that does not parse as an Int
        // (including values past Int range), is replaced with maxNum. That setText runs this watcher again, and the second
        // pass succeeds because maxNum <= maxNum.
        override fun afterTextChanged(s: Editable?) {
            val input = s?.toString() ?: ""
            // maxNum is the lower of maxQty (99999 when absent) and the setMaxQuantity cap; maxQty
            // 50 with cap 20 gives 20, so typing 35 is rewritten to 20.
            val maxNum = minOf(this@UucdQuantityLayout.nextDiscountInfo?.maxQty ?: 99999, maxQuantity)
            if (input.isBlank()) {
                onQuantityChange(currentQuantity)
                return
            }
            val inputNum = input.toIntOrNull()
            if (inputNum != null && inputNum <= maxNum) {
                onQuantityChange(currentQuantity)
            } else {
                quantityView?.setText(maxNum.toString())
                quantityView?.setSelection(maxNum.toString().length)
            }
        }
    }

    /**
     * Shared end of every accepted text change: it records the quantity as the selected page,
     * resizes pages in multi-page mode, refreshes the view, reports onQtyChanged at once and then
     * schedules the debounced work, so callbacks get an immediate and an 800 ms delayed notice for
     * the same value.
     */
    private fun onQuantityChange(quantity: Int) {
        config?.differentDesignViewModel?.selectedPage = quantity
        if (config?.differentDesignViewModel?.hasMultiplePages() == true) {
            config?.differentDesignViewModel?.setPageCount(quantity)
        }

        this@UucdQuantityLayout.refreshForReason(RefreshReason.QUANTITY_CHANGED_RUNTIME)
        this@UucdQuantityLayout.config?.callback?.onQtyChanged(
            this@UucdQuantityLayout.config?.viewType ?: MinusPlusInputType(),
            quantity
        )
        debounceQuantityChange(quantity, 800)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Returns the price unchanged when iscent is false. In cents mode the string is divided by
         * 100 and shown with two decimals, so "1999" gives "19.99" and "5" gives "0.05"; text that
         * does not parse counts as 0.0, giving "0.00". Null or empty input gives an empty string.
         * String.format uses the default locale here, so the decimal separator follows it.
         */
        fun formatPriceCents(priceStr: String?, iscent: Boolean): String {
            if (priceStr.isNullOrEmpty()) return ""
            if (!iscent) return priceStr
            return try {
                val value = priceStr.toDoubleOrNull() ?: 0.0
                // 保留两位小数
                String.format("%.2f", value / 100)
            } catch (e: NumberFormatException) {
                ""
            }
        }

    }
}
