/*
 * Lets the user pick an envelope style and color for the holiday card held in the cart, and stores
 * that choice. onCreateView reads the envelope info, builds a list holding the standard and then
 * the foil style, and seeds envelopeColor from the cart or else from the first standard option.
 * EnvelopeStyleAdapter shows one row per style, and each row hosts a horizontal EnvelopeAdapter of
 * color options. Tapping an option changes the fragment's envelopeColor and rebinds the rows, and
 * both adapters read that one field to draw the selection, price and preview. The purchase button
 * and the Next menu item both write the color into the cart and ask the activity to check out.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdEnvelopeItemBinding
import com.zalrolix.mydeaslib.databinding.MdEnvelopeStyleBinding
import com.zalrolix.mydeaslib.databinding.MdFragmentEnvelopesBinding
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.EnvelopeStyleInfo
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.EnvelopeStyleItem
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.utils.resourceToColor
import com.zalrolix.views.ItemClickSupport

class MDEnvelopesFragment : MDBaseHolidayCardFragment() {

    /**
     * Width in pixels of every envelope cell: screen width minus dp2px(72), split into three. For
     * example, if the screen is 1080 and dp2px returns 216, each cell is (1080 - 216) / 3 = 288.
     */
    var itemWidth: Float = 0f

    /**
     * The one current selection that both adapters compare against. It stays null when
     * envelopesInfo.product is null.
     */
    private var envelopeColor: String? = null

    lateinit var adapter: EnvelopeStyleAdapter

    lateinit var binding: MdFragmentEnvelopesBinding

    /**
     * Does nothing unless the context is MDHolidayCardActivity. If the cart has no selected card
     * item, the color is not stored, but handleCheckout still runs.
     */
    fun applyEnvelopeColor() {
        if (context is MDHolidayCardActivity) {
            MDHolidayCardCart.getInstance().selectedCardItem?.envelopeColor = envelopeColor
            (context as MDHolidayCardActivity).handleCheckout()
        }
    }

    /**
     * Called while the checked style row is bound. An empty or null URL clears the preview, and
     * otherwise the image loads with the progress view shown.
     */
    fun loadPreview(previewItem: String?) {
        if (previewItem.isNullOrEmpty()) {
            binding.preview.setImageDrawable(null)
        } else {
            binding.preview.display(previewItem, binding.progress)
        }
    }

    /**
     * Recomputes the cell width with the same formula as onCreateView. Rebinding the rows
     * refreshes each nested adapter whose option list is unchanged, so the envelope cells pick up
     * the new width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val horizontalSpace = DeviceUtil.dp2px(24 * 3f)
        itemWidth =
            (DeviceUtil.getScreenWidth(context) - horizontalSpace) / 3f
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val horizontalSpace = DeviceUtil.dp2px(24 * 3f)
        itemWidth =
            (DeviceUtil.getScreenWidth(context) - horizontalSpace) / 3f

        // With no envelope info, the screen finishes and opens the main launcher instead, then
        // returns no view. The trace is stopped before this early return so every start has a
        // matching stop.
        val envelopesInfo = MDHolidayCardTemplateManager.getInstance().envelopesInfo
        if (envelopesInfo == null) {
            if (activity != null) {
                try {
                    activity?.finish()
                    AppUtil.launchMainLauncherActivity(activity)
                } catch (ex: Exception) {
                    LoggerUtil.logException("exception:", ex)
                }
            }
            stopOnCreateViewTrace()
            return null
        }

        // Only reached when envelope info exists, so the Next item is offered only then.
        setHasOptionsMenu(true)

        binding = MdFragmentEnvelopesBinding.inflate(layoutInflater)

        // Standard and foil are both added whenever product is non-null. The list stays empty when
        // product is null.
        val styleItems = ArrayList<EnvelopeStyleInfo>()
        envelopesInfo.product?.let {
            styleItems.add(it.standard)
            styleItems.add(it.foil)

            // A color already in the cart wins, so returning to this screen keeps the earlier
            // choice. If the cart value is null or "", the first standard option's color is used,
            // or null when that style has no options.
            val cartEnvelopeColor = MDHolidayCardCart.getInstance().selectedCardItem?.envelopeColor
            envelopeColor = if (cartEnvelopeColor.isNullOrEmpty())
                it.standard.options.firstOrNull()?.envColor
            else
                cartEnvelopeColor
        }

        binding.envelopeStyles.layoutManager = LinearLayoutManager(requireContext())
        adapter = EnvelopeStyleAdapter(this@MDEnvelopesFragment, styleItems)
        binding.envelopeStyles.adapter = adapter

        binding.buttonPurchase.setOnClickListener { applyEnvelopeColor() }

        // The list is never null here, so this only checks that at least one style was added
        // before the menu is refreshed.
        val needEnableOptionsMenu = !styleItems.isNullOrEmpty()
        if (needEnableOptionsMenu) {
            try {
                activity?.invalidateOptionsMenu()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        stopOnCreateViewTrace()
        return binding.root
    }

    /**
     * Next does the same as the purchase button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.navigate_next) {
            applyEnvelopeColor()
            return true
        }
        return super.onOptionsItemSelected(item)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun release() {
    }

    /**
     * One row per envelope style. A row is highlighted when one of its options matches the
     * fragment's envelopeColor.
     */
    class EnvelopeStyleAdapter(private val fragment: MDEnvelopesFragment,
                               private val styles: ArrayList<EnvelopeStyleInfo>): RecyclerView.Adapter<EnvelopeStyleAdapter.EnvelopeStyleViewHolder>() {

        override fun getItemCount(): Int {
            return styles.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: EnvelopeStyleViewHolder, position: Int) {
            holder.run {
                val item = styles[position]
                binding.apply {
                    title.text = item.showName

                    // If both styles contain the selected color, both rows are highlighted and
                    // loadPreview runs for each, so the row bound last sets the preview.
                    val checkedOptions = item.options.filter {
                        it.envColor == fragment.envelopeColor
                    }
                    if (checkedOptions.isNotEmpty()) {
                        content.background = fragment.resources.getDrawable(R.drawable.shape_button_stroke_checked)
                        checkedOptions.firstOrNull()?.let {
                            fragment.loadPreview(it.previewImage)
                            // With no original price, the sale caption is shown alone. Otherwise
                            // the original price is struck through and followed by a space and the
                            // formatted sale caption in red.
                            if (it.originPriceCaption.isNullOrEmpty()) {
                                price.text = it.salePriceCaption
                            } else {
                                val priceCaption = FPLocalize.getString(R.string.TXT_HC_ENVELOPE_PRICE_FORMAT).format(it.salePriceCaption)
                                price.text = SpannedString(SpannableStringBuilder().apply {
                                    append(it.originPriceCaption, StrikethroughSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    append(" ${priceCaption}", ForegroundColorSpan(fragment.resources.getColor(R.color.accent_colors_red)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                })
                            }
                        }
                    } else {
                        // Rows that do not hold the selection lose the stroke and price, which
                        // clears values left on a recycled holder.
                        content.background = null
                        price.text = null
                    }

                    // The nested adapter is rebuilt when the holder is bound to another option list.
                    // Otherwise binds only refresh it so the selection marks follow envelopeColor.
                    if (nestedAdapter == null || nestedOptions !== item.options) {
                        nestedAdapter = EnvelopeAdapter(fragment, item.options)
                        nestedOptions = item.options
                        envelopes.adapter = nestedAdapter
                    } else {
                        nestedAdapter?.notifyDataSetChanged()
                    }

                    // The info icon shows only when poInfo has text, and its click listener is set
                    // again on every bind so it opens the dialog for this row's item.
                    val poInfo = item.poInfo
                    if (!poInfo.isNullOrEmpty()) {
                        info.visibility = View.VISIBLE

                        info.setOnClickListener {
                            fragment.activity?.let {
                                MDHolidayCardPoInfoDialog.newInstance(item).show(it.supportFragmentManager, "EnvelopePoInfoDialogFragment")
                            }
                        }
                    } else {
                        info.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Each holder gets its own horizontal layout manager and click listener. At click time,
         * the listener reads adapterPosition to find the style, so a recycled holder maps to the
         * row it currently shows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnvelopeStyleViewHolder {
            val binding = MdEnvelopeStyleBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return EnvelopeStyleViewHolder(binding).apply {
                binding.envelopes.apply {
                    layoutManager = LinearLayoutManager(fragment.requireContext(), RecyclerView.HORIZONTAL, false)
                }
                ItemClickSupport.addTo(binding.envelopes).mOnItemClickListener = ItemClickSupport.OnItemClickListener { _, position, _ ->
                    run {
                        val styleItem = styles[adapterPosition]
                        // getOrNull ignores clicks whose position is outside the option list.
                        // After a valid pick, every row is rebound so the highlight, price,
                        // preview and nested marks all follow the new color.
                        styleItem.options.getOrNull(position)?.let {
                            fragment.envelopeColor = it.envColor
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        inner class EnvelopeStyleViewHolder (val binding: MdEnvelopeStyleBinding): RecyclerView.ViewHolder(binding.root) {
            /**
             * Hold the holder's current nested adapter and the exact list it was built for. The
             * check in onBindViewHolder compares by identity, not by content.
             */
            var nestedAdapter: EnvelopeAdapter? = null
            var nestedOptions: List<EnvelopeStyleItem>? = null
        }
    }

    /**
     * One fixed-width cell per color option within a style.
     */
    class EnvelopeAdapter(private val fragment: MDEnvelopesFragment,
                          private val items: List<EnvelopeStyleItem>): RecyclerView.Adapter<EnvelopeAdapter.EnvelopeItemViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: EnvelopeItemViewHolder, position: Int) {
            holder.run {
                val item = items[position]

                // The width is written onto the existing layout params on every bind, so a new
                // itemWidth applies without creating new holders.
                binding.root.layoutParams.width = fragment.itemWidth.toInt()

                val titleView = binding.title
                val iconView = binding.icon
                val selectedIcon = binding.selectedIcon

                titleView.layoutParams.width = fragment.itemWidth.toInt()
                // The selected option shows its check icon and a bold black title. The others hide
                // the icon and use the secondary color with the default typeface, which resets
                // holders reused from a selected cell.
                if (fragment.envelopeColor == item.envColor) {
                    selectedIcon.visibility = View.VISIBLE
                    titleView.setTextColor(R.color.text_colors_primary_black.resourceToColor(
                        fragment.requireContext()
                    ))
                    titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                } else {
                    selectedIcon.visibility = View.GONE
                    titleView.setTextColor(R.color.secondary_text.resourceToColor(
                        fragment.requireContext()
                    ))
                    titleView.typeface = null
                }

                // An empty thumbnail clears the icon so a recycled cell does not keep the previous
                // image.
                if (item.thumbnail.isNullOrEmpty()) {
                    iconView.setImageDrawable(null)
                } else {
                    iconView.display(item.thumbnail)
                }

                titleView.text = item.showName
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnvelopeItemViewHolder {
            val binding = MdEnvelopeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return EnvelopeItemViewHolder(binding)
        }

        inner class EnvelopeItemViewHolder (val binding: MdEnvelopeItemBinding): RecyclerView.ViewHolder(binding.root) {

        }
    }
}
