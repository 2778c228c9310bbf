package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.exp.awaitFragmentAdded
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import kotlinx.coroutines.launch

/**
 * Only a Context constructor exists, so this view is created in code and cannot be inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context,
): RelativeLayout(context), DefaultLifecycleObserver,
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

    var isGalleryShowed: Boolean = false
    var autoSaveStateWhenStop: Boolean = false
    var isCreateNewBook: Boolean = false
    var hostView: View? = null
    private var resolutionParam: ResolutionParam? = null
    var selectPhotoParams: SelectPhotoParams? = null
    var enableDeselectPhoto: Boolean = false
    var notDismissAfterSelectPhoto: Boolean = false
    var gallerySelectListener: InternalSelectPhotoUpdater? = null
        set(value) {
            field = value
            // A listener assigned after the gallery is showing is synced right away with the
            // current selection and the auto-select limit.
            if (value != null && isGalleryShowed) {
                initSelectedPhotos()
                updateMaxAutoSelectPhotoCount()
            }
        }
    internal var stopSelectAll: Boolean = false
    var closeActivityOnDismiss: Boolean = false
    var justNeedSelectOnePhoto: Boolean = false
    var lowResolutionDialog: AlertDialog? = null
    var showAlreadySelectMessageAlert: Boolean = false
    var isActive: Boolean = false
    var isRadioMode: Boolean = false
    var hideTopLeftButtonInPageRoot: Boolean = false
    lateinit var customSources: List<SOURCE>
    lateinit var pickerMode: SelectPhotoPicker.PickerMode
    var pageType: Page? = null
    private var mGallerysFragment: BaseGallerysFragment? = null
    /**
     * The context must be a FragmentActivity; any other context throws ClassCastException while
     * the view is being constructed.
     */
    private val fragmentManager: FragmentManager = (context as FragmentActivity).supportFragmentManager
    var isRecentMode: Boolean = false
    var isSingleSelectMode: Boolean = false
    var themeId: Int = 0
    var showCountInTopBar: Boolean = false
    var isPhotoBookSourceEnable: Boolean = false
        set(value) {
            field = value
            // Forwarded only if the gallery fragment already exists; otherwise only the field
            // changes.
            mGallerysFragment?.enablePhotoBookSource(value)
        }
    private lateinit var instanceId: String

    lateinit var aiPickAdditionalPrePhotoFilters: List<PhotoFilter>
    lateinit var aiPickAdditionalPostPhotoFilters: List<PostPhotoFilter>

    private var halfScreenMode: Boolean = false
    var aiPickPhotoCount: Int = 0
        set(value) { field = value; refreshAiPickBanner() }

    var isHideBottomBar: Boolean = false
        set(value) { field = value; refreshBottomBar() }
    var isShowTopBar: Boolean = false
        set(value) { field = value; refreshTopBar() }
    var isShowChatBot: Boolean = false
        set(value) { field = value; refreshChatbot() }
    var isShowDragHandle: Boolean = false
        set(value) { field = value; refreshDragHandle() }

    var isChangeLayout: Boolean = false
        set(value) {
            // A layout change affects both the bottom bar and the drag-selection state, so both
            // are refreshed.
            field = value; refreshBottomBar(); updateDragSelection()
        }

    fun setResolutionParam(resolutionParam: ResolutionParam) { this.resolutionParam = resolutionParam }

    /**
     * Restores the previous source location of the gallery once its fragment has been added.
     */
    fun setPreviousSourceLocation() {
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            // Suspends until the gallery fragment with this tag has been added, so page state is
            // only restored once that fragment exists. With no lifecycle owner on the view tree,
            // nothing is launched and nothing is restored.
            fragmentManager.awaitFragmentAdded(getFragmentTag())
            val selectedIds: List<UniquePhotoId>? = gallerySelectListener?.getPreviewPhotoIdList()
            // Order photos are only looked up in the orders-checkout flow. Each element is
            // force-unwrapped, so a null entry in printPhotos throws.
            val inYourOrderPhotos = if (GalleryPreviousOrderManager.isForOrdersCheckout != null) {
                val iface = FPLib.getInstance().fileInterfaces[AppInfo.getRealAppName()] as FPLibInterface.IPrintPhotosInterface?
                iface?.printPhotos?.map { it!!.toGalleryBean() }
            } else null
            // Nothing selected yet but the order has photos: open the previous order album
            if (GalleryPreviousOrderManager.isForOrdersCheckout != null &&
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.h().a &&
                MyDealsHelper.getInstance().isPcuPending() &&
                !MyDealsSDKManager.getInstance().hasUpsellWorkflow() &&
                (selectedIds.isNullOrEmpty()) && !inYourOrderPhotos.isNullOrEmpty()) {
                // Every registered restore listener is told to open the previous order album. The
                // early return then skips normal page-state restoration.
                for (listener in GalleryPageStateManager.restorePageStateListeners) {
                    listener.enterPreviousOrderAlbum(SOURCE.GALLERY_SOURCE_JALLATOR, "In Your Order", null, 0)
                }
                return@launch
            }
            // With the photo book source enabled and nothing selected, the current page state is
            // left as it is.
            if (isPhotoBookSourceEnable && selectedIds.isNullOrEmpty()) {
                return@launch
            }
            // Restoration is skipped when the pending secondary key belongs to this instance.
            if (GalleryPageStateManager.pendingSecondaryKey != instanceId) {
                GalleryPageStateManager.restorePageState2()
            }
        }
    }

    @JvmOverloads
    fun setHalfScreenSelectMode(isHalfScreenMode: Boolean) {
        halfScreenMode = isHalfScreenMode
        // These best-photo flags live in a shared manager, so half-screen mode affects every
        // gallery that reads them, not just this view.
        GalleryPageStateManager.isBestPhotoInitial = isHalfScreenMode
        GalleryPageStateManager.isBestPhotoEnabled = isHalfScreenMode
    }

    fun setForceEnableSelectMode(isForceEnableSelectMode: Boolean) {
    }

    fun setSupportSquarePhoto(supportSquarePhoto: Boolean) {
        // Filtering is the inverse of square support: supporting square photos turns the filter
        // off.
        GalleryFilterManager.filterEnabled = !supportSquarePhoto
    }

    /**
     * Set tips text on the drag selection area.
     * Pass null or empty to hide.
     */
    fun setTips(tips: String?) {
        // Does nothing until the binding has been created.
        val b = binding ?: return
        b.textTip.visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.textTip.text = tips
    }

    /**
     * Show AI Pick info banner
     */
    fun setShowAiPickBanner(toShow: Boolean) {
        // The banner flag is stored globally in BestPhotoConfigHelper before the banner is
        // redrawn.
        BestPhotoConfigHelper.isScoreOverrideApplied = toShow
        refreshAiPickBanner()
    }

    fun setNoPNG(noPNG: Boolean) {
        GalleryMimeTypeManager.isExcludePng = noPNG
    }

    /**
     * Select all clicked
     * @param source The select all source
     * @param beans The photo beans need to select
     */
    override fun selectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        // Select-all clicks are ignored while this view is not active.
        if (!isActive) {
            return
        }
        // Cleared before launching, so a stop requested during an earlier select-all does not halt
        // this one.
        stopSelectAll = false
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            selectAllClickedTask(beans, this@BaseSelectPhotoView)
        }
    }

}
