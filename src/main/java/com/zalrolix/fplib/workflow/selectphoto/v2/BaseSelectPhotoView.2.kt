package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.zalrolix.fpie.R
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.exp.getColorPrimary
import com.zalrolix.gallerylib.exp.getColorPrimaryDark
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only a Context constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context)
    : RelativeLayout(context),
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

    //region member variables
    // The top level layout/view
    private var hostView: View? = null

    // The binding to the top level layout.
    private var binding: FplibLayoutSelectPhotoBinding? = null

    // True if this View is currently used.
    private var isActive: Boolean = false

    // True if the best-photo-only mode is activated.
    private var isBestPhotoOnlyMode: Boolean = false

    // The listener to this View
    private var gallerySelectListener: InternalSelectPhotoUpdater? = null

    // The page type of this View
    private var pageType: Page? = null

    // The current displaying title
    private var currentPageTitle: String? = null

    // The current selected SOURCE.
    private lateinit var currentSource: SOURCE

    // The last selected photo.
    internal var lastSelectedPhoto: BaseGalleryBean? = null

    // The currently selected photos.
    internal val currentSelectedPhotos: MutableList<UniquePhotoId> = mutableListOf()

    // The previously selected photos
    internal val previousSelectedPhotos = arrayListOf<UniquePhotoId>()

    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null

    /**
     * Read when the best-photo bottom bar is styled, so it must be assigned before that happens.
     */
    private lateinit var currentSelectStatus: SelectStatus
    //endregion

    //region best-photo-only mode management

    /**
     * Apply best-photo-only mode chrome on the current screen.
     */
    private fun applyBestPhotoOnlyChrome() {
        // The chrome is applied only while this view is active and best-photo-only mode is on.
        if (!isActive || !isBestPhotoOnlyMode) return
        if (!shouldShowBestPhotoOnlyControls()) return

        refreshBestPhotoOnlyControls()
        refreshAiPickBanner()

        // Show the left text button only while the top bar is visible
        binding?.topBar?.let { topBarBinding ->
            topBarBinding.TextViewLeft.isVisible = topBarBinding.root.isVisible
        }
    }

    /**
     * Apply the best-photo-only style to bottom bar.
     */
    private fun applyBestPhotoOnlyBottomBarStyle() {
        binding?.bottomBar?.let { bindingBottomBar ->
            val bottomContainer = bindingBottomBar.root
            bottomContainer.setVisibility(View.VISIBLE)
            // The shared flag is set together with showing the bar, so other gallery code sees the
            // bar as visible.
            GallerySelectedManager.isBottomBarVisible = true

            bottomContainer.setBackgroundColor(
                ContextCompat.getColor(context, R.color.fplib_best_photo_only_bottom_bar_bg)
            )

            bindingBottomBar.bottomLine.setVisibility(View.GONE)
            bindingBottomBar.bottomLine.setBackgroundColor(Color.TRANSPARENT)
            bindingBottomBar.ivCheckmark.setVisibility(View.GONE)
            bindingBottomBar.ivLeftIcon.setVisibility(View.VISIBLE)

            val textViewSelectAll = bindingBottomBar.photosSelectAll
            textViewSelectAll.visibility = View.VISIBLE

            val textColor = ContextCompat.getColor(context, R.color.fplib_best_photo_only_bottom_bar_text)
            textViewSelectAll.setTextColor(textColor)
            BestPhotoOnlyModeManager.markBestPhotosInSelection()

            // Keep the select-all text in sync with the current best-photo state.
            val selectAllText = context.getString(
                if (currentSelectStatus == SelectStatus.STATUS_DESELECT_ALL_BEST_PHOTOS)
                    R.string.fplib_best_photo_only_deselect
                else
                    R.string.fplib_best_photo_only_select
            )
            textViewSelectAll.text = selectAllText

            // The full-screen icon takes the same color as the text. The default style removes
            // this tint again.
            mutableFullScreenDrawable?.let { drawable ->
                DrawableCompat.setTint(
                    drawable,
                    textColor
                )
            }
        }
    }

    /**
     * Apply the normal bottom bar style.
     */
    private fun applyDefaultBottomBarStyle() {
        binding?.bottomBar?.let { bindingBottomBar ->
            bindingBottomBar.ivLeftIcon.visibility = View.GONE

            val colorPrimary = getColorPrimary(context)
            // Drops the primary color's own alpha and uses 240 of 255. For example, 0xFF3366CC
            // becomes 0xF03366CC.
            val colorWithAlpha = Color.argb(
                240,  // Nearly opaque primary color
                (colorPrimary shr 16) and 0xFF,
                (colorPrimary shr 8) and 0xFF,
                colorPrimary and 0xFF
            )
            bindingBottomBar.root.setBackgroundColor(colorWithAlpha)

            bindingBottomBar.bottomLine.setBackgroundColor(getColorPrimaryDark(context))

            val textColor = ContextCompat.getColor(context, R.color.g_bottom_bar_text_color)
            bindingBottomBar.photosSelectAll.setTextColor(textColor)
            mutableFullScreenDrawable?.let {
                // Removing the tint list restores the drawable's own colors after the best-photo
                // tint.
                DrawableCompat.setTintList(it, null)
            }
            bindingBottomBar.bottomLine.isVisible = true
        }
    }

    /**
     * Adjust the gallery bottom margin so it is not covered by the AI pick banner.
     */
    private fun applyGalleryBottomInsetForAiPickBanner(visible: Boolean, bannerRoot: View) {
        val root = binding?.galleryContainer ?: return
        // Nothing happens unless the container's params are RelativeLayout params.
        val params = root.layoutParams as? LayoutParams ?: return
        if (!visible) {
            // Only reassigned when nonzero, so hiding an already hidden banner triggers no
            // relayout.
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0
                root.layoutParams = params
            }
        } else {
            // The banner height is only known after layout, so the margin is set in a posted task.
            // By then the banner may be hidden or the binding gone, so both are checked again.
            bannerRoot.post {
                if (!bannerRoot.isVisible) {
                    return@post
                }
                val currentBinding = binding ?: return@post
                val currentRoot = currentBinding.galleryContainer
                val currentParams = currentRoot.layoutParams as? LayoutParams ?: return@post
                val bannerHeight = bannerRoot.height
                // A height of 0 means the banner has not been measured yet. Layout params are
                // reassigned only when the margin actually changes, which avoids an extra layout
                // pass.
                if (bannerHeight > 0 && currentParams.bottomMargin != bannerHeight) {
                    currentParams.bottomMargin = bannerHeight
                    currentRoot.layoutParams = currentParams
                }
            }
        }
    }

    private fun attachAiPickLoadingDialogCallbacks() {
        // Returns quietly when the host is not a FragmentActivity or no dialog carries this tag.
        // An existing dialog is re-bound here rather than a new one being created.
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        val dialog = fragmentManager.findFragmentByTag("BaseSelectPhotoView.AiPickLoadingDialog") as? BestPhotoLoadingDialog
            ?: return
        dialog.setOnCompleteListener { _, bestPhotos ->
            onAiPickFinished(bestPhotos)
        }
        // Clears the reference on dismiss so a closed dialog is not kept.
        dialog.onDismissListener = { aiPickLoadingDialog = null }
        aiPickLoadingDialog = dialog
    }

    //endregion

    /**
     * Notify the outside select-all listeners for the current source.
     */
    internal fun autoSelectAll() {
        // Reading this lateinit source before it is assigned throws
        // UninitializedPropertyAccessException.
        val source = currentSource
        // Iterates while holding the list's own monitor, so code that changes the list under the
        // same lock cannot run during the loop.
        synchronized(GalleryClickManager.outsideSelectAllListeners) {
            GalleryClickManager.outsideSelectAllListeners.forEach {
                it.outsideSelectAllClicked(source)
            }
        }
    }

    //region Private
    private suspend fun awaitNotifyPhotoSelected(
        photo: Photo,
        faceResult: WDFaceResult?,
        finish: Boolean = false,
        isFromClick: Boolean = true,
    ) {
        // On the root page, reset the secondary info and, outside the Library page, the page state.
        if (GalleryManager.resetPageOnPhotoSelected && pageType == Page.PAGE_ROOT) {
            clearSecondaryInfo()
            // TextUtils.equals treats a null title as not equal to "Library", so a null title
            // still clears the page state.
            if (!TextUtils.equals(currentPageTitle, "Library")) {
                clearPageState()
            }
        }

        // Non-local photos skip the title, menu and bottom bar refresh that local photos get.
        if (photo.from != Source.Local) {
            gallerySelectListener?.internalPhotoSelected(
                view = hostView,
                selectPhotos = null,
                photo = photo,
                googlePhoto = null,
                faceResult = faceResult,
                isFromClick = isFromClick
            )
            if (finish) {
                dismiss()
            }
        } else {
            if (photo.blackBarFlag.not()) {
                // Local photos without the black-bar flag are decoded off the main thread, and the
                // listener is called only after the decode finishes.
                withContext(Dispatchers.IO) {
                    PhotoLoadFactory.getPhotoLoad(photo)?.decodeBitmapFromFile(
                        context = context,
                        photo = photo,
                        isScan = false,
                    )
                }
            }
            gallerySelectListener?.internalPhotoSelected(
                view = hostView,
                selectPhotos = null,
                photo = photo,
                googlePhoto = null,
                faceResult = faceResult,
                isFromClick = isFromClick
            )
            refreshTitleAndMenu()
            refreshBottomBar()
            if (finish) {
                dismiss()
            }
        }
    }

    private suspend fun awaitSelectPhoto(
        photo: Photo,
        faceResult: WDFaceResult? = null,
        finish: Boolean = false,
        isFromClick: Boolean = true,
    ) {
        val bean = photo.toGalleryBean()
        val uniquePhotoId = photo.uniquePhotoId

        // Selecting a photo that is already in the current list does nothing, and no listener is
        // notified.
        if (!currentSelectedPhotos.contains(uniquePhotoId)) {
            // In the multi-tile workflow the previous list is replaced by just this photo, and the
            // current list is not touched.
            if (enterMultiTilesWorkflow()) {
                previousSelectedPhotos.clear()
                previousSelectedPhotos.add(uniquePhotoId)
            } else {
                currentSelectedPhotos += uniquePhotoId!!
            }

            // Store the historical position.
            if (isFromClick) {
                rememberLastIndex(bean)
            }

            GallerySelectedManager.select(
                selectedPhoto = bean,
                isFromClick = isFromClick
            )
            lastSelectedPhoto = bean

            updateAiPickSelectedUris(uniquePhotoId!!, isSelected = true)

            // The listener is notified last, after the selection manager and AI-pick state already
            // include this photo.
            awaitNotifyPhotoSelected(photo, faceResult, finish, isFromClick)
        }
    }

    /**
     * Unselected single photo, scenario: Unselect photo from grid view.
     * @param photo the unselected photo
     * @param isFromClick the flag is true if unselected from clicking
     */
    private suspend fun awaitUnselectPhoto(photo: Photo, isFromClick: Boolean) {
        val photoId = photo.uniquePhotoId
        val bean = withContext(Dispatchers.IO) {
            photo.toGalleryBean()
        }

        // Multi-tile workflow condition
        if (enterMultiTilesWorkflow()) {
            // In the multi-tile workflow only the previous list changes and the current list is
            // left as it is.
            previousSelectedPhotos.removeAll { it == photoId }
        } else {
            currentSelectedPhotos.removeAll { it == photoId }
        }

        // In the non multi-tile path only the current list was cleared. A photo still listed as
        // previously selected is shown as already selected, and its remembered index and AI-pick
        // entry are kept.
        if (previousSelectedPhotos.contains(photoId)) {
            GallerySelectedManager.select(
                selectedPhoto = bean,
                state = State.STATE_ALREADY_SELECTED
            )
        } else {
            // Action after ensuring unselected.
            unRememberLastIndex(bean)
            GallerySelectedManager.unselect(bean)
            updateAiPickSelectedUris(photoId!!, isSelected = false)
        }

        gallerySelectListener?.internalPhotoUnselected(
            view = null,
            googlePhoto = null,
            photo = photo,
            isFromClick = isFromClick
        )
    }

    //endregion
}
