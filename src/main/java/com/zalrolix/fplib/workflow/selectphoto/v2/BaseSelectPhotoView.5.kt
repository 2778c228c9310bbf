package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.BestPhotosPhotoSelectionPageDisplayedEvent
import com.zalrolix.tracklib.BestPhotosSelectPhotosCancelClickedEvent
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(
    context: Context
): RelativeLayout(context), DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener, GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener, GalleryClickManager.GalleryDeleteClickListener,
    GalleryPageManager.PageTypeChangedListener, GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener, GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener, GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener, GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener, GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {
    private var binding: FplibLayoutSelectPhotoBinding? = null
    private var mGallerysFragment: BaseGallerysFragment? = null
    private val currentSelectedPhotos: MutableList<UniquePhotoId> = ArrayList()
    private var resolutionParam: ResolutionParam? = null
    private var isLocalLibraryTabSelected = false

    private lateinit var currentSource: SOURCE
    private var savedActionBarDisplayOptions: Int? = null
    private var bestPhotoOnlyActionBarView: View? = null
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null
    private var aiPickPhotoCount = 0

    private fun installSystemActionBarCancel() {
        val appCompatActivity = getActivity() as? AppCompatActivity ?: return
        val actionBar = appCompatActivity.supportActionBar ?: return
        // Captured only on the first call, so a repeated install keeps the value recorded before
        // this method first changed the action bar.
        if (savedActionBarDisplayOptions == null) {
            savedActionBarDisplayOptions = actionBar.h()
        }
        actionBar.u(false)
        actionBar.y(false)

        // If home_subtitle is missing or its parent is not a LinearLayout, the action bar calls
        // above still apply but no cancel view is added.
        val homeSubtitle = appCompatActivity.findViewById<TextView?>(R.id.home_subtitle) ?: return
        val actionBarRightContainer = homeSubtitle.parent as? LinearLayout ?: return
        // A cancel view left by an earlier call is removed first, so repeated installs never stack
        // two cancel buttons.
        bestPhotoOnlyActionBarView?.let { actionBarRightContainer.removeView(it) }

        val cancelView = TextView(appCompatActivity).apply {
            text = context.getString(R.string.fplib_best_photo_only_cancel)
            TextViewCompat.setTextAppearance(this, R.style.ActionMenuText_Jallator)
            isAllCaps = false
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp2px(16f), 0, dp2px(8f), 0)
            isClickable = true
            isFocusable = true
            setBackgroundResource(com.facebook.R.drawable.abc_item_background_holo_dark)
            setOnClickListener { onBestPhotoOnlyCancelClicked() }
        }

        // Inserted at home_subtitle's index, so the cancel view sits just before the subtitle.
        // coerceAtLeast keeps the index from being negative.
        actionBarRightContainer.addView(
            cancelView,
            actionBarRightContainer.indexOfChild(homeSubtitle).coerceAtLeast(0),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        bestPhotoOnlyActionBarView = cancelView
    }

    private fun isAiPickBannerVisible(): Boolean {
        return binding?.aiPickBanner?.root?.isVisible == true
    }

    private fun isAiPickSelectedPhoto(photoId: UniquePhotoId): Boolean {
        return containsAiPickUri(photoId, BestPhotoOnlyModeManager.cachedBestPhotoUris)
    }

    /**
     * With no fragment or no current source, every source counts as active, so no event is
     * dropped.
     */
    private fun isEventFromActiveGallerySource(source: SOURCE): Boolean {
        val activeSource = mGallerysFragment?.currentGallerySource ?: return true
        return source == activeSource
    }

    private fun isLowResolution(photo: Photo): Boolean {
        resolutionParam ?: return false
        val param = resolutionParam!!
        val from = photo.from
        // Any non-local photo uses ppiOnline, and local photos use ppiLocal.
        val ppi = if (from != Source.Local) param.ppiOnline else param.ppiLocal
        return Utils.isLowResolution(
            from,
            photo.width,
            photo.height,
            1.0f,
            false,
            PhotoEditHelperBase.ProperRectOption.Fill,
            param.slotSize,
            ppi
        )
    }

    /**
     * True only when the preview activity is on top and the last stopped activity was this view's
     * host or another preview.
     */
    private fun isNextToPreviewActivity(): Boolean {
        val currentActivity = GalleryLib.currentActivity
        val activity = getActivity()
        val lastStoppedActivity = GalleryLib.lastStoppedActivityRef?.get()
        return currentActivity is GalleryPreviewActivity &&
            (lastStoppedActivity == activity || lastStoppedActivity is GalleryPreviewActivity)
    }

    private fun isReachedPageMaxPhotoNum(): Boolean {
        val isppbi = FPLib.getInstance().getSelectPhotoPhotoBookInterface()
        // False when no photo book interface is registered.
        return isppbi != null &&
            isppbi.getMinCount() >= isppbi.getMaxCount()
    }

    private fun isTablet(): Boolean = DeviceUtil.isPossibleTabletDevice(context)

    private fun isViewingLocalGallerySource(): Boolean {
        return mGallerysFragment?.currentGallerySource == SOURCE.GALLERY_SOURCE_LOCAL &&
            isLocalLibraryTabSelected
    }


    /**
     * A missing slot size, or a ppi of zero or less, turns the check off.
     */
    private fun needCheckResolution(): Boolean {
        resolutionParam ?: return false
        val param = resolutionParam!!
        return param.checkLowResolutionBeforeSelect &&
                param.slotSize != null &&
                param.ppiOnline > 0 &&
                param.ppiLocal > 0
    }

    private fun notifyPhotoSelected(
        photo: Photo,
        faceResult: WDFaceResult,
        finish: Boolean = false
    ) {
        // With no lifecycle owner in the view tree, the notification is skipped. Otherwise the
        // work runs in that owner's scope and is cancelled when the owner is destroyed.
        val viewTreeObserver = ViewTreeLifecycleOwner.get(this)
        viewTreeObserver?.lifecycleScope?.launch {
            awaitNotifyPhotoSelected(photo, faceResult, finish)
        }
    }

    private fun onAiPickClick() {
        val activity = getActivity() as? FragmentActivity ?: return
        val newPhotoCount = aiPickPhotoCount
        // A zero or negative count sends no tracking and starts no pick.
        if (newPhotoCount <= 0) {
            return
        }
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(
                PhotoSelectionSelectBestPhotosCtaClickedEvent().apply {
                    selectedPhotoCount = newPhotoCount
                }
            )
        }
        TrackRepository.getInstance().trackEventWithScreen("best_photo_ai_pick_cta_click", "select_photo")
        val currentSelectedCount = currentSelectedPhotos.size
        // When the selection already meets or exceeds the pick count, the replace dialog is shown
        // instead of picking.
        if (currentSelectedCount >= aiPickPhotoCount) {
            showAiPickReplaceSelectionDialog(
                activity = activity,
                selectedCount = currentSelectedCount
            )
            return
        }

        // Local photos already selected count toward the AI pick total
        val localSelectedCount = currentSelectedPhotos.filter { it.source == Source.Local }.size
        // For example, aiPickPhotoCount 20 with 5 local photos selected gives pickCount 15.
        val pickCount = aiPickPhotoCount - localSelectedCount
        startAiPick(activity, pickCount)
    }

    private fun onAiPickFinished(bestPhotos: List<BestPhotoItem>) {
        // Cleared before the early return, so no stale dialog reference survives a finished pick.
        aiPickLoadingDialog = null
        // Returns early only when both the new results and the cache are empty. An empty result
        // with cached uris still re-enters best-photo-only mode.
        if (bestPhotos.isEmpty() && BestPhotoOnlyModeManager.cachedBestPhotoUris.isEmpty()) {
            return
        }

        // Merge the cached best photo uris with the new AI pick results
        val fullDisplayList = BestPhotoOnlyModeManager.cachedVisibleList.ifEmpty {
            BestPhotoOnlyModeManager.cachedBestPhotoUris.toList()
        }
        // For example, visible [a, b] and new results [b, c, ""] give [a, b, c]. Empty uris are
        // dropped, and a duplicate keeps its first position.
        val aiPickResultList = (fullDisplayList +
            bestPhotos.map { it.uri }.filter { it.isNotEmpty() }).distinct()
        val bestPhotoUriSet = aiPickResultList.toSet()
        // Selected uris are appended so they stay visible. They join the display set but not
        // bestPhotoUriSet.
        val mergedSelectedList = aiPickResultList +
                buildSelectedUriList()
        val displayUriList = mergedSelectedList.distinct()
        val displayUriSet = displayUriList.toSet()

        // Only best-photo uris are cached, so the next merge does not treat plain selections as
        // best photos.
        BestPhotoOnlyModeManager.cachedBestPhotoUris = bestPhotoUriSet
        BestPhotoOnlyModeManager.cachedVisibleList = aiPickResultList

        // Only local beans whose thumbnail path matches are flagged. Flags are never cleared here.
        GallerySelectedManager.selectedItems.forEach { bean ->
            if (bean.sourceType == SOURCE.GALLERY_SOURCE_LOCAL &&
                bestPhotoUriSet.contains(bean.iconThumbnailPath)
            ) {
                bean.bestPhoto = true
            }
        }

        enterBestPhotoOnlyMode(
            bestPhotoUriSet = bestPhotoUriSet,
            visiblePhotoUriSet = displayUriSet,
            visiblePhotoUriList = displayUriList
        )
        // Runs after entering the mode, so it selects the best-photo-only visible photos.
        GalleryClickManager.clickSelectAll(
            currentSource,
            getBestPhotoOnlyVisiblePhotos()
        )

        // The set size after de-duplication, which includes uris cached from earlier picks.
        val highlightedCount = bestPhotoUriSet.size
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(
                BestPhotosPhotoSelectionPageDisplayedEvent().apply {
                    photoCount = highlightedCount
                }
            )
        }
    }

    private fun onAiPickLoadingFinished(
        bestPhotos: List<BestPhotoItem>,
        replaceCurrentSelection: Boolean
    ) {
        aiPickLoadingDialog = null
        // Non-local selections are always cleared, and the whole selection only when replacing.
        // This runs before onAiPickFinished so buildSelectedUriList sees the cleared selection.
        clearNonLocalSelectionForAiPick()
        if (replaceCurrentSelection) {
            clearCurrentSelectionForAiPickReplacement()
        }
        onAiPickFinished(bestPhotos)
    }

    private fun onBestPhotoOnlyCancelClicked() {
        // Read before the selection is cleared and the mode exited, so the event carries the count
        // as it stood when Cancel was pressed.
        val bestPhotoCount = BestPhotoOnlyModeManager.cachedBestPhotoUris.size
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(BestPhotosSelectPhotosCancelClickedEvent().apply {
                selectedPhotoCount = bestPhotoCount
            })
        }
        clearBestPhotoOnlySelection()
        exitBestPhotoOnlyMode()
    }

}
