/*
 * Shows a vertical list of calendar cover designs and reports which one the user taps. Each cover
 * is a non-touchable UCDCalendarView preview of its front page, with the selected photo placed
 * into it. onCreate reads the item id, photo and face result from the arguments. onViewCreated
 * creates the view model, starts its template load and attaches the list. Two collectors redraw
 * the list and drive the progress, retry and error dialog, and a tap hands the holder's template
 * and front and back pages to viewModel.onCoverSelected.
 */
package com.zalrolix.ucd.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.CommonApiStatus
import com.alnoro.wrenda.commonlibrary.tools.network.CommonStatus
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.mydeaslib.databinding.UcdCalendarSelectCoverItemBinding
import com.zalrolix.mydeaslib.databinding.UcdFragmentCalendarSelectCoverBinding
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.UCDSelectCoverResponse
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.addPhotoToFirstPhotoObject
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.BaseUCDInitParam
import com.zalrolix.ucd.view.UCDCalendarView
import com.zalrolix.views.ItemClickSupport
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class UCDCalendarSelectCoverFragment : UCDBaseFragment() {
    /**
     * Item count and content are read from the view model's current state on each call rather than
     * from a copied list, so every notifyDataSetChanged shows the latest covers and pages.
     */
    inner class CoverAdapter : RecyclerView.Adapter<CoverViewHolder>() {
        override fun getItemCount(): Int {
            return viewModel.exposedStatus.value?.response?.covers?.size ?: 0
        }

        /**
         * Each holder gets its own calendar view added into the item root with a neutral scale of
         * 1.0; the real scale and page are set in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
            val itemBinding = UcdCalendarSelectCoverItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val state = UCDViewModelUIState(clientScale = 1.0)
            val calendarView = UCDCalendarView(parent.context, uiState = state)
            calendarView.tag = "CALENDAR_VIEW_TAG"
            itemBinding.root.addView(calendarView)
            return CoverViewHolder(itemBinding, calendarView)
        }

        /**
         * Builds the front page to preview. The current design shows the user's own front page.
         * Any other cover shows its own front page with the current sort order and the selected
         * photo placed into its first photo object.
         */
        override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
            val template = viewModel.exposedStatus.value?.response?.covers?.getOrNull(position)
                ?.generateAdditionalParam(viewModel.fullDataState.value?.ucdConfigurations)
            // When both ids are null, including a position with no cover, this comparison counts
            // as the current design.
            val isCurrentDesign = template?.designId ==
                viewModel.fullDataState.value?.ucdConfigurations?.designId?.toString()
            val ucdTemplate = viewModel.fullDataState.value?.ucdTemplate
            val currentFront = ucdTemplate?.subTemplates?.firstOrNull { it.isFront() }
            // A cover's pages take the sort order of the current design's pages
            val coverFront = template?.subTemplates?.firstOrNull { it.isFront() }
                ?.copy(sortOrder = currentFront?.sortOrder)
            var frontSubTemplate: UCDSubTemplate? = if (isCurrentDesign) {
                ucdTemplate?.subTemplates?.firstOrNull { it.isFront() }
            } else if (coverFront != null) {
                coverFront.addPhotoToFirstPhotoObject(selectedPhoto, faceResult, currentFront, viewModel.fullDataState.value)
            } else {
                null
            }
            // The current design only receives the selected photo if its front page has a photo
            // slot and no added photo yet, so a photo already placed is not replaced.
            if (isCurrentDesign && selectedPhoto != null && frontSubTemplate != null &&
                frontSubTemplate.hasPhotoSlot() && !frontSubTemplate.hasAddPhoto()
            ) {
                frontSubTemplate = frontSubTemplate.addPhotoToFirstPhotoObject(
                    selectedPhoto, faceResult, currentFront, viewModel.fullDataState.value
                )
            }
            // A missing page falls back to 1.0 so the ratio stays finite; with webW 800, webH 600
            // and coverWidth 696, coverHeight is ceil(522.0) = 522 and scale is 0.87.
            val webW = frontSubTemplate?.webW ?: 1.0
            val webH = frontSubTemplate?.webH ?: 1.0
            val coverHeight = ceil(webH / webW * coverWidth).toInt()
            val scale = coverWidth / webW
            val calendarView = holder.calendarView
            // Other covers are drawn as previews; if the view has no uiState, state stays null.
            val state = calendarView.uiState?.copy(clientScale = scale, isPreview = !isCurrentDesign)
            holder.frontSubTemplate = frontSubTemplate
            // The current design keeps its own back page, while other covers take their back page
            // with the current back page's sort order.
            var backSubTemplate = ucdTemplate?.subTemplates?.firstOrNull { it.isBack() }
            if (!isCurrentDesign) {
                backSubTemplate = template?.subTemplates?.firstOrNull { it.isBack() }
                    ?.copy(sortOrder = backSubTemplate?.sortOrder)
            }
            holder.backSubTemplate = backSubTemplate
            holder.template = template
            // The callback captures the bind-time position, so a page the view reports is cached
            // under the cover it was bound for.
            calendarView.updateSubTemplate = { subTemplate, _ ->
                cachedSubTemplate[position] = subTemplate
                holder.frontSubTemplate = subTemplate
            }
            // A cached page wins over the freshly built one, so a reported change survives
            // recycling. Touch is disabled so taps reach the list's click listener.
            calendarView.initView(
                cachedSubTemplate[position] ?: frontSubTemplate,
                state,
                viewModel.fullDataState.value,
                BaseUCDInitParam(disableTouch = true),
                false
            )
            val params = FrameLayout.LayoutParams(coverWidth, coverHeight)
            params.gravity = Gravity.CENTER
            // The first item gets the larger top margin and the last gets bottom spacing; a
            // single-item list is handled as the first item.
            if (position == 0) {
                params.topMargin = COVER_SPACING_LARGE
                params.bottomMargin = COVER_SPACING_SMALL
            } else if (position == itemCount - 1) {
                params.topMargin = COVER_SPACING_SMALL
                params.bottomMargin = COVER_SPACING_BOTTOM
            } else {
                params.topMargin = COVER_SPACING_SMALL
                params.bottomMargin = COVER_SPACING_SMALL
            }
            calendarView.layoutParams = params
        }
    }

    /**
     * Holds what was last bound so the click listener can pass it to the view model without
     * rebuilding it.
     */
    inner class CoverViewHolder(
        itemBinding: UcdCalendarSelectCoverItemBinding,
        val calendarView: UCDCalendarView
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        var template: UCDTemplate? = null
        var frontSubTemplate: UCDSubTemplate? = null
        var backSubTemplate: UCDSubTemplate? = null
    }

    lateinit var binding: UcdFragmentCalendarSelectCoverBinding

    lateinit var viewModel: UCDCalendarSelectCoverViewModel

    private var itemId: String? = null

    var selectedPhoto: Photo? = null

    private var faceResult: WDFaceResult? = null

    /**
     * The first failure retries quietly and later failures show the dialog; success also sets it,
     * so any failure after a success shows the dialog.
     */
    private var errorShown: Boolean = false

    private val coverAdapter: CoverAdapter = CoverAdapter()

    /**
     * Keyed by adapter position and filled only by the previews' updateSubTemplate callbacks.
     */
    internal val cachedSubTemplate: LinkedHashMap<Int, UCDSubTemplate> = LinkedHashMap()

    /**
     * Set in onCreateView to 69.6% of screen width, e.g. 1080 px gives round(751.68) = 752; it is
     * 0 before that.
     */
    private var coverWidth: Int = 0

    /**
     * Uses the server's message when there is one, else a generic server error. The dialog only
     * appears while attached to an activity, and Retry reloads the cover list.
     */
    private fun showError(apiStatus: CommonApiStatus<UCDSelectCoverResponse>) {
        Log.d("UCDCalendarSelectCoverFragment", "apiStatus = " + apiStatus)
        val act = activity
        if (act != null) {
            val msg: String = apiStatus.response?.message
                ?: ResHelper.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
            val cancelText: String = ResHelper.getString(R.string.TXT_CANCEL)
            val retryText: String = ResHelper.getString(R.string.strRetry)
            UcdDialogFactory.showNormalDialog(
                act,
                message = msg,
                txtNoThanks = cancelText,
                txtYes = retryText,
                onYes = {
                    viewModel.loadCoverList()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Missing arguments leave these fields null; a photo whose type does not match is also
        // dropped by the safe cast.
        itemId = arguments?.getString("param_item_id", null)
        selectedPhoto = arguments?.getSerializable("param_selected_photo") as? Photo
        faceResult = arguments?.getParcelable<WDFaceResult>("param_face")
        stopOnCreateTrace()
    }

    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null because the content comes from the binding inflated in onCreateView.
        return null
    }

    override fun release() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        this.coverWidth = (DeviceUtil.getScreenWidth(context) * 0.696).roundToInt()
        binding = UcdFragmentCalendarSelectCoverBinding.inflate(inflater, container, false)
        val view = binding.root
        stopOnCreateViewTrace()
        return view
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
        // viewModel must be assigned before the adapter is attached, because the adapter reads it
        // on every count and bind.
        viewModel = ViewModelProvider(this)[UCDCalendarSelectCoverViewModel::class]
        viewModel.initTemplate(itemId)
        initSelectCoverApiObserver()
        binding.recyclerView.adapter = coverAdapter
        val llm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = llm
        // A fresh UcdMultiHandler is built for each event and called with it.
        viewModel.selectEventView.observe(viewLifecycleOwner) { UcdMultiHandler(this, 3)(it) }
        // If the tapped position has no attached CoverViewHolder, the tap is ignored.
        ItemClickSupport.addTo(binding.recyclerView).mOnItemClickListener = ItemClickSupport.OnItemClickListener { recyclerView, position, _ ->
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as? CoverViewHolder
            if (holder != null) {
                viewModel.onCoverSelected(holder.template, holder.frontSubTemplate, holder.backSubTemplate)
            }
        }
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    private fun initSelectCoverApiObserver() {
        // Collection restarts each time the fragment reaches STARTED and stops below it, so the
        // dialog and progress are only driven while visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // If the fragment is hidden when it reaches STARTED, this round collects
                // nothing until the next time it reaches STARTED.
                if (isHidden) {
                    return@repeatOnLifecycle
                }
                viewModel.exposedStatus.collect { status ->
                    when (status?.status) {
                        // The progress indicator is hidden before either retrying or showing the
                        // dialog.
                        CommonStatus.Failed -> {
                            hideProgress()
                            if (errorShown) {
                                showError(status!!)
                            } else {
                                viewModel.loadCoverList()
                            }
                            errorShown = true
                        }
                        CommonStatus.Loading -> {
                            showProgress(cancelable = true)
                        }
                        // After redrawing, the list scrolls to the cover matching the current
                        // design id. Index 0 needs no scroll, and -1 means no match.
                        CommonStatus.Success -> {
                            hideProgress()
                            errorShown = true
                            coverAdapter.notifyDataSetChanged()
                            val design_id = viewModel.fullDataState.value?.ucdConfigurations?.designId?.toString()
                            val covers = viewModel.exposedStatus.value?.response?.covers
                            val last_cover_selected_index = covers?.indexOfFirst {
                                val designId = it.designId
                                designId != null && designId.length > 0 && it.designId == design_id
                            } ?: -1
                            Log.d("UCDCalendarSelectCoverFragment", "last_cover_selected_index = " + last_cover_selected_index)
                            if (last_cover_selected_index > 0 && last_cover_selected_index < coverAdapter.itemCount) {
                                binding.recyclerView.scrollToPosition(last_cover_selected_index)
                            }
                        }
                        // A null status means nothing has been requested yet, so it starts the
                        // first load.
                        null -> {
                            viewModel.loadCoverList()
                        }
                    }
                }
            }
        }

        // Every preview depends on fullDataState, so any change to it redraws all covers.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.fullDataState.collect {
                    coverAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        /**
         * These pixel sizes are computed once, when the companion object is first used.
         */
        val COVER_SPACING_LARGE: Int = DeviceUtil.dipToPixels(10.0f)

        val COVER_SPACING_SMALL: Int = DeviceUtil.dipToPixels(8.0f)

        val COVER_SPACING_BOTTOM: Int = DeviceUtil.dipToPixels(10.0f)
    }
}
