package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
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
import com.zalrolix.fpie.R
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView.SELECTPHOTO_STATUS
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.mydeaslib.databinding.UcdSelectPhotoViewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The designer's photo picker: a bottom sheet (ucd_select_photo_view) holding the gallery picker,
 * opened over a screen by showSelectPhoto at a height ratio and closed by setting
 * selectPhotoStatus to COLLAPSE.
 */
@SuppressLint("ViewConstructor")
class UCDSelectPhotoView(context: Context, fragmentManager: FragmentManager) : FrameLayout(context) {

    /** Inflated from a layout, the picker uses its activity's fragment manager. */
    constructor(context: Context, attrs: AttributeSet?) : this(context, (context as FragmentActivity).supportFragmentManager)

    val binding = UcdSelectPhotoViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** The gallery picker inside the sheet. */
    val bottomView = BaseSelectPhotoView(context, fragmentManager)

    @JvmField var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    var halfExpandedRatio = 0.45f

    var galleryListener: InternalSelectPhotoUpdater? = null

    /** A single-choice picker replaces the photo of one slot. */
    val isReplaceMode: Boolean
        get() = bottomView.isSingleSelectMode

    var selectPhotoStatus: SELECTPHOTO_STATUS? = null
        set(status) {
            // A status set while detached is dropped.
            if (parent == null || field == status) return
            field = status
            if (status == SELECTPHOTO_STATUS.COLLAPSE || status == null) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                binding.selectPhotoLayout.visibility = View.VISIBLE
                post(CallbackRunnable(this, 3))
            }
        }

    init {
        id = R.id.ucd_select_photo_view
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.selectPhotoLayout.addView(bottomView)
        val behavior = BottomSheetBehavior<FrameLayout>()
        (binding.selectPhotoLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
        behavior.isHideable = false
        behavior.isFitToContents = false
        behavior.peekHeight = resources.getDimensionPixelSize(R.dimen.y1)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                var maxHeight = (parent as? ViewGroup)?.height ?: height
                when (newState) {
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> maxHeight = (maxHeight * halfExpandedRatio).toInt()
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.selectPhotoLayout.visibility = View.GONE
                        bottomView.savePageState()
                        bottomView.unregisterAllListeners()
                        selectPhotoStatus = SELECTPHOTO_STATUS.COLLAPSE
                    }
                }
                val layout = binding.selectPhotoLayout
                layout.layoutParams = layout.layoutParams.also { it.height = maxHeight }
            }
        })
        bottomSheetBehavior = behavior
    }

    /**
     * Adds this view to parentView (or raises it there), sets the picker up and opens it at
     * heightStatus, the half state taking heightRatio of the screen. A logo or a repeated photo
     * takes a single photo.
     */
    fun showSelectPhoto(
        parentView: ViewGroup,
        hostView: View,
        heightStatus: SELECTPHOTO_STATUS? = SELECTPHOTO_STATUS.HALFSCREEN,
        singleSelectMode: Boolean = false,
        fragment: LifecycleOwner? = null,
        heightRatio: Float = 0.45f,
        showDragHandle: Boolean = true,
        showChatBot: Boolean = false,
        showTopBar: Boolean = true,
        hideBottomBar: Boolean = false,
        halfScreenSelectMode: Boolean = true,
        isLogoMode: Boolean = false,
        mode: PickerMode? = null,
        selectPhotoParams: SelectPhotoParams? = null,
        isRepeatPhoto: Boolean = false
    ) {
        val single = singleSelectMode || isLogoMode || isRepeatPhoto
        halfExpandedRatio = heightRatio
        bottomSheetBehavior?.halfExpandedRatio = heightRatio
        if (parentView.indexOfChild(this) == -1) {
            (parent as? ViewGroup)?.removeView(this)
            parentView.addView(this)
        } else {
            parentView.bringChildToFront(this)
        }
        bottomView.selectPhotoParams = selectPhotoParams
        bottomView.isChangeLayout = true
        bottomView.isSingleSelectMode = single
        bottomView.pickerMode = mode ?: if (single) PickerMode.MODE_SINGLECHOICE_NODUPLICATE else PickerMode.MODE_SELECTPHOTO
        bottomView.setHalfScreenSelectMode(halfScreenSelectMode)
        bottomView.isRadioMode = false
        bottomView.enableDeselectPhoto = true
        bottomView.gallerySelectListener = galleryListener
        bottomView.isShowTopBar = showTopBar
        bottomView.isShowDragHandle = showDragHandle
        bottomView.isShowChatBot = showChatBot
        bottomView.isHideBottomBar = hideBottomBar
        (fragment ?: findViewTreeLifecycleOwner())?.lifecycle?.addObserver(bottomView)
        bottomView.showGalleries(BaseGallerysFragment.FACTORY.createGallerysFragment(false))
        bottomView.hostView = hostView
        bottomSheetBehavior?.isDraggable = showDragHandle
        selectPhotoStatus = heightStatus ?: SELECTPHOTO_STATUS.HALFSCREEN
    }

    fun hide() {
        selectPhotoStatus = SELECTPHOTO_STATUS.COLLAPSE
    }

    /**
     * Readies the picker before showSelectPhoto: the selection an earlier picker left in the shared
     * gallery state is cleared, so the picker opens with its host's own picks (the listener's
     * preview ids) only, as the edit page clears it before showing the picker.
     */
    fun prepare() = resetSelectedPhotos()

    fun reset() = resetSelectedPhotos()

    fun resetSelectedPhotos() = bottomView.resetSelectedPhotos()

    /** True when the open picker took the back press: it went back a page, or it closed. */
    fun handleBackPressed(): Boolean {
        if (parent == null || selectPhotoStatus == null || selectPhotoStatus == SELECTPHOTO_STATUS.COLLAPSE) return false
        if (bottomView.goBackIfNeeded()) hide()
        return true
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bottomView.onActivityResult(requestCode, resultCode, data)
    }

    /** False shows the picker's top left (back) button on its root page too. */
    var hideTopLeftButtonInPageRoot: Boolean
        get() = bottomView.hideTopLeftButtonInPageRoot
        set(value) {
            bottomView.hideTopLeftButtonInPageRoot = value
        }

    private var selectPhotoBottomViewListener: SelectPhotoBottomView.ISelectPhotoBottomViewListener? = null

    /** Told when the picker's top left button closes it (onPickerCancel). */
    fun setSelectPhotoBottomViewListener(listener: SelectPhotoBottomView.ISelectPhotoBottomViewListener?) {
        selectPhotoBottomViewListener = listener
    }

    /** The picker posts its top bar's left button on the event bus, as SelectPhotoBottomView hears it. */
    private val topBarEventHandler = object {
        @Subscribe
        fun onSelectPhotoTopBarLeftButtonEvent(event: SelectPhotoTopBarLeftButtonEvent) {
            hide()
            selectPhotoBottomViewListener?.onPickerCancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(topBarEventHandler)) EventBus.getDefault().register(topBarEventHandler)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(topBarEventHandler)
        super.onDetachedFromWindow()
    }
}
