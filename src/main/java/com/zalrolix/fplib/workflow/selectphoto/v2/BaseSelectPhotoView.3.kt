package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.zalrolix.fplib.R
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.BestPhotosSelectPhotosSelectAllClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlin.math.max

/**
 * The view is only created in code from a Context, so the lint check for the XML inflation
 * constructor is suppressed.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView @JvmOverloads constructor(
    context: Context
) : RelativeLayout(context),
    DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener,
    GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {

    private var binding: FplibLayoutSelectPhotoBinding? = null
    private var selectPhotoParams: SelectPhotoParams? = null
    internal var lastSelectedPhoto: BaseGalleryBean? = null
    private var currentSource: SOURCE
    private var isBestPhotoOnlyMode: Boolean = false

    /**
     * Ids picked in this session. STATE_SELECTED adds to this list and STATE_UNSELECTED removes
     * from it (see onStatusChanged). Both lists are ArrayLists, so they keep selection order.
     */
    internal val currentSelectedPhotos: MutableList<UniquePhotoId> = ArrayList()
    /**
     * Ids reported as STATE_ALREADY_SELECTED. The local lists are emptied only in the multi-tiles
     * workflow (see clearAllSelectedPhotoInfo).
     */
    internal val previousSelectedPhotos: ArrayList<UniquePhotoId> = ArrayList()

    private var mGallerysFragment: BaseGallerysFragment? = null
    private var gallerySelectListener: InternalSelectPhotoUpdater? = null

    private var aiPickAdditionalPrePhotoFilters: List<PhotoFilter> = emptyList()
    private val aiPickOrderedPhotoFilter: PhotoFilter

    enum class SelectedStatus {
        SELECTED,
        UNSELECTED,
        PREVIOUS_SELECTED,
    }

    /**
     * The hosted fragment's activity wins. A wrapped context returns null here, and
     * findGalleryFragment unwraps it separately.
     */
    internal fun getActivity(): Activity? {
        return mGallerysFragment?.activity ?: context as? Activity
    }

    /**
     * The tag includes this instance's hashCode, so two views in one activity look up different
     * fragments.
     */
    private fun getFragmentTag(): String {
        return "GallerysFragment" + hashCode()
    }

    /**
     * The current selection is checked first. In the multi-tiles workflow, a previously selected
     * photo reports SELECTED rather than PREVIOUS_SELECTED.
     */
    private fun getPhotoSelectedStatus(photo: Photo): SelectedStatus {
        val uniquePhotoId = photo.uniquePhotoId
        return if (currentSelectedPhotos.contains(uniquePhotoId)) {
            SelectedStatus.SELECTED
        } else if (previousSelectedPhotos.contains(uniquePhotoId)) {
            if (enterMultiTilesWorkflow()) SelectedStatus.SELECTED else SelectedStatus.PREVIOUS_SELECTED
        } else {
            SelectedStatus.UNSELECTED
        }
    }

    /**
     * Null or blank fields are dropped, so the set holds zero, one or two uris. A thumbnail equal
     * to the path collapses to a single entry.
     */
    private fun getUniquePhotoUris(photoId: UniquePhotoId): Set<String> {
        return setOfNotNull(
            photoId.thumbnail?.takeIf { it.isNotEmpty() },
            photoId.path?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * Either the thumbnail or the path may match. A null field never matches, and an empty set
     * returns false at once.
     */
    private fun containsAiPickUri(photoId: UniquePhotoId, uriSet: Set<String>): Boolean {
        if (uriSet.isEmpty()) return false
        val thumbnailMatched = photoId.thumbnail?.let { uriSet.contains(it) } == true
        val pathMatched = photoId.path?.let { uriSet.contains(it) } == true
        return thumbnailMatched || pathMatched
    }

    private fun getMutableFullScreenDrawable(): Drawable? {
        val fullScreenIcon = binding?.bottomBar?.ivFullscreen ?: return null
        val drawable = fullScreenIcon.drawable?.mutate() ?: return null
        // Mutate so tinting this icon does not affect other users of the same drawable
        fullScreenIcon.setImageDrawable(drawable)
        return drawable
    }

    /**
     * With nothing selected, the bar is disabled and the method returns before the tiles animation
     * and the top-bar refresh.
     */
    internal fun refreshBottomBar() {
        binding?.bottomBar?.updateBestPhotoOnlyMode()
        if (currentSelectedPhotos.isEmpty()) {
            binding?.bottomBar?.apply {
                updateSelected(false)
                updateEnabled(false)
            }
            return
        }

        binding?.bottomBar?.apply {
            updateSelected(false)
            updateEnabled(true)
            // Tiles animate only for 1 to 8 selected photos. Above 8, the bar is enabled without
            // the animation.
            if (enterMultiTilesWorkflow() && currentSelectedPhotos.size in 1..8) {
                startTilesAnimation(currentSelectedPhotos)
            }
            // The posted top-bar refresh runs after this bar update. The workflow check is
            // repeated when the posted block runs.
            post {
                if (enterMultiTilesWorkflow()) {
                    refreshBackTopBar()
                }
            }
        }
    }

    /**
     * The banner and the practice view get the same three values. The best-photo list is built
     * again for each of them.
     */
    private fun refreshAiPickBanner() {
        binding?.bottomBar?.refreshAiPickBanner(
            isBestPhotoOnlyMode = isBestPhotoOnlyMode,
            selectedCount = currentSelectedPhotos.size,
            hasSelectedBestPhoto = getBestPhotoOnlyVisiblePhotos().any {
                currentSelectedPhotos.contains(it.toUniquePhotoId())
            }
        )
        binding?.bestPhotoPractice2?.refreshPractice2BestPhotoStatus(
            isBestPhotoOnlyMode = isBestPhotoOnlyMode,
            selectedCount = currentSelectedPhotos.size,
            hasSelectedBestPhoto = getBestPhotoOnlyVisiblePhotos().any {
                currentSelectedPhotos.contains(it.toUniquePhotoId())
            }
        )
    }

    private fun enterBestPhotoOnlyMode(
        bestPhotoUriSet: Set<String>,
        visiblePhotoUriSet: Set<String>,
        visiblePhotoUriList: List<String>
    ) {
        // An empty best set leaves the mode unchanged. The manager is enabled before the flag is
        // set and the page refreshes, so both read the new mode.
        if (bestPhotoUriSet.isEmpty()) return
        BestPhotoOnlyModeManager.enableBestPhotoMode(
            bestPhotoUriSet,
            visiblePhotoUriSet,
            visiblePhotoUriList
        )
        isBestPhotoOnlyMode = true
        mGallerysFragment?.refreshCurrentPage()
        refreshBestPhotoOnlyControls()
        refreshAiPickBanner()
    }

    /**
     * Returns only local image beans whose thumbnail is in the best set, ordered by their first
     * position in the visible uri list. For example, [b, a, b] gives {b:0, a:1}. A bean missing
     * from that list gets a null key, which sortedBy places first.
     */
    private fun getBestPhotoOnlyVisiblePhotos(): List<BaseGalleryBean> {
        val bestPhotoUris = BestPhotoOnlyModeManager.getBestPhotoUris()
        if (bestPhotoUris.isEmpty()) return emptyList()
        // Position of each uri in the best-photo order, used to sort the visible photos
        val orderByUri = BestPhotoOnlyModeManager.getVisiblePhotoUriList()
            .distinct()
            .withIndex()
            .associate { it.value to it.index }
        return GallerySelectedManager.allGalleryBeans
            .filter { bean ->
                bean.sourceType == SOURCE.GALLERY_SOURCE_LOCAL &&
                    bean.isImageType() &&
                    bestPhotoUris.contains(bean.iconThumbnailPath)
            }
            .sortedBy { orderByUri[it.iconThumbnailPath] }
    }

    private fun refreshBestPhotoOnlyControls() {
        // All five conditions must hold. When any fails, the controls are hidden with a count of
        // 0. The && also stops the best-photo list from being built.
        val shouldShow = enterMultiTilesWorkflow() &&
            isBestPhotoOnlyMode &&
            !GalleryPageManager.isSmartAlbumPage &&
            GalleryPageManager.getCurrentPageType() == State.STATE_LOCAL_LIBRARY &&
            BestPhotoManager.hasBestPhotos()
        val visibleBestPhotoCount = if (shouldShow) {
            getBestPhotoOnlyVisiblePhotos().size
        } else {
            0
        }
        binding?.bottomBar?.updateBestPhotoOnlyControls(
            visible = shouldShow,
            visibleBestPhotoCount = visibleBestPhotoCount,
            hasSelectedBestPhoto = shouldShow && getBestPhotoOnlyVisiblePhotos().any {
                currentSelectedPhotos.contains(it.toUniquePhotoId())
            }
        )
    }

    /**
     * Deselects only the visible best photos through the click manager, then drops the manager's
     * cached best-photo state.
     */
    private fun clearBestPhotoOnlySelection() {
        GalleryClickManager.clickDeselectAll(currentSource, getBestPhotoOnlyVisiblePhotos())
        BestPhotoOnlyModeManager.clearCache()
    }

    private fun clearCurrentSelectionForAiPickReplacement() {
        // A snapshot is taken because the same list is mutated below. removedPhotos is built
        // before removal so the listener still gets every photo.
        val selectedIds = currentSelectedPhotos.toList()
        if (selectedIds.isEmpty()) return

        val selectedIdSet = selectedIds.toSet()
        val removedPhotos = selectedIds.map { it.toGalleryBean().toFPPhoto() }
        currentSelectedPhotos.removeAll(selectedIdSet)
        if (enterMultiTilesWorkflow()) {
            // Previous ids are dropped only in the multi-tiles workflow, and only those that were
            // also current.
            previousSelectedPhotos.removeAll { it in selectedIdSet }
        }
        lastSelectedPhoto = null
        GalleryClickManager.selectedPosition = -1
        GalleryClickManager.currentSource = null
        // Global selection is cleared first. The remaining previous photos are then marked
        // ALREADY_SELECTED again so they keep that state.
        GallerySelectedManager.clearAllSelected()
        if (previousSelectedPhotos.isNotEmpty()) {
            GallerySelectedManager.setGallerysState(
                previousSelectedPhotos.map { it.toGalleryBean() },
                State.STATE_ALREADY_SELECTED,
            )
        }
        BestPhotoOnlyModeManager.clearCache()
        // The listener hears of each removed photo after the state reset, with null album and uri.
        removedPhotos.forEach { photo ->
            gallerySelectListener?.internalPhotoUnselected(null, null, photo, false)
        }
        refreshTitleAndMenu()
        refreshBottomBar()
    }

    private fun clearNonLocalSelectionForAiPick() {
        // filter returns a copy, so unselectPhoto can change currentSelectedPhotos while this loop
        // runs.
        val nonLocalSelectedPhotos = currentSelectedPhotos.filter { photoId ->
            photoId.source != Source.Local
        }
        nonLocalSelectedPhotos.forEach { photoId ->
            unselectPhoto(
                photo = photoId.toGalleryBean().toFPPhoto(),
                isFromClick = false,
            )
        }
        // Refreshes run only when something non-local was removed.
        if (nonLocalSelectedPhotos.isNotEmpty()) {
            refreshTitleAndMenu()
            refreshBottomBar()
            refreshAiPickBanner()
        }
    }

    /**
     * In best-only mode, all visible best photos are deselected, and the event is tracked only in
     * the JallaTor app. Otherwise only selected beans flagged as best photos are deselected.
     */
    private fun deselectAllBestPhotos() {
        if (isBestPhotoOnlyMode) {
            if (GalleryAmplitudeHelper.isJallaTorApp) {
                TrackEventManager.dispatch(
                    BestPhotosSelectPhotosSelectAllClickedEvent().apply {
                        photoSource = "deselect_all"
                    },
                )
            }
            clearBestPhotoOnlySelection()
            return
        }
        val selectedBestPhotos = GallerySelectedManager.getSelectedGallerys()
            .filter(BaseGalleryBean::isBestPhoto)
        GalleryClickManager.clickDeselectAll(currentSource, selectedBestPhotos)
    }

    fun enterMultiTilesWorkflow(): Boolean {
        return BaseSelectPhotoHelper.enterMultiTilesWorkflow(selectPhotoParams)
    }

    /**
     * Each photo adds its thumbnail and then its path, skipping blanks. distinct keeps the first
     * occurrence. For example, (t1,p1),(t1,p2) gives [t1, p1, p2].
     */
    private fun buildSelectedUriList(): List<String> {
        return buildList {
            currentSelectedPhotos.forEach { photoId: UniquePhotoId ->
                photoId.thumbnail?.takeIf { it.isNotEmpty() }?.let(::add)
                photoId.path?.takeIf { it.isNotEmpty() }?.let(::add)
            }
        }.distinct()
    }

    /**
     * Without replacement, both current and previous photos are excluded. With replacement, the
     * current selection is not excluded, and previous ids that are also current are skipped. For
     * example, current {A}, previous {A, B} with replace gives only B's uris.
     */
    private fun buildAiPickExcludeUriSet(replaceCurrentSelection: Boolean = false): Set<String> {
        val excludePhotoUris = HashSet<String>()
        val replacedSelectionIds = if (replaceCurrentSelection) {
            currentSelectedPhotos.toSet()
        } else {
            emptySet()
        }
        if (!replaceCurrentSelection) {
            currentSelectedPhotos.forEach { addAiPickExcludeUris(excludePhotoUris, it) }
        }
        previousSelectedPhotos.forEach { photoId ->
            if (photoId !in replacedSelectionIds) {
                addAiPickExcludeUris(excludePhotoUris, photoId)
            }
        }
        return excludePhotoUris
    }

    private fun buildAiPickPrePhotoFilters(): List<PhotoFilter> {
        // The ordered filter always comes first, ahead of any additional filters.
        return listOf(aiPickOrderedPhotoFilter) + aiPickAdditionalPrePhotoFilters
    }

    private fun checkPhotoAddValid(
        albumName: String?,
        photo: Photo,
        params: CustomParams,
    ): PhotoWillSelectReturnType {
        // With no listener, every photo may be selected and params.fromWhere is left untouched.
        val gallerySelectListener = this.gallerySelectListener ?: return PhotoWillSelectReturnType.CAN_SELECT
        // fromWhere is written onto the caller's params before the listener sees them.
        params.fromWhere = selectPhotoParams?.fromWhere
        val type = gallerySelectListener.internalPhotoWillSelect(albumName, photo, params)
        // A dialog is shown only when the app did not intercept the result itself.
        if (type == PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG && !type.interceptByApp) {
            showCannotSelectDialog(type)
        } else if (type == PhotoWillSelectReturnType.FILE_TOO_LARGE && !type.interceptByApp) {
            showFileTooLargeDialog(type)
        }
        return type!!
    }

    /**
     * The dialog is skipped for a finishing or destroyed activity. It is not cancelable, so the
     * user must press the button.
     */
    private fun showCannotSelectDialog(returnType: PhotoWillSelectReturnType) {
        getActivity()
            ?.finishableInstanceOrNull()
            ?.alert(
                stringRes = returnType.messageRes,
                positiveBtnRes = returnType.btnRes,
                cancelable = false,
                positiveClick = { dialog, which ->
                    handlePhotoWillSelectDialog(
                        returnType,
                        dialog,
                        which,
                    )
                })
    }

    /**
     * Same as the cannot-select dialog, plus a negative button.
     */
    private fun showFileTooLargeDialog(returnType: PhotoWillSelectReturnType) {
        getActivity()
            ?.finishableInstanceOrNull()
            ?.alert(
                stringRes = returnType.messageRes,
                positiveBtnRes = returnType.btnRes,
                negativeBtnRes = returnType.cancelBtnRes,
                cancelable = false,
                positiveClick = { dialog, which ->
                    handlePhotoWillSelectDialog(
                        returnType,
                        dialog,
                        which,
                    )
                })
    }

    /**
     * Non-activity contexts are returned unchanged.
     */
    private fun Context?.finishableInstanceOrNull(): Context? {
        if (this == null) return null

        if (this is Activity && (this.isFinishing || this.isDestroyed)) {
            return null
        }
        return this
    }

    private fun attachGalleryFragment() {
        // A fragment is added only when none with this view's tag exists. It is added by tag with
        // no container. commitAllowingStateLoss avoids an exception after state is saved, at the
        // cost of the add possibly being lost on restore.
        if (findGalleryFragment() == null) {
            getActivity()?.finishableInstanceOrNull()?.let {
                val newFragment = BaseGallerysFragment.newInstance(selectPhotoParams)
                mGallerysFragment = newFragment
                (this.getActivity() as? FragmentActivity)?.apply {
                    supportFragmentManager.beginTransaction().add(newFragment, getFragmentTag())
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun findGalleryFragment(): BaseGallerysFragment? {
        // The fragment is looked up through getActivity first. If that fails, the context chain is
        // unwrapped and BaseActivity or BaseMvpActivity is searched. Any other fragment type
        // returns null.
        var fragment = (getActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(getFragmentTag())
        if (fragment == null) {
            context.unwrap()?.let {
                when (it) {
                    is BaseActivity<*> -> fragment = it.supportFragmentManager.findFragmentByTag(getFragmentTag())

                    is BaseMvpActivity<*, *> -> fragment = it.supportFragmentManager.findFragmentByTag(getFragmentTag())

                }
            }

        }

        return fragment as? BaseGallerysFragment
    }

    /**
     * Walks baseContext until an Activity is found. A context that is not a ContextWrapper yields
     * null.
     */
    private fun Context?.unwrap(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun initTopBarClick(view: View) {
        when (view.id) {
            R.id.fp_select_photo_back_top_bar -> {
                // The multi-tiles workflow handles back itself; otherwise back returns to the
                // albums page.
                if (enterMultiTilesWorkflow()) {
                    handleBackTopBarClick()
                } else {
                    GalleryDisplayManager.backToAlbumsPage()
                }
            }

            R.id.fp_select_photo_back_top_bar_close -> {
                handleBackTopBarCloseClick()
            }

            R.id.fp_select_photo_back_top_bar_clear -> {
                clearAllSelectedPhotoInfo()
                refreshTitleAndMenu()
                refreshBottomBar()
            }

        }
    }

    private fun initBottomBarClick(view: View) =
        when (view.id) {
            R.id.bottom_bar_fullscreen_layout -> {
            }

            R.id.bottom_bar_done_layout -> {
                onSelectDone()
            }

            else -> Unit
        }

    private fun onSelectDone() {
        // Does nothing with an empty selection. In the multi-tiles workflow, the previous-photos
        // view is removed before results are handed over in selection order.
        if (currentSelectedPhotos.isEmpty()) return
        if (enterMultiTilesWorkflow()) {
            removePreviousSelectPhotosView()
        }
        currentSelectedPhotos.map { it.toGalleryBean().toFPPhoto() }.let {
            gallerySelectListener?.internalPhotoSelectDone(PhotoResult(it))
        }
        TrackEventManager.dispatch(onSelectDoneSimpleTrackEvent())
    }

    private fun onSelectDoneSimpleTrackEvent(): BestPhotosSelectPhotosDoneClickedEvent {
        return BestPhotosSelectPhotosDoneClickedEvent().apply {
            numTileprintPhotos = currentSelectedPhotos.size
        }
    }

    private fun backToRightPage() {
        // ALL_LIBRARY and any unlisted page both fall back to the local library.
        when (GalleryPageManager.getCurrentPageType()) {
            State.STATE_ALL_LIBRARY -> {
                GalleryDisplayManager.backToLocalLibrary()
            }

            State.STATE_LOCAL_LIBRARY -> {
                GalleryDisplayManager.backToPhotoLibraryDetails()
            }

            else -> GalleryDisplayManager.backToLocalLibrary()
        }
    }

    private fun clearAllSelectedPhotoInfo() {
        // The local lists are emptied only in the multi-tiles workflow. Global selection and
        // lastSelectedPhoto are always cleared.
        if (enterMultiTilesWorkflow()) {
            currentSelectedPhotos.clear()
            previousSelectedPhotos.clear()
        }

        GallerySelectedManager.clearAllSelected()
        lastSelectedPhoto = null
    }

    private fun dp2px(dp: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5 + 0.5, giving 28.
        return (0.5F + dp * resources.displayMetrics.density).toInt()
    }

    internal fun refreshTitleAndMenu() {
        binding?.apply {
            // 修改top bar UI
            backTopBar.clear.isVisible = enterMultiTilesWorkflow() && currentSelectedPhotos.isNotEmpty()
            val topSelectPhotoCount = selectPhotoParams?.customParams?.topSelectPhotoCount ?: 0
            // A missing or non-positive topSelectPhotoCount hides the counter.
            if (topSelectPhotoCount <= 0) {
                backTopBar.selectedPhotoNum.isGone = true
                return@apply
            }
            backTopBar.selectedPhotoNum.isVisible = true
            // Previous photos are counted only for 1 to 8 current selections in the multi-tiles
            // workflow. For example, 3 previous and 2 current show 5.
            val selectedPhotoNum = if (enterMultiTilesWorkflow() && currentSelectedPhotos.size in 1..8)
                (previousSelectedPhotos.size + currentSelectedPhotos.size) else currentSelectedPhotos.size


            adjustContentText(false,
                topSelectPhotoCount,
                selectedPhotoNum)
        }

    }

    private fun adjustContentText(firstTime: Boolean, maxCount: Int, selectedCount: Int, retryCount: Int = 0) {
        // Stops once retryCount exceeds 4.
        if (retryCount > 4) {
            return
        }
        binding?.apply {
            val content = if (GalleryClickManager.MODE_ONE_SIGN.equals(selectPhotoParams?.mode)) {
                context.getString(R.string.fplib_action_card_selected_photo_no_max, selectedCount)
            } else {
                binding?.backTopBar?.getBackTopBarSelectedText(context, selectedCount, maxCount)
            }
            val content2 = if (GalleryClickManager.MODE_ONE_SIGN.equals(selectPhotoParams?.mode)) {
                context.getString(R.string.fplib_action_card_selected_photo_no_max, selectedCount)
            } else {
                if (maxCount <=0) {
                    context.getString(R.string.fplib_action_card_selected_photo_no_max, selectedCount)
                } else {
                    context.getString(R.string.fplib_action_card_selected_photo_1, selectedCount, maxCount)
                }
            }
            val isNoMax = maxCount <= 0

            // The top bar's own text is used when there is no max, or when it is at most 6
            // characters longer than the plain string. Otherwise the shorter plain string is
            // shown.
            if (isNoMax || (content?.length ?: 0) - content2.length <= 6) {
                backTopBar.selectedPhotoNum.text = content
                // On the first call the text has no layout yet, so the ellipsis check waits for
                // pre-draw.
                if (firstTime) {
                    backTopBar.selectedPhotoNum.doOnPreDraw {
                        checkEllipsizeText()
                    }
                } else {
                    checkEllipsizeText()
                }
            } else {
                backTopBar.selectedPhotoNum.text = content2
                if (firstTime) {
                    backTopBar.selectedPhotoNum.doOnPreDraw {
                        checkEllipsizeText()
                    }
                } else {
                    checkEllipsizeText()
                }
            }
        }

    }

    fun refreshBackTopBar() {
        binding?.backTopBar?.root?.let { backTopBar ->
            backTopBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    backTopBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (backTopBar.height > 0) {
                        adjustBackTopBarImageSize(backTopBar)
                    } else {
                        backTopBar.post {
                            refreshBackTopBar()
                        }
                    }
                }
            })
        }
    }

    private fun adjustBackTopBarImageSize(backTopBar: View) {
        if (!enterMultiTilesWorkflow()) return
        val topBarHeight = backTopBar.height
        if (topBarHeight <= 0) return

        // The image is capped at 36dp and kept 4dp shorter than the bar, never below 0. For
        // example, a 60px bar at density 2 gives min(52, 72), which is 52px.
        val maxImageHeight = dp2px(36f)
        val availableHeight = topBarHeight - 4.dp
        val imageSize = max(0, minOf(availableHeight, maxImageHeight))
        binding?.backTopBar?.apply {
            ivRight.updateLayoutParams<ViewGroup.LayoutParams> {
                width = imageSize
                height = if (width < imageSize) imageSize / 2 else imageSize
            }
        }
    }

    /**
     * When the last line is ellipsized, newlines become spaces so the text needs fewer lines. A
     * missing layout counts as 0 lines.
     */
    fun checkEllipsizeText() {
        binding?.backTopBar?.let { topBarBinding ->
            val lineCount = topBarBinding.selectedPhotoNum.layout?.lineCount ?: 0
            val hasEllipsized = lineCount > 0 &&
                topBarBinding.selectedPhotoNum.layout.getEllipsisCount(lineCount - 1) > 0
            if (topBarBinding.selectedPhotoNum.text == null) {
                return@let
            } else {
                if (hasEllipsized) {
                    topBarBinding.selectedPhotoNum.text =
                        topBarBinding.selectedPhotoNum.text.replace("\n".toRegex(), " ")
                    topBarBinding.selectedPhotoNum.requestLayout()
                }
            }
        }
    }

    /**
     * A hook for subclasses; it does nothing here.
     */
    open fun checkAndRefreshTextBtnUI() {}

    override fun onDisplayChanged(view: BaseSelectPhotoView) {
        refreshBottomBar()
        refreshBestPhotoOnlyControls()
        QpOOMGarbageCollectDetectTool.checkQpImageBytes()
    }

    override fun onClickChanged(hasClick: Boolean) {
        mGallerysFragment?.hideCurrentRetryDialog()
    }

    override fun onBackClick(activity: Activity) {
        val state = GalleryDisplayManager.displayState
        TrackDumpParamsUtil.trackeExitPage(TrackDumpParamsUtil.AppType.Action_task_sign_in1)
        // While waiting for permission, back re-sends the permission prompt. removeMessages first
        // keeps only one pending.
        if (state == GalleryDisplayManager.SELECT_PHOTO_VIEW_STATE_WAIT_FOR_PERMISSION) {
            mGallerysFragment?.handler()?.apply {
                removeMessages(GallerysFragment.DELAY_SHOW_REQUEST_PERMISSION_VIEW)
                sendEmptyMessage(GallerysFragment.DELAY_SHOW_REQUEST_PERMISSION_VIEW)
            }
        } else if (NoPermissionView.VIEW_TYPE_NO_PERMISSION == GalleryPageStateManager.getClearPageState()) {
            mGallerysFragment?.handler()?.apply {
                removeMessages(GallerysFragment.LOAD_RESULT_PERMISSION_NO)
                sendEmptyMessage(GallerysFragment.LOAD_RESULT_PERMISSION_NO)
            }
        } else {
            // Back dismisses the view only outside best-only mode on the local library page.
            // Inside it, back just leaves best-only mode and refreshes.
            val isNonBestPhotoControl = !isBestPhotoOnlyMode ||
                !BestPhotoOnlyModeManager.hasVisibleBestPhotoMode() ||
                !GalleryPageManager.isLocalLibPage()
            if (isNonBestPhotoControl) {
                mGallerysFragment?.dismissSelectPhotoViewWithAnimation()
                mGallerysFragment?.handler()?.apply {
                    removeMessages(GallerysFragment.LOAD_RESULT_PERMISSION_NO)
                    sendEmptyMessage(GallerysFragment.LOAD_RESULT_PERMISSION_NO)
                }
            } else {
                isBestPhotoOnlyMode = false
                mGallerysFragment?.refreshCurrentPage()
                refreshBottomBar()
                refreshAiPickBanner()
            }
        }
    }

    override fun onDoneClick() {
        val doneBtn = binding?.bottomBar?.done

        val doneImageLeftRight = doneBtn?.findViewById(R.id.done_text_left_right) as? TdBaseImageView
        val doneImageUp = doneBtn?.findViewById(R.id.done_text_up) as? TdBaseImageView

        if (isJallaTorApp) {
            doneBtn.thirdClick {
                doneImageLeftRight?.setOnLoadListener(object : TdBaseImageView.OnLoadListener {
                    override fun onLoadSuccess() {
                        (doneImageLeftRight.getDrawable() as? AnimationDrawable)?.start()
                        val anim1  = doneImageLeftRight.getDrawable() as AnimationDrawable
                        anim1.setOneShot(true)
                    }

                    override fun onLoadFailed() {
                        // do nothing
                    }
                })

                doneImageUp?.setOnLoadListener(object : TdBaseImageView.OnLoadListener {
                    override fun onLoadSuccess() {
                        val anim2 = doneImageUp.getDrawable() as AnimationDrawable
                        anim2.setOneShot(true)
                    }

                    override fun onLoadFailed() {
                        // do nothing
                    }
                })
            }
        }
    }

    override fun onSmartAlbumStateChange(data: BaseGalleryBean?) {
        refreshBottomBar()
    }

    override fun onPageDataChanged(list: List<BaseGalleryBean?>?) {
        // In best-only mode only the controls refresh, and the select-all button is left as it is.
        if (isBestPhotoOnlyMode) {
            refreshBestPhotoOnlyControls()
            return
        }
        //check all select button show
        show<TextView>(R.id.left_tv)?.visibility = if (GalleryClickManager.getValidGalleryDatasNoDuplicates().isEmpty()) GONE else VISIBLE
    }

    override fun onActionAddSelectPhotosClick() {
        // Taps within 150ms of the last trigger are ignored.
        if (ClickManager.shouldIgnoreTrigger(150L)) {
            return
        }
        mGallerysFragment?.hideCurrentRetryDialog()
        TrackEventManager.dispatch(
            BestPhotosSelectPhotosImportPhotosClickedEvent().apply {
                selectPhotosSource = "action_add_photo"
            }
        )
        if (enterMultiTilesWorkflow()) {
            // The add-photo callback waits for the dismiss animation here. The listener is set
            // before dismissal starts so the callback fires on dismissal. Above 8 selections, the
            // callback runs right after dismissal starts.
            if (currentSelectedPhotos.size in 0..8) {
                binding?.bottomBar?.startTilesAnimation(currentSelectedPhotos)
                mGallerysFragment?.setDismissWithAnimationListener(object : BaseSelectPhotoWorkflowFragment.OnDismissWithAnimationListener {
                    override fun onDismissed() {
                        gallerySelectListener?.internalActionAddPhotoClick(lastSelectedPhoto)
                    }
                })

                mGallerysFragment?.dismissSelectPhotoViewWithAnimation()
            } else {
                mGallerysFragment?.dismissSelectPhotoViewWithAnimation()
                gallerySelectListener?.internalActionAddPhotoClick(lastSelectedPhoto)
            }
        } else {
            mGallerysFragment?.dismissSelectPhotoViewWithAnimation()
            gallerySelectListener?.internalActionAddPhotoClick(lastSelectedPhoto)
        }
    }

    override fun onPageChange(itemData: BaseGalleryBean?) {
        refreshBestPhotoOnlyControls()
    }

    override fun onPageChange(eventFrom: String, calledBy: String, gallerys: ArrayList<BaseGalleryBean>, extras: Bundle?, startType: Int) {
        refreshBestPhotoOnlyControls()
    }

    override fun onRightMenuEntranceClick(hasSelectedPhoto: Boolean) {
        // In best-only mode the menu deselects best photos. It does nothing when nothing is
        // selected and no best photo is visible.
        if (isBestPhotoOnlyMode) {
            if (!hasSelectedPhoto && getBestPhotoOnlyVisiblePhotos().isEmpty()) {
                return
            }
            deselectAllBestPhotos()
            return
        }
        if (!hasSelectedPhoto && GalleryClickManager.getValidGalleryDatasNoDuplicates().isEmpty()) return
        GalleryClickManager.clickSelectAll()
    }

    override fun onTextBtnClick() = Unit

    override fun onSecondaryPageShow(state: Int) {
        refreshBestPhotoOnlyControls()
    }

    override fun onStatusChanged(itemData: BaseGalleryBean?, selectedStatus: Int) {
        val refreshBottom: Boolean
        // The index is read before the local lists change.
        val selectedIndex = GallerySelectedManager.findInSet(itemData);
        when(selectedStatus) {
            State.STATE_SELECTED -> {
                // ArrayList.add always returns true, so any non-null SELECTED or ALREADY_SELECTED
                // item refreshes the bar.
                refreshBottom = itemData?.let {
                    currentSelectedPhotos.add(it.toUniquePhotoId())
                } ?: false
            }

            State.STATE_UNSELECTED -> {
                refreshBottom = itemData?.let {
                    // An unselect refreshes the bar only when the id was current and is also in
                    // the previous list.
                    currentSelectedPhotos.remove(it.toUniquePhotoId()) && previousSelectedPhotos.contains(it.toUniquePhotoId())
                } ?: false
            }

            State.STATE_ALREADY_SELECTED -> {
                refreshBottom = itemData?.let {
                    previousSelectedPhotos.add(it.toUniquePhotoId())
                } ?: false
            }

            else -> refreshBottom = false
        }

        if (refreshBottom) {
            refreshBottomBar()
        }
        // The banner refreshes for every status, even with a null item.
        refreshAiPickBanner()
        // A null item stops here, before any listener call. ALREADY_SELECTED never reaches the
        // listener.
        val photo = if (itemData != null) itemData.toFPPhoto(selectedIndex = selectedIndex) else return
        when(selectedStatus) {
            State.STATE_SELECTED -> {
                gallerySelectListener?.internalPhotoSelected(itemData.galleryName ?: "", itemData.uri ?: "", photo, itemData.bitmap ?: "")
            }
            State.STATE_UNSELECTED -> gallerySelectListener?.internalPhotoUnselected(itemData.galleryName ?: "", itemData.uri ?: "", photo, false)
        }
    }

    override fun onSelectAllChange(selectAll: Boolean) {
        refreshBottomBar()
        refreshAiPickBanner()
    }

    override fun onClearPageStateChange(clearPageState: Int) {
        refreshBestPhotoOnlyControls()
    }

    override fun onBestPhotoOnlyControlsStateChange(visible: Boolean) {
        refreshBestPhotoOnlyControls()
    }

    override fun onScrollOffsetChanged(dy: Int) {
        refreshBottomBar()
    }

    override fun onSignInStateChange(lastState: Int, currentState: Int) {
        mGallerysFragment?.updateFreeprintSignInView()
    }

    override fun onError(error: String?) {
        mGallerysFragment?.setHasClickAction(true)
    }

    override fun onTabChanged(numPosition: Int) {
    }

}
