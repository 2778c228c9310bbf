/*
 * Hosts a gallery photo picker inside a bottom sheet that the caller opens at half or full height
 * and that tears itself down when collapsed. showSelectPhoto attaches this view to a parent,
 * configures the shared BaseSelectPhotoView and registers with GalleryDisplayManager. It then
 * assigns selectPhotoStatus, whose setter turns the status into a sheet height and posts a
 * BottomSheetStateRunnable. The BottomSheetCallback built in init resizes the sheet's layout on
 * each state change; on collapse it hides the layouts, saves the picker's page state, records
 * COLLAPSE and unregisters listeners. While the sheet is open, display events feed back into
 * selectPhotoStatus, and attaching or detaching the view adds or removes that registration.
 */
package com.zalrolix.swbusiness.kt

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView.ISelectPhotoBottomViewBehavior
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView.SELECTPHOTO_STATUS
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.swbusiness.databinding.SwbSelectPhotoViewBinding

@SuppressLint("ViewConstructor")
class SWBSelectPhotoView(
    context: FragmentActivity,
    fragmentManager: FragmentManager
) : FrameLayout(context, null, 0), GalleryDisplayManager.GalleryDisplayListener {
    companion object

    /**
     * Adds this view to [parentView] (or brings it to the front), configures the embedded
     * photo picker and opens it at [heightStatus].
     */
    fun showSelectPhoto(
        parentView: ViewGroup,
        hostView: View,
        heightStatus: SELECTPHOTO_STATUS = SELECTPHOTO_STATUS.HALFSCREEN,
        singleSelectMode: Boolean = true,
        lifecycleOwner: LifecycleOwner?,
        expandRatio: Float,
        showDragHandle: Boolean = true,
        showChatBot: Boolean = false,
        showTopBar: Boolean = true,
        hideBottomBar: Boolean = false,
        halfScreenSelectMode: Boolean = true,
        mode: PickerMode = if (singleSelectMode) PickerMode.MODE_SINGLECHOICE_NODUPLICATE else PickerMode.MODE_SELECTPHOTO,
        params: SelectPhotoParams? = null,
        notDismissAfterSelectPhoto: Boolean = false
    ) {
        // The same picker instance built in init is reused on every show, so the settings below
        // replace whatever an earlier call set.
        val selectPhotoView = photoView
        // expandedRatio has to be set before selectPhotoStatus is assigned further down, because
        // the setter reads it for HALFSCREEN. halfExpandedRatio is what the state callback uses to
        // size the half-expanded sheet.
        expandedRatio = expandRatio
        this.singleSelectMode = singleSelectMode
        bottomSheetBehavior?.halfExpandedRatio = expandRatio
        // The view needs a parent before the status is assigned below, because the setter returns
        // at once while parent is null. On a repeat call the view is only moved to the top of the
        // z-order.
        if (parentView.indexOfChild(this) == -1) {
            parentView.addView(this)
        } else {
            parentView.bringChildToFront(this)
        }
        selectPhotoView.selectPhotoParams = params
        selectPhotoView.customSources = listOf(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS)
        GallerySourcesManager.sourcesInitialized = true
        selectPhotoView.isChangeLayout = true
        selectPhotoView.isSingleSelectMode = this.singleSelectMode
        selectPhotoView.pickerMode = mode
        selectPhotoView.setHalfScreenSelectMode(halfScreenSelectMode)
        selectPhotoView.isRadioMode = false
        // Bottom bar, top bar and drag handle get fixed values here, and the caller's arguments
        // replace them further down.
        selectPhotoView.isHideBottomBar = true
        selectPhotoView.enableDeselectPhoto = true
        selectPhotoView.gallerySelectListener = galleryListener
        selectPhotoView.isShowTopBar = true
        selectPhotoView.isShowDragHandle = true
        selectPhotoView.hideTopLeftButtonInPageRoot = hideTopLeftButtonInPageRoot
        selectPhotoView.closeActivityOnDismiss = false
        // Stops photoView from being added a second time on a later show; Android throws if a view
        // that already has a parent is added again.
        if (binding.selectPhotoLayout.childCount == 0) {
            binding.selectPhotoLayout.addView(selectPhotoView)
        }
        (lifecycleOwner ?: findViewTreeLifecycleOwner())?.lifecycle?.addObserver(
            selectPhotoView
        )
        selectPhotoView.showGalleries(
            BaseGallerysFragment.FACTORY.createGallerysFragment(false)
        )
        selectPhotoView.hostView = hostView
        // Assigning the status it already holds does nothing, so showing again at the current
        // height posts no new sheet transition.
        selectPhotoStatus = heightStatus
        // Every access to displayListeners in this class locks the list itself. Registration
        // happens on each show and is undone on collapse or detach.
        synchronized(GalleryDisplayManager.displayListeners) {
            GalleryDisplayManager.displayListeners.add(this)
        }
        selectPhotoView.isShowDragHandle = showDragHandle
        selectPhotoView.isShowChatBot = showChatBot
        selectPhotoView.isHideBottomBar = hideBottomBar
        selectPhotoView.isShowTopBar = showTopBar
        selectPhotoView.notDismissAfterSelectPhoto = notDismissAfterSelectPhoto
        // Without a drag handle the sheet can't be dragged, so only status changes move it.
        bottomSheetBehavior?.isDraggable = showDragHandle
    }

    /**
     * Set at the end of init from select_photo_layout and stays null if that layout isn't found;
     * every use here is null-safe.
     */
    @JvmField var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private val selectPhotoBottomViewBehavior: ISelectPhotoBottomViewBehavior? = null
    var galleryListener: InternalSelectPhotoUpdater? = null
    /**
     * Read on each showSelectPhoto call, so it must be changed before showing to take effect.
     */
    var hideTopLeftButtonInPageRoot = true
    var selectPhotoStatus: SELECTPHOTO_STATUS? = null
        set(status) {
            // Nothing is stored before the view is attached, so a status set too early is lost.
            if (parent == null)
                return
            if (selectPhotoStatus == status)
                return

            field = status
            val height = when (status) {
                SELECTPHOTO_STATUS.HALFSCREEN -> {
                    expandedRatio
                }

                SELECTPHOTO_STATUS.FULLSCREEN -> 1f
                else -> 0f
            }
            if (height == 0f) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                val selectPhotoLayout = binding.selectPhotoLayout
                selectPhotoLayout.apply {
                    // A collapse leaves both layouts GONE, so they are made visible again before
                    // the sheet opens.
                    if (selectPhotoLayout.visibility != View.VISIBLE) {
                        selectPhotoLayout.visibility = View.VISIBLE
                        binding.container.visibility = View.VISIBLE
                    }
                    // The transition is posted to the layout rather than run inline, so it runs
                    // later on the UI thread, after this setter has returned.
                    post(BottomSheetStateRunnable(this@SWBSelectPhotoView, height, 0))
                }
            }
        }


    var singleSelectMode = true
    private val binding: SwbSelectPhotoViewBinding
    private val photoView: BaseSelectPhotoView
    /**
     * Half-screen ratio used until showSelectPhoto passes its own.
     */
    private var expandedRatio: Float= 0.55f


    init {
        id = R.id.swb_select_photo_view
        binding = SwbSelectPhotoViewBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        WindowInsetsHelper.getRootWindowInsetsWhenAttached(this@SWBSelectPhotoView) { _, _ -> }
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Built once here and kept for the view's whole life; showSelectPhoto only reconfigures
        // it.
        photoView = BaseSelectPhotoView(context, fragmentManager)
        if (AppInfo.isPCA()) photoView.showAlreadySelectMessageAlert = false
        photoView.updateLeftRightText()
        val selectPhotoLayout = findViewById<FrameLayout>(R.id.select_photo_layout)
        selectPhotoLayout?.apply {
            // BottomSheetBehavior.from needs the layout to sit in a CoordinatorLayout with a
            // bottom-sheet behavior, and throws otherwise.
            BottomSheetBehavior.from(this)?.apply {
                state = BottomSheetBehavior.STATE_COLLAPSED
                isHideable = false
                // With fit-to-contents off, the sheet uses STATE_HALF_EXPANDED at
                // halfExpandedRatio; showSelectPhoto later replaces that ratio with its
                // expandRatio.
                isFitToContents = false
                peekHeight = context.resources.getDimensionPixelSize(R.dimen.y1)
                halfExpandedRatio = 0.5f
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int
                    ) {
                        // Starts from the full height of root_layout, or 0 if it isn't found. Only
                        // half expansion scales it: a 2000 px root with ratio 0.55 gives 1100 px.
                        // Expanded, collapsed and settling states all keep the full height.
                        var maxHeight = this@SWBSelectPhotoView.findViewById<View>(R.id.root_layout)?.height ?: 0
                        if (listOf(
                                BottomSheetBehavior.STATE_EXPANDED,
                                BottomSheetBehavior.STATE_HALF_EXPANDED
                            ).contains(newState)
                        ) {
                            if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                                maxHeight =
                                    (maxHeight * (bottomSheetBehavior?.halfExpandedRatio ?: 0.5f)).toInt()
                            }
                            selectPhotoBottomViewBehavior?.onPickerOpened()
                        } else {
                            when (newState){
                                // Collapsing tears the picker down: layouts hidden, page state
                                // saved, and the status set to COLLAPSE, whose setter asks for
                                // STATE_COLLAPSED again. Then the picker's listeners and this
                                // view's display registration are removed, so a later
                                // showSelectPhoto has to register again.
                                BottomSheetBehavior.STATE_COLLAPSED -> {
                                    binding.selectPhotoLayout.visibility = View.GONE
                                    binding.container.visibility = View.GONE
                                    selectPhotoBottomViewBehavior?.onPickerClosed()
                                    photoView.savePageState()
                                    selectPhotoStatus = SELECTPHOTO_STATUS.COLLAPSE
                                    photoView.unregisterAllListeners()
                                    synchronized(GalleryDisplayManager.displayListeners) {
                                        GalleryDisplayManager.displayListeners.remove(this@SWBSelectPhotoView)
                                    }
                                }
                            }
                        }
                        // The layout's height is rewritten on every state change. The cast relies
                        // on CoordinatorLayout params, which BottomSheetBehavior.from already
                        // required.
                        val photoViewLayout = binding.selectPhotoLayout
                        (photoViewLayout.layoutParams as CoordinatorLayout.LayoutParams).let {
                            it.height = maxHeight
                            photoViewLayout.layoutParams = it
                        }
                    }
                })
                bottomSheetBehavior = this
            }
        }
    }

    override fun displayStateChanged(state: Display) {
        // Display states map by position onto full screen, half screen and collapsed.
        val status = when (state.ordinal) {
            0 -> {
                SELECTPHOTO_STATUS.FULLSCREEN
            }

            1 -> {
                SELECTPHOTO_STATUS.HALFSCREEN
            }

            2 -> {
                SELECTPHOTO_STATUS.COLLAPSE
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // Display events are ignored while collapsed, so only showSelectPhoto can reopen the
        // sheet; any ordinal beyond 2 throws above.
        if (selectPhotoStatus != SELECTPHOTO_STATUS.COLLAPSE)
            selectPhotoStatus = status
    }

    fun setAutoSaveStateWhenStop(enable: Boolean) {
        // Forwards the flag to the picker's autoSaveStateWhenStop field.
        photoView.autoSaveStateWhenStop = enable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a reattach only when the sheet was left open; a view that was
        // never shown or is collapsed stays unregistered.
        if (selectPhotoStatus != null && selectPhotoStatus != SELECTPHOTO_STATUS.COLLAPSE) {
            synchronized(GalleryDisplayManager.displayListeners) {
                GalleryDisplayManager.displayListeners.add(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Removed before super, so no display events reach a detached view.
        synchronized(GalleryDisplayManager.displayListeners) {
            GalleryDisplayManager.displayListeners.remove(this)
        }
        super.onDetachedFromWindow()
    }

}
