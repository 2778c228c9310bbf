/*
 * Shows the detail page for one series product: an image pager, a description, prices, an
 * expandable product-info block and a tree of option categories. Each part is driven by an
 * observer on the LiveData fields of the detail view model's pageData. createContentView gets the
 * fragment-scoped view model and two activity-scoped ones, hands the flow view model to the detail
 * one, calls initData, and only then registers the observers. Option views are built recursively
 * by addCategoryView. The add button submits only when updateSubmitEnabled returns true; otherwise
 * it asks the user to finish the selection. Each time the fragment is shown again after being
 * hidden, the data is reloaded.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.common.MDRealCartFlagViewModel
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuDetailBinding
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.utils.resourceToString
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.MyBulletSpan
import kotlin.jvm.internal.Ref

class SerialPcuDetailFragment : MDBaseStateFragment() {

    /**
     * Assigned in createContentView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MdFragmentSeriesPcuDetailBinding
    lateinit var viewModel: SeriesPcuDetailViewModel
    private lateinit var flowViewModel: SeriesPcuViewModel
    private lateinit var designerViewModel: DynamicFragmentViewModel
    /**
     * Feeds the image pager; its urls list is replaced by the banner observer and prepended to by
     * the samples observer.
     */
    val sampleAdapter = SeriesPcuDetailSampleAdapter()
    /**
     * Starts as true, so product info first appears fully expanded; only the toggle button changes
     * it, always to a non-null value.
     */
    private val expanded = MutableLiveData(true)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = MdFragmentSeriesPcuDetailBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[SeriesPcuDetailViewModel::class.java]
        // If the activity-scoped flag holds a value, it is cast to Boolean and copied into
        // pendingReload before initData runs; a value of any other type throws ClassCastException
        // here.
        ViewModelProvider(requireActivity())[MDRealCartFlagViewModel::class.java].thirdFlag.value?.let {
            viewModel.pendingReload = it as Boolean
        }
        flowViewModel = ViewModelProvider(requireActivity())[SeriesPcuViewModel::class.java]
        // The shared flow view model is set before initData is called, so initData already runs
        // with it in place.
        viewModel.flowViewModel = flowViewModel
        designerViewModel = ViewModelProvider(requireActivity())[DynamicFragmentViewModel::class.java]
        setOverlayColor()
        binding.viewPager.setCurrentItem(0, false)
        viewModel.initData()
        binding.viewPager.adapter = sampleAdapter
        // With product info present, expanded shows the group and collapsed removes it (GONE).
        // With no info the group is INVISIBLE and keeps its space. A null value counts as
        // collapsed for visibility but gives unlimited maxLines, because only an explicit false
        // limits the text to 2 lines.
        expanded.observe(viewLifecycleOwner) { expended ->
            val show = !viewModel.pageData.productInfo.value.isNullOrEmpty()
            binding.infoExpandGroup.visibility = if (show) {
                if (expended == true)
                    View.VISIBLE
                else
                    View.GONE
            } else
                View.INVISIBLE
            binding.productInfoContent.maxLines = if (expended == false) 2 else Int.MAX_VALUE
        }
        observePageState(viewModel.pageState)

        val pageData = viewModel.pageData
        pageData.banner.observe(viewLifecycleOwner) {
            // The banner is the image url chosen for this device.
            val banner = viewModel.pageData.banner.value as String?
            fun convertUrl(origin: String?): CharSequence? {
                if (origin == null) return null
                if (origin.startsWith("http")) {
                    return binding.viewPager.context.getString(R.string.HTTP_URLS, origin)
                } else {
                    // A parse failure is treated as having no scheme, so the origin is then
                    // wrapped.
                    val scheme = try {
                        Uri.parse(origin).scheme
                    } catch (e: Throwable) {
                        null
                    }
                    return if (scheme != null && !scheme.endsWith(":")) {
                        origin
                    } else if (scheme == null) {
                        binding.viewPager.context.getString(R.string.HTTP_URLS, origin)
                    } else {
                        origin
                    }
                }
            }

            // An absent banner is dropped; the list is then empty and the pager position is left as
            // it was.
            sampleAdapter.urls = listOf(convertUrl(banner))
                .filterNotNull()
                .also {
                    if (it.isNotEmpty()) {
                        binding.viewPager.setCurrentItem(0, false)
                    }
                }
        }
        pageData.pcuDes.observe(viewLifecycleOwner) {
            val v = viewModel.pageData.pcuDes.value
            // A null description clears the text; otherwise the HTML is rendered through
            // formatHtml.
            if (v == null) {
                binding.pcuDescription.text = null
            } else {
                binding.pcuDescription.text = formatHtml(v)
            }
        }
        pageData.price.observe(viewLifecycleOwner) {
            val price = viewModel.pageData.price.value
            // A missing price or original price uses INVISIBLE, which keeps its slot in the
            // layout. A missing saving text uses GONE, which collapses it.
            if (price?.price == null) {
                binding.price.visibility = View.INVISIBLE
            } else {
                binding.price.text = price.price
                binding.price.visibility = View.VISIBLE
            }
            if (price?.originalPrice == null) {
                binding.originalPrice.visibility = View.INVISIBLE
            } else {
                binding.originalPrice.text = price.originalPrice
                // The strike-through flag is ORed into the existing flags, so repeated emissions
                // leave the result the same.
                binding.originalPrice.paintFlags = binding.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.originalPrice.visibility = View.VISIBLE
            }
            if (price?.discountDecs == null) {
                binding.saving.visibility = View.GONE
            } else {
                binding.saving.text = price.discountDecs
                binding.saving.visibility = View.VISIBLE
            }
        }
        // Sample URLs are reversed and placed in front of the current list. For example, current
        // [B] and samples [s1, s2] give [s2, s1, B]. A later emission prepends again, so earlier
        // samples are kept.
        pageData.samples.observe(viewLifecycleOwner) {
            val samples = viewModel.pageData.samples.value.orEmpty().map { sample ->
                if (sample.sampleUrl.contains("http")) {
                    sample.sampleUrl
                } else {
                    getString(R.string.HTTP_URLS, sample.sampleUrl)
                }
            }
            sampleAdapter.urls = samples.asReversed() + sampleAdapter.urls
        }
        pageData.productInfo.observe(viewLifecycleOwner) {
            val intro = viewModel.pageData.productInfo.value
            val show = !intro.isNullOrEmpty()
            // The delayed transition animates the bounds changes made later in this same callback,
            // when the text and visibility change.
            TransitionManager.beginDelayedTransition(binding.infoExpandLayout, ChangeBounds())
            val expended = expanded.value
            // A null intro is rendered as an empty string; the visibility rule below is the same
            // one used by the expanded observer.
            binding.productInfoContent.text = formatHtml(intro ?: "")
            binding.infoExpandGroup.visibility = if (show) {
                if (expended == true)
                    View.VISIBLE
                 else
                    View.GONE
            } else
                View.INVISIBLE
            binding.productInfoContent.maxLines = if (expended == false) 2 else Int.MAX_VALUE
        }
        pageData.options.observe(viewLifecycleOwner) {
            // All top-level category views are removed and rebuilt from the new list, which also
            // throws away any nested children shown earlier.
            binding.optionsLayout.removeAllViews()
            viewModel.pageData.options.value?.forEach { seriesPcuCategoryItem ->
                addCategoryView(seriesPcuCategoryItem as SeriesPcuCategoryItem, null)
            }
        }
        pageData.dataValid.observe(viewLifecycleOwner) {
            // The options are hidden only when dataValid is exactly false; null counts as valid.
            binding.optionsLayout.isVisible = viewModel.pageData.dataValid.value != false
        }
        viewModel.selectedItemLive.observe(viewLifecycleOwner) {
            val selected: SeriesPcuCategoryItem? = it as SeriesPcuCategoryItem?
            if (selected == null) {
                val v = viewModel.selectedItem
                if (v != null) {
                    binding.optionsLayout.findViewWithTag<View>(v)?.also { view ->
                        view.post {
                            binding.scrollView.scrollToDescendant(view)
                        }
                    }
                }
            }
        }

        // One dialog is created per content view. It is shown while the submit runs (Start); a
        // completed submit opens the designer of its template, a failed one shows the error state.
        val loading = Ref.ObjectRef<Dialog>().apply { element = ProgressDialog(requireActivity()).also {
            it.setTitle(AppInfo.getResource().getString(R.string.TXT_LOADING))
        } }
        viewModel.submitState.observe(viewLifecycleOwner) { DispatchingLambda(4, loading, this)(it) }

        // A 500 ms debounce stops a rapid double tap from toggling twice; the !! relies on
        // expanded never holding null.
        binding.productInfoToggle.setOnClickListener(object : NoDoubleClickListener(500) {
            override fun onDebouncedClick(v: View) {
                expanded.value = !expanded.value!!
            }
        })

        // The 1500 ms debounce keeps one tap from starting two submits.
        binding.addButton.setOnClickListener(object : NoDoubleClickListener(1500) {
            override fun onDebouncedClick(v: View) {
                if (viewModel.updateSubmitEnabled()) {
                    viewModel.submit()
                    val option = viewModel.selectedItemLive.value as SeriesPcuCategoryItem?
                    if (option != null) {
                        // Remember which category the chosen leaf option belongs to
                        val manager = DynamicPCUManager.getInstance()
                        // The map is created on first use; putting the same leafId again replaces
                        // its earlier categoryId.
                        if (manager.leafCategoryIds == null) {
                            manager.leafCategoryIds = HashMap()
                        }
                        manager.leafCategoryIds?.put(option.leafId, option.categoryId)
                    }
                    AmplitudeEventHelper.sendAmplitudeEvent("Frames.PDP.AddPhoto.Click")
                    // Returning here means the "finish your selection" dialog below appears only
                    // when submitting is not enabled.
                    return
                }
                ((viewModel.selectedItemLive.value as SeriesPcuCategoryItem?) ?: viewModel.selectedItem)?.let { item ->
                    val template: String = R.string.CHOOSE_OPTION_TO_PTOCEED.resourceToString()!!
                    val s: String? = DynamicPCUManager.getInstance().getCurrentPcu()?.name?.lowercase()
                    val format1: String = item.title.lowercase()
                    // The template is filled with the lowercase current pcu name and item title,
                    // for example "frame size". With no current pcu, s is null, and the string
                    // template inserts "null".
                    val format: String = String.format(template, "$s $format1")
                    AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.FINISH_YOUR_SELECTION.resourceToString())
                            .setMessage(format)
                            .setNegativeButton(R.string.TXT_OK) { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                    binding.optionsLayout.findViewWithTag<View>(item)?.also { view ->
                        binding.scrollView.scrollToDescendant(view)
                    }
                }
            }
        })
        return binding.root
    }

    /**
     * Builds one category row and its option list. An item with no children returns before
     * anything is added or cleared. The item is stored as the view's tag so the selection code can
     * find the row later with findViewWithTag. Titles "color" or "colour", in any case, get the
     * image adapter; every other title gets the plain item adapter.
     */
    private fun addCategoryView(item: SeriesPcuCategoryItem, parentView: SeriesPcuCategoryView?) {
        if (item.children.size < 1) return
        val view = SeriesPcuCategoryView(requireContext(), null).also {
            it.tag = item
        }
        val adapter = when (item.title.lowercase()) {
            "color", "colour" -> {
                SeriesPcuOptionsImageItemAdapter()
            }
            else -> {
                SeriesPcuOptionsItemAdapter()
            }
        }

        view.setRecyclerViewAdapter(adapter)
        // Options get a click listener only in TREE mode, so in other modes clicking them does not
        // trigger this path.
        if (viewModel.optionMode == OptionMode.TREE) {
            adapter.itemClickListener = (object : OnItemClick<SeriesPcuCategoryItem>() {
                override fun onClick(itemView: View, position: Int, item: SeriesPcuCategoryItem) {
                    view.selectedPosition = position
                    view.binding.tvPersonalizationValue.text = item.thumbnailUrl
                    // The key label is the subtitle followed by the TXT_OPTIONS string when the
                    // subtitle is a colour word, and by the colon string otherwise.
                    view.binding.tvPersonalizationKey.text = view.data.subtitle.orEmpty() +
                            if (view.data.subtitle?.lowercase() == "color" || view.data.subtitle?.lowercase() == "colour") AppInfo.getResource().getString(R.string.TXT_OPTIONS) else AppInfo.getResource().getString(R.string.colon)
                    // Only the clicked child is marked selected, and the whole list is redrawn to
                    // show the change.
                    view.data.children.forEachIndexed { index, any ->
                        (any as SeriesPcuCategoryItem).selected = index == view.selectedPosition
                    }
                    view.adapter.notifyDataSetChanged()
                    // Show the children of the clicked option below this category
                    addCategoryView(item, view)
                    viewModel.selectItem(position, item)
                }
            })
        }

        if (view.recyclerView.adapter == null) {
            throw IllegalStateException("please call setRecyclerViewAdapter before call this method")
        }
        view.data = item
        view.binding.tvPersonalizationKey.text = item.subtitle
        view.binding.tvPersonalizationKey.visibility = item.subtitle.notNullOrEmpty().toVisibility()
        view.binding.tvPersonalizationValue.visibility = item.subtitle.notNullOrEmpty().toVisibility()
        adapter.setItems(item.children)
        // Top-level categories are appended to optionsLayout. A nested category replaces the
        // parent's child container contents, so each row shows at most one nested category at a
        // time.
        if (parentView == null) {
            binding.optionsLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            parentView.binding.childContainer.removeAllViews()
            parentView.binding.childContainer.visibility = View.VISIBLE
            parentView.binding.childContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    // Line breaks after list items and lists
    private val htmlFlags: Int =
        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST

    /**
     * Renders HTML and replaces each BulletSpan with a MyBulletSpan over the same start and end.
     * If that fails, it falls back to the plain HtmlCompat result, and if that fails too, to the
     * raw string.
     */
    fun formatHtml(s: String): CharSequence {
        try {
            val ssb = SpannableStringBuilder(HtmlCompat.fromHtml(s, htmlFlags))
            ssb.getSpans(0, ssb.length - 1, BulletSpan::class.java)?.forEach {
                val start = ssb.getSpanStart(it)
                val end = ssb.getSpanEnd(it)
                ssb.removeSpan(it)
                ssb.setSpan(MyBulletSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return ssb
        } catch (e: Throwable) {
            try {
                return HtmlCompat.fromHtml(s, htmlFlags)
            } catch (e: Throwable) {
                return s
            }
        }
    }

    override fun trackPageView() {
        val trackingParameters = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
    }

    override fun release() {
    }

    /**
     * On becoming visible again, the pager returns to its first page, the data is reloaded, and
     * the designer's selectedPage is set to 1.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            binding.viewPager.setCurrentItem(0, false)
            viewModel.initData()
            designerViewModel.selectedPage.value = 1
        }
    }

    /**
     * This and the lifecycle overrides below each call the superclass method between the matching
     * start and stop trace calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
                        startOnCreateTrace()
        super.onCreate(savedInstanceState)
                    stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
                        startOnCreateViewTrace(savedInstanceState)
        // The local value shadows the parameter name but holds the View returned by the
        // superclass, which is then returned.
        val savedInstanceState = super.onCreateView(inflater, container, savedInstanceState)
                    stopOnCreateViewTrace()
        return savedInstanceState
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
                    stopOnViewCreatedTrace()
    }

    override fun onStart() {
                        startOnStartTrace()
        super.onStart()
                    stopOnStartTrace()
    }

    override fun onResume() {
                        startOnResumeTrace()
        super.onResume()
                    stopOnResumeTrace()
    }
}
