/*
 * Runs photo selection for one page of the dynamic product designer. Given a slot, it opens the
 * layout changer, opens the photo editor for a filled slot, launches a multi-select picker, or
 * falls back to a single-choice picker on the fragment. The listener built in openSelectPhoto
 * writes each chosen photo into the DynamicItem that DynamicItemManager keeps for the fragment's
 * templateId, pairing a DynamicPhoto for the slot with a cart item. When the picker closes, it may
 * copy one photo into every slot if the apply-all dialog was accepted or the template is
 * printable. openSelectPhoto stores slotName before its first early return, and selectedCartItems
 * and the picker title read that field later. Two companion flags, read from the "select_photo" UI
 * cell, switch between whole-layout and linked-group selection and turn on the apply-all dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.workflow.selectphoto.FPPhotoEditActivity
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.pcuview.PCUPhotoView
import com.zalrolix.views.pcuview.PCUView
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

@StabilityInferred(parameters = 0)
class DynamicSelectPhotoPresenter(fragment: DynamicFragment) {
    /**
     * A var that the picker callbacks read through this@DynamicSelectPhotoPresenter, so they use
     * whatever fragment is assigned when the callback fires, not the one present when the picker
     * opened.
     */
    @JvmField var fragment: DynamicFragment = fragment
    /**
     * The slot named in the latest openSelectPhoto call; null means no particular slot. In group
     * mode it chooses which linked group selectedCartItems and the picker title look at.
     */
    var slotName: String? = null
    /**
     * Bound to the main looper so the delayed action posted after every slot is filled runs on the
     * UI thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Rebuilt on each read from the current item and layout. In group mode it covers the slots
     * linked to slotName; otherwise it covers every layout slot. Results follow slot order. A slot
     * without a photo, or whose photo id is missing from MDCart, is skipped, and the list is empty
     * when there is no layout. One cart item can appear once per slot that uses it, for example
     * after apply-all fills every slot with one photo; the preview methods drop such repeats.
     */
    val selectedCartItems: ArrayList<MDCart.MDCartItem>
        get() {
            val ret = ArrayList<MDCart.MDCartItem>()
            val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)

            var photoSlots: List<DynamicPhotoSlot>? = null
            if (isSelectPhotoByGroup) {
                if (layout != null) {
                    photoSlots = layout.getPhotoSlotsLinkedTo(slotName)
                }
            } else {
                if (layout != null) {
                    photoSlots = layout.photoSlots
                }
            }
            if (photoSlots != null && photoSlots.isNotEmpty()) {
                for (slot in photoSlots) {
                    val photo = item.getPhotoBySlot(slot.slotName)
                    if (photo != null) {
                        // DynamicPhoto.photoId holds the cart item's itemId (set in photoSelected
                        // and pickerDismissed), which is why it works as a lookup key in the
                        // global cart.
                        val cartItem = MDCart.getInstance().findItemById(photo.photoId)
                        if (cartItem != null) {
                            ret.add(cartItem)
                        }
                    }
                }
            }

            return ret
        }

    /** Starts a fresh photo selection on the page's designer for slotName (null: the first open slot). */
    fun selectPhoto(slotName: String?, listener: DynamicFragment.DynamicPhotoListener? = fragment.photoListener) {
        // The default listener is read from fragment.photoListener at the moment of the call.
        openSelectPhoto(fragment.pcuView, slotName, listener)
    }

    /**
     * Checks cases in this order: the view is not ready, an empty slot needs a layout change, a
     * filled slot goes to the editor, the multi-select picker applies, and otherwise the
     * single-choice picker opens.
     */
    fun openSelectPhoto(view: PCUView?, slotName: String?, listener: DynamicFragment.DynamicPhotoListener?) {
        // Set before any early return, so even a call that bails out changes the slot used by
        // selectedCartItems.
        this.slotName = slotName
        // Bails out while the fragment has no content layout or view, or is detached, since every
        // later step needs its pcuView and activity.
        if (fragment.contentLayout == null || fragment.isDetached || fragment.getView() == null) {
            return
        }
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        if (item == null) {
            return
        }
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        if (template == null) {
            return
        }
        // The slot view's url is its current photo. No view, no params, or an empty url all count
        // as an empty slot.
        var photoId: String? = null
        if (view != null) {
            val viewParams = view.getViewParams(slotName)
            if (viewParams != null) {
                photoId = viewParams.url
            }
        }
        // For an empty slot, a template with bleed, or a layout with linked photo groups, opens
        // the layout changer instead of picking a photo.
        if ((photoId == null) || (photoId.length <= 0)) {
            if (template.hasBleed) {
                fragment.openChangeLayout()
                return
            }
            val layout = item.getLayout()
            if ((layout != null) && layout.hasPhotoLinkedGroups()) {
                fragment.openChangeLayout()
                return
            }
        } else {
            // A filled slot goes to the editor only when the "edit_photo" UI cell exists;
            // otherwise it falls through to pick a replacement.
            if (DynamicPCUManager.getInstance().getUiCell("edit_photo") != null) {
                editPhoto(slotName)
                return
            }
        }

        // True sends the request to the single-choice picker below. Group mode: true when any slot
        // in the group already has a photo. Otherwise: true when the item has any photo or the
        // layout has exactly one slot. Example: an empty 4-slot layout gives false, so the multi
        // picker opens if "multi_select_photo" is visible; after one photo is placed, the same
        // layout gives true.
        var canMultiSelect: Boolean
        if (isSelectPhotoByGroup) {
            val groupSlots = item.getLayout().getPhotoSlotsLinkedTo(slotName)
            canMultiSelect = !groupSlots.filter { item.getPhotoBySlot(it.slotName) != null }.isEmpty()
        } else {
            if (item.photos.isNotEmpty()) {
                canMultiSelect = true
            } else {
                val layout = item.getLayout()
                // A null photoSlots list compares unequal to 1, giving false.
                canMultiSelect = layout != null && (layout.photoSlots?.size == 1)
            }
        }

        val selectCell = DynamicPCUManager.getInstance().getUiCell("select_photo")
        if (selectCell != null && selectCell.params != null) {
            val viewParam = selectCell.params.get("multi_select_photo")
            // The multi-select path runs only when the cell's "multi_select_photo" param is
            // visible and canMultiSelect is false.
            if (viewParam != null && viewParam.visible && !canMultiSelect) {

                val fragment = fragment
                if (fragment.pcuView == null) {
                    return
                }

                val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
                val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
                val layout =
                    DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
                if (template != null && layout != null) {
                    // Locking rules: with apply-all enabled, an item with no photos is locked and
                    // one that already has photos keeps its flag; with apply-all disabled it is
                    // unlocked; a printable template is always locked. selectSinglePhoto applies
                    // the same rules.
                    if (isApplyAllPhotoSlotEnabled) {
                        if (item.photos.isEmpty()) {
                            item.locked = true
                        }
                    } else {
                        item.locked = false
                    }
                    if (template.isPrintable) {
                        item.locked = true
                    }

                    val activity = fragment.activity
                    val mode: SelectPhotoPicker.PickerMode? =
                        SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES
                    val pcuView = fragment.pcuView
                    val templateId = fragment.templateId
                    val isMCPcu = MDBaseUpsellFragment.isDynamicPcuEnabled()
                    val hasClick = AtomicBoolean(false)

                    // Circle crop and mask are on for the dynamic PCU or a T-shirt product;
                    // auto-crop is also on when the fragment is a TilesPCUPreviewFragment.
                    val enableCircleCropAndMask =
                        isMCPcu || MDUpsellManager.getInstance()
                            .getCurrentProduct().upsellType == MD_UPSELL_TYPE.TSHIRT
                    val enableAutoCrop = enableCircleCropAndMask
                        || this.fragment is TilesPCUPreviewFragment
                    val isEditPhoto = !UpsellInlineHelper.h().upsellEnabled
                    SelectPhotoPicker.setInternalSelectPhotoUpdater(null)
                    MDAmplitudeEventHelper.trackAddPhotoTapped()

                    val params = SelectPhotoParams()
                    params.fromMyDeals = true

                    val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                    val layout = DynamicPCUManager.getInstance().getLayout(
                        item.templateName,
                        item.layoutId
                    )
                    // Captured once when the picker opens; photoSelected fills these slots in
                    // order and does not re-read the layout.
                    val photoSlots: MutableList<DynamicPhotoSlot>? =
                        if (isSelectPhotoByGroup) {
                            layout?.getPhotoSlotsLinkedTo(slotName)
                        } else {
                            layout?.photoSlots
                        }
                    SelectPhotoPicker.showForMyDeals(activity, mode, params,
                        isEditPhoto,
                        enableAutoCrop,
                        true,
                        false,
                        object : SelectPhotoPicker.SelectPhotoPickerListener {
                            override fun photoSelected(
                                s: String?,
                                photo: Photo?,
                                album: Album?,
                                fr: WDFaceResult?,
                                flag: Boolean,
                            ) {
                                // The fragment's selectedPhoto and the tracking event are updated
                                // for every pick, including one made after all captured slots are
                                // full.
                                this@DynamicSelectPhotoPresenter.fragment.selectedPhoto = photo
                                MDAmplitudeEventHelper.trackAddPhotoSelected()
                                if (photoSlots == null) {
                                    return
                                }

                                // Takes the first captured slot that has no photo yet. If every
                                // slot is filled, the pick is not placed in any slot.
                                photoSlots.firstNotNullOfOrNull { it.takeIf { item.getPhotoBySlot(it.slotName) == null } }
                                    ?.let { slot ->
                                        val photoId = s
                                        if (listener is DynamicFragment.DynamicPhotoListener) {
                                            // photo!! requires the picker to pass a non-null photo
                                            // whenever a DynamicPhotoListener is given.
                                            listener.onPhotoSelected(photo!!, album, fr, slot.slotName)
                                        }
                                        // add selected photo to cart item and item photo slot.
                                        val cartItem = MDBaseUpsellFragment.addPhotoToCartWithFace(
                                            fr,
                                            photo,
                                            photoId,
                                        )
                                        // Links the slot to the new cart item through its itemId,
                                        // which selectedCartItems later finds through MDCart.
                                        val photo = DynamicPhoto()
                                        photo.photoId = cartItem.getItemId()
                                        photo.slot = slot.slotName
                                        item.addPhoto(photo)
                                        item.addCartItem(cartItem)

                                        if (listener is DynamicFragment.DynamicPhotoListener) {
                                            listener.onPhotoLoadEnd()
                                        }

                                        // Mirror slots that can't be edited don't need their own photo.
                                        var isPhotoAllSelected = true
                                        for (photoSlot in photoSlots) {
                                            // && binds tighter than ||, so a slot is skipped when
                                            // it is a non-editable mirror or already has a photo.
                                            // Example: slot A is filled and slot B is an empty,
                                            // non-editable mirror of A, so all slots count as
                                            // selected.
                                            if (!TextUtils.isEmpty(photoSlot.mirrorName) && !photoSlot.mirrorEditable || item.getPhotoBySlot(photoSlot.slotName) != null) {
                                                continue
                                            }
                                            isPhotoAllSelected = false
                                            break
                                        }

                                        if (isPhotoAllSelected) {
                                            // Posts DynamicActionRunnable with code 2 on the main
                                            // thread 500 ms after the last needed slot is filled.
                                            mainHandler.postDelayed(
                                                DynamicActionRunnable(this@DynamicSelectPhotoPresenter, 2),
                                                500,
                                            )
                                        }
                                    }

                            }

                            // Checks run in order: size limit, then the apply-all prompt on the
                            // first pick, then an already-selected message with CAN_SELECT.
                            override fun photoWillSelect(
                                selectedPhoto: Photo,
                                params: CustomParams,
                            ): SelectPhotoPicker.PhotoWillSelectReturnType {
                                // Photos larger than 50 MB cannot be selected.
                                if (!TextUtils.isEmpty(selectedPhoto.size) &&
                                    StringUtil.stringToDouble(selectedPhoto.size) > 50 * 1024 * 1024
                                ) {
                                    // getString needs an attached fragment, so a detached fragment
                                    // gets empty dialog strings.
                                    return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                                        setDialog(
                                            if (this@DynamicSelectPhotoPresenter.fragment.isAdded) this@DynamicSelectPhotoPresenter.fragment.getString(R.string.TXT_FILE_TOO_LARGE_TITLE) else "",
                                            if (this@DynamicSelectPhotoPresenter.fragment.isAdded) this@DynamicSelectPhotoPresenter.fragment.getString(R.string.TXT_FILE_TOO_LARGE_INFO) else ""
                                        )
                                    }
                                }

                                val cell =
                                    DynamicPCUManager.getInstance()
                                        .getUiCell("select_photo")
                                val item =
                                    DynamicItemManager.getInstance().getOrCreateItem(templateId)
                                // The apply-all prompt appears only while the item has no photos,
                                // which means only for the first pick of a session on an empty
                                // item.
                                if (item != null && isApplyAllPhotoSlotEnabled) {
                                    val isSlotsEmpty = item.photos.isEmpty()
                                    if (isSlotsEmpty) {
                                        // The cast relies on isApplyAllPhotoSlotEnabled having
                                        // just found this cell and its param.
                                        val message = if (this@DynamicSelectPhotoPresenter.fragment.isAdded) {
                                            (cell.params
                                                .get("apply_all_photo_slot_dialog") as DynamicUiCell.ViewParam).text
                                        } else ""
                                        val type = SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL
                                        type.setDialog("", message)
                                        // Both listeners share hasClick with pickerDismissed,
                                        // which reads it as the apply-all choice; 0 marks the OK
                                        // button and 1 marks Cancel.
                                        type.okListener = DynamicDialogClickListener(
                                            hasClick,
                                            this,
                                            this@DynamicSelectPhotoPresenter,
                                            0
                                        )
                                        type.cancelListener = DynamicDialogClickListener(
                                            hasClick,
                                            this,
                                            this@DynamicSelectPhotoPresenter,
                                            1
                                        )
                                        return type
                                    }
                                }

                                val msgResId = FPLocalize.getString(R.string.TXT_PHOTO_SELECTED_MSG)
                                val selectedPhotoEnum =
                                    UpsellInlineHelper.B()
                                // For DYNAMIC the product name is lowercased with the device
                                // locale. The series message takes precedence over the
                                // product-specific one.
                                val message: String? = when (selectedPhotoEnum) {
                                    MD_UPSELL_TYPE.DYNAMIC -> {
                                        val productName =
                                            DynamicPCUManager.getInstance().getCurrentPcu()?.name.orEmpty()
                                                .let {
                                                    if (TextUtils.isEmpty(it)) {
                                                        it
                                                    } else {
                                                        it.lowercase(Locale.getDefault())
                                                    }
                                                }

                                        if (this@DynamicSelectPhotoPresenter.fragment.isAdded) {
                                            if (MyDealsSDKManager.isSeriesUpsellActive()) {
                                                FPLocalize.getString(R.string.TXT_SERIES_PHOTO_SELECTED_MSG)
                                            } else {
                                                this@DynamicSelectPhotoPresenter.fragment.getString(
                                                    R.string.TXT_DYNAMIC_PHOTO_SELECTED_MSG,
                                                    productName
                                                )
                                            }
                                        } else {
                                            ""
                                        }
                                    }

                                    else -> {
                                        if (!this@DynamicSelectPhotoPresenter.fragment.isAdded) {
                                            ""
                                        } else {
                                            msgResId
                                        }
                                    }
                                }

                                // Every photo that passes the checks above returns CAN_SELECT with
                                // this title and the message chosen above.
                                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT.apply {
                                    setDialog(
                                        if (this@DynamicSelectPhotoPresenter.fragment.isAdded) FPLocalize.getString(R.string.TXT_DLG_TITLE_ALREADY_SELECTED) else "",
                                        message
                                    )
                                }
                            }

                            // Removes the first DynamicPhoto that points at the unselected cart
                            // item. The cart item is dropped only when no other DynamicPhoto still
                            // points at it. Example: after apply-all, three slots share one id, so
                            // one is removed, two remain, and the cart item stays.
                            override fun photoUnselected(photo: Photo) {
                                val cartItem = item.getCartItemById(photo.id)
                                val cartItem2 = item.getCartItemById(photo.id)
                                var tempPhoto: DynamicPhoto? = null
                                if (cartItem2 != null) {
                                    for (p in item.photos) {
                                        if (TextUtils.equals(p.photoId, cartItem2.itemId)) {
                                            tempPhoto = p
                                            break
                                        }
                                    }

                                }

                                if (tempPhoto != null) {
                                    item.photos.remove(tempPhoto)
                                }
                                var tempPhotos: List<DynamicPhoto?> =
                                    ArrayList<DynamicPhoto?>()
                                if (cartItem != null) {
                                    tempPhotos = item.photos.filter { TextUtils.equals(it.photoId, cartItem.itemId) }
                                }
                                if (tempPhotos.isEmpty() && cartItem != null) {
                                    item.cartItems.remove(cartItem)
                                }
                            }

                            override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType? {
                                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
                            }

                            // Unregisters the listener first, so it is removed even when an early
                            // return follows.
                            override fun pickerDismissed(context: Context?) {
                                SelectPhotoPicker.removeSelectPhotoPickerListener()
                                // Read before the early returns because only this flag records
                                // whether the apply-all dialog was accepted.
                                val isApplyAll = hasClick.get()
                                // pcuView is the value captured when the picker opened.
                                if (this@DynamicSelectPhotoPresenter.fragment.getActivity() == null || pcuView == null) {
                                    return
                                }

                                // Tracked for every product, before the DYNAMIC check below.
                                McTrackingUtils.ampTrackMcMenuPhotoAdded()

                                // Products other than DYNAMIC stop here, after tracking and before
                                // any item changes or refresh.
                                if (MDUpsellManager.getInstance()
                                        .getCurrentProduct().upsellType != MD_UPSELL_TYPE.DYNAMIC
                                ) {
                                    return
                                }
                                this@DynamicSelectPhotoPresenter.fragment.onPickerDismissed()
                                val pcuView = pcuView as PCUView
                                val item =
                                    DynamicItemManager.getInstance().getOrCreateItem(templateId) ?: return
                                val template =
                                    DynamicPCUManager.getInstance().getTemplate(templateId)
                                val currentLayout = DynamicPCUManager.getInstance().getLayout(
                                    item.templateName,
                                    item.layoutId
                                )
                                val layoutSlots =
                                    currentLayout?.photoSlots ?: ArrayList<DynamicPhotoSlot>()
                                val photos = item.photos
                                // && binds tighter than ||, so the item locks when apply-all was
                                // accepted or the template is printable.
                                val locked = isApplyAll || (template != null) && template.isPrintable
                                // The most recently added cart item becomes current, or null when
                                // the item has none.
                                this@DynamicSelectPhotoPresenter.fragment.setCurrentItem(item.cartItems.lastOrNull())

                                // Apply the first selected photo to every slot of the layout.
                                if (locked) {
                                    // The first DynamicPhoto in the list is the earliest pick. If
                                    // its cart item is no longer in MDCart, nothing is copied, but
                                    // the item is still marked locked below.
                                    val onePhoto = photos.firstOrNull()
                                    val onePhotoCartItem = MDCart.getInstance()
                                        .findItemById(onePhoto?.photoId)
                                    if (onePhoto != null && onePhotoCartItem != null) {
                                        // Example: a 3-slot layout with photos P and Q becomes
                                        // three DynamicPhotos that all carry P's id, and cartItems
                                        // then holds only P.
                                        photos.clear()
                                        item.cartItems.clear()
                                        item.addCartItem(onePhotoCartItem)
                                        for (slot in layoutSlots) {
                                            val photo = DynamicPhoto()
                                            photo.photoId = onePhotoCartItem.getItemId()
                                            photo.slot = slot.slotName
                                            item.addPhoto(photo)
                                        }
                                    }
                                }
                                // Written in every DYNAMIC case, so this replaces any lock value
                                // set before the picker opened.
                                item.locked = locked

                                val params = pcuView.getViewParams("overlay_layout")
                                if (params != null) {
                                    // The overlay layout is hidden while the item is locked and
                                    // shown again when it is not.
                                    params.hidden = locked
                                }
                                this@DynamicSelectPhotoPresenter.fragment.refreshAfterChange()
                            }

                            // Cancelling empties all of the item's photos and its cart item list,
                            // whatever they held when the picker opened.
                            override fun pickerCancelled() {
                                val item =
                                    DynamicItemManager.getInstance().getOrCreateItem(templateId)
                                if (item != null) {
                                    item.cartItems.clear()
                                    item.photos.clear()
                                }
                            }

                            // Photo ids from selectedCartItems, so the result depends on slotName
                            // at call time. Empty ids and repeats are dropped, and the first-seen
                            // order is kept.
                            override fun getPreviewList(): ArrayList<String?>? {
                                val photoIds = ArrayList<String?>()
                                for (c in selectedCartItems) {
                                    val photoId = c.photoId
                                    if (!TextUtils.isEmpty(photoId) && !photoIds.contains(photoId)) {
                                        photoIds.add(photoId)
                                    }
                                }
                                return photoIds
                            }

                            // Same walk as getPreviewList, but it collects UniquePhotoId values
                            // and drops empty ones and repeats.
                            override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId?>? {
                                val uniquePhotoIds = ArrayList<UniquePhotoId?>()
                                for (c in selectedCartItems) {
                                    val uniquePhotoId = c.getUniquePhotoId()
                                    if (!uniquePhotoId.isEmpty() && !uniquePhotoIds.contains(
                                            uniquePhotoId
                                        )
                                    ) {
                                        uniquePhotoIds.add(uniquePhotoId)
                                    }
                                }
                                return uniquePhotoIds
                            }

                            // The picker shows the same photos as selected.
                            override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId?>? = ArrayList(getPreviewPhotoIdList()!!)

                            override fun ProcessingNextOperation(fragment: Fragment?) {
                                // If fragment is BaseGallerysFragment, call onNextPressedDefault().
                                if (fragment is BaseGallerysFragment) {
                                    fragment.onNextPressedDefault()
                                }
                            }

                            override fun LaunchLoginViewWithinFlowEvent(
                                activity: Activity?,
                                s: Source?,
                            ) {
                            }

                            override fun enterMydealsMultiSelectWorkflow(): Boolean {
                                return true
                            }

                            override fun showSaveOrderDialog(activity: Activity?) {
                            }

                            // The count is "photos placed out of slots". Example: 2 of 4 slots
                            // filled gives TXT_SELECT_COUNT_TITLE_3 with (2, 4); none filled gives
                            // the select title with 4. Group mode counts only the slots linked to
                            // slotName.
                            override fun getSelectPhotoTitle(
                                pickerMode: SelectPhotoPicker.PickerMode,
                                i: Int,
                            ): String {
                                val resources = this@DynamicSelectPhotoPresenter.fragment.context?.resources
                                if (resources != null) {
                                    // Without a layout the slot count falls back to 1.
                                    val slotCount = layout?.photoSlots?.size ?: 1
                                    var photoCount = item.photos?.size ?: 0
                                    var groupSlotCount = slotCount
                                    if (isSelectPhotoByGroup) {
                                        groupSlotCount =
                                            layout?.getPhotoSlotsLinkedTo(slotName)?.size ?: 1
                                    }
                                    if (isSelectPhotoByGroup) {
                                        val groupChildSlots = item.getLayout().getPhotoSlotsLinkedTo(
                                            slotName
                                        )
                                        photoCount = groupChildSlots.filter {
                                            item.getPhotoBySlot(it.slotName) != null
                                        }.size
                                    }
                                    return if (photoCount > 0) {
                                        resources.getString(
                                            R.string.TXT_SELECT_COUNT_TITLE_3,
                                            photoCount,
                                            groupSlotCount
                                        )
                                    } else {
                                        resources.getString(
                                            R.string.cal_TXT_CAL_SELECT_PHOTOS_TITLE,
                                            groupSlotCount
                                        )
                                    }
                                }
                                // An empty title is returned when the fragment has no context.
                                return ""
                            }

                            override fun enterMultiTilesWorkflow(): Boolean {
                                return false
                            }
                        })
                    // Tracking runs only after the multi-select picker has been shown.
                    val trackRepository: TrackRepository = TrackRepository.getInstance()
                    val referrer: String? = MDUpsellManager.getInstance().source
                    val orderId: String? = MDUpsellManager.getInstance().orderId
                    val skuInfo = fragment.skuInfo
                    val configuration = skuInfo?.configuration
                    val sku = skuInfo?.sku
                    val trackParams =
                        TrackRepository.buildTrackString(referrer, orderId, configuration, sku)
                    TrackRepository.trackEventWithScreenParams("add_photo", "dynamic_designer", trackParams)
                }
                // The multi-select path ends here; if the template or layout is missing, no picker
                // opens and selectSinglePhoto is not tried.
                return
            }
        }
        // Reached when the multi-select cell is absent or hidden, or canMultiSelect is true.
        selectSinglePhoto(slotName, listener)
    }

    /**
     * Picks a target slot, sets the lock flag, and hands off to the fragment's picker in
     * single-choice, no-duplicate mode.
     */
    fun selectSinglePhoto(slotName: String?, listener: DynamicFragment.DynamicPhotoListener?) {
        if (fragment.pcuView == null) {
            return
        }
        val item = DynamicItemManager.getInstance()
            .getOrCreateItem(fragment.templateId)
        val template = DynamicPCUManager.getInstance()
            .getTemplate(fragment.templateId)
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)

        if (template == null || layout == null) {
            return
        }
        // Without a requested slot, use the first slot that doesn't mirror another one.
        val slot = if (slotName == null) {
            layout.photoSlots?.firstOrNull {
                TextUtils.isEmpty(it.mirrorName)
            }
        } else {
            layout.findPhotoSlot(slotName)
        }
        if (slot == null) {
            return
        }
        // The requested name wins; otherwise the name of the slot chosen above is used.
        val targetSlotName = slotName ?: slot.slotName
        // Starts from the view model's multi-select flag, which defaults to false.
        var single = fragment.viewModel.multiSelectFlag.value ?: false

        val pcuObj = DynamicPCUManager.getInstance().getCurrentPcu()
        // For a PCU without multi-select, the flag depends only on the slot: true for slazzerPhoto
        // or cutoutPillow slots.
        if (!pcuObj.isMultiSelect()) {
            single = slot.slazzerPhoto || slot.cutoutPillow
        }

        if (isApplyAllPhotoSlotEnabled) {
            val isSlotsEmpty = item.photos.isEmpty()
            if (isSlotsEmpty) {
                item.locked = true
            }
        } else {
            item.locked = false
        }
        if (template.isPrintable) {
            item.locked = true
        }

        fragment.showPhotoPickerWithListener(
            fragment.activity,
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
            single,
            fragment.pcuView,
            fragment.templateId,
            targetSlotName,
            listener
        )
        // Sends the same add_photo event as the multi-select path.
        val trackRepository = TrackRepository.getInstance()
        val referrer = MDUpsellManager.getInstance().source
        val orderId = MDUpsellManager.getInstance().orderId
        val skuInfo = fragment.skuInfo
        val configuration = skuInfo?.configuration
        val sku = skuInfo?.sku
        val params = TrackRepository.buildTrackString(referrer, orderId, configuration, sku)
        TrackRepository.trackEventWithScreenParams(
            "add_photo",
            "dynamic_designer",
            params
        )
    }

    /**
     * Opens FPPhotoEditActivity for a slot that already holds a photo. It returns early if the
     * template, layout, slot, photo view, DynamicPhoto or cart item is missing.
     */
    fun editPhoto(slotName: String?) {
        if (UpsellInlineHelper.z(McUtils.getInstance())) {
            // The event carries the screen id and the McUtils activity name.
            val map = hashMapOf<String, Any?>("screen_id" to "dynamic_designer")
            map.put("activity_name", McUtils.getInstance().getActivityName())
            TrackRepository.trackEventWithExtras("click_edit_mcproduct", map, null)
        }
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val template: DynamicTemplate? = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        val layout2 = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)

        if ((template == null) || (layout2 == null)) {
            return
        }
        // The overlay's normalizedBounds are passed to the editor below as
        // visibleContentByPercent.
        val overlay = DynamicPCUManager.getInstance().getOverlay(template, layout2.getOverlay())

        var dynamicPhotoSlot: DynamicPhotoSlot? = null
        // An empty or null name means the layout's first photo slot.
        if (TextUtils.isEmpty(slotName)) {
            dynamicPhotoSlot = layout2.getFirstPhotoSlot()
        } else {
            dynamicPhotoSlot = layout2.findPhotoSlot(slotName)
        }

        if (dynamicPhotoSlot == null || fragment.pcuView == null) {
            return
        }
        val photoView: PCUPhotoView? = fragment.pcuView!!.getPhotoView(dynamicPhotoSlot.slotName)
        if (photoView == null) {
            return
        }
        val viewParams = photoView.getViewParams()

        val curPhoto: DynamicPhoto? = item.getPhotoBySlot(dynamicPhotoSlot.slotName)
        val curItem: MDCart.MDCartItem? = item.getCartItemForSlot(dynamicPhotoSlot.slotName)
        // Both the slot's DynamicPhoto and its cart item are needed, so an empty slot is not
        // edited here.
        if ((curPhoto == null) || (curItem == null)) {
            return
        }
        // Combines the cart item's id, preview and face result with the slot's current imageMeta.
        val selectedPhoto = WDPhoto()
        selectedPhoto.slot = dynamicPhotoSlot.slotName
        selectedPhoto.setPhotoId(curItem.getItemId())
        selectedPhoto.previewPath = curItem.previewPath
        selectedPhoto.faceResult = curItem.faceResult
        selectedPhoto.imageMeta = curPhoto.imageMeta

        val intent = Intent(fragment.activity, FPPhotoEditActivity::class.java)
        intent.putExtra("hostview_id", photoView.getId())
        // viewParams!! requires the photo view to have params.
        intent.putExtra("imageview_width", viewParams!!.width)
        intent.putExtra("imageview_height", viewParams!!.height)
        intent.putExtra("photo", selectedPhoto)
        intent.putExtra("slot_name", dynamicPhotoSlot.slotName)
        intent.putExtra("bleeding", RectF(0f,0f,0f,0f))
        intent.putExtra("showDoneMenu", true)
        intent.putExtra("combineType", viewParams!!.maskUrl)
        intent.putExtra("showRotate", false)
        intent.putExtra("showFilter", true)
        intent.putExtra("notReplacePhotoByEdit", true)
        intent.putExtra("visibleContentByPercent", overlay.normalizedBounds)
        // Converts the slot's origin and size into edges. Example: x 0.1, y 0.2, width 0.5, height
        // 0.3 gives RectF(0.1, 0.2, 0.6, 0.5).
        intent.putExtra("slot", RectF(dynamicPhotoSlot.slotX, dynamicPhotoSlot.slotY, dynamicPhotoSlot.slotX + dynamicPhotoSlot.slotWidth, dynamicPhotoSlot.slotY + dynamicPhotoSlot.slotHeight))

        val pcu = DynamicPCUManager.getInstance().currentPcu
        if (pcu != null) {
            // Both navigation button extras come from the same hideNavButtons flag and are left
            // out when there is no current PCU.
            intent.putExtra("param_show_vertical_button", !pcu.getHideNavButtons())
            intent.putExtra("param_show_horizontal_button", !pcu.getHideNavButtons())
        }


        // Cutout pillow slots skip the tutorial and turn off pinch and drag. Other slots show the
        // tutorial once, because the preference defaults to true and is cleared to false after it
        // is shown.
        if (dynamicPhotoSlot.cutoutPillow) {
            intent.putExtra("showEditTutorial", false)
            intent.putExtra("disable_pinch", true)
            intent.putExtra("disable_drag", true)
        } else {
            val isShowEditHint = PersistData.instance().prefs.getBoolean("show_photo_edit_tutorial", true)
            if (isShowEditHint) {
                intent.putExtra("showEditTutorial", true)
                PersistData.instance().putBoolean("show_photo_edit_tutorial", false)
            }
        }

        // The editor result is returned to the fragment under request code 1001.
        fragment.startActivityForResult(intent, 1001)
    }

    /**
     * Both flags are read again from the current "select_photo" UI cell on each access. Each is
     * false when the cell, its params, or the named param is missing, or when the param is not
     * visible.
     */
    companion object {
        val isApplyAllPhotoSlotEnabled: Boolean
            get() {
                val cell =
                    DynamicPCUManager.getInstance().getUiCell("select_photo")
                if (cell != null && cell.params != null) {
                    val viewParam =
                        cell.params.get("apply_all_photo_slot_dialog")
                    if (viewParam != null && viewParam.visible) {
                        return true
                    }
                }
                return false
            }

        val isSelectPhotoByGroup: Boolean
            get() {
                val cell =
                    DynamicPCUManager.getInstance().getUiCell("select_photo")
                if (cell != null && cell.params != null) {
                    val viewParam =
                        cell.params.get("select_photo_by_group")
                    if (viewParam != null && viewParam.visible) {
                        return true
                    }
                }
                return false
            }
    }
}
