/*
 * Listens to the photo picker for a tile list and edits a DynamicItem held in a Ref, so the caller
 * sees each change. Each pick adds a cart item and either fills a new DynamicPhoto or replaces the
 * one given for the tile, then queues a background PhotoCacheTask. Unselecting removes the
 * matching DynamicPhoto and cart item and queues another PhotoCacheTask. Photos already in the
 * item are refused with a dialog. When the picker closes, the listener is unregistered and the
 * TilesListAdapter is redrawn.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesListAdapter
import com.zalrolix.utils.MDAmplitudeEventHelper
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * A non-null dynamicPhoto means a pick replaces that tile's photo; null means a pick adds a new
 * DynamicPhoto for slotName.
 */
class TilesPhotoPickerListener(
    private val presenter: DynamicSelectPhotoPresenter,
    private val dynamicItem: Ref.ObjectRef<DynamicItem>,
    private val dynamicPhoto: DynamicPhoto?,
    private val slotName: String?,
    ref: Ref.ObjectRef<*>,
    private val forceRefreshListener: TilesListAdapter,
    s: String?,
) : SelectPhotoPickerListener {
    /**
     * Cancelling leaves the item unchanged, so edits made by earlier callbacks in the session
     * stay.
     */
    override fun pickerCancelled() {}
    /**
     * Follows the item's photo order. Each photo's cart item is found by name, and empty or
     * repeated photo ids are skipped.
     */
    override fun getPreviewList(): ArrayList<String?>? {
        val previewData = ArrayList<String?>()
        for (photo in dynamicItem.element.photos) {
            if (photo != null) {
                val cartItem: MDCart.MDCartItem? =
                    dynamicItem.element.getCartItemByName(photo.photoId)
                if (cartItem != null && !TextUtils.isEmpty(cartItem.photoId) && !previewData.contains(
                        cartItem.photoId
                    )
                ) {
                    previewData.add(cartItem.photoId)
                }
            }
        }
        return previewData
    }

    /**
     * Same walk as getPreviewList, collecting non-empty, non-repeated UniquePhotoId values.
     */
    override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId?>? {
        val uniquePhotoIds = ArrayList<UniquePhotoId?>()
        for (photo in dynamicItem.element.photos) {
            if (photo != null) {
                val cartItem: MDCart.MDCartItem? =
                    dynamicItem.element.getCartItemByName(photo.photoId)
                if (cartItem != null) {
                    val uniquePhotoId = cartItem.getUniquePhotoId()
                    if (!uniquePhotoId.isEmpty() && !uniquePhotoIds.contains(uniquePhotoId)) {
                        uniquePhotoIds.add(uniquePhotoId)
                    }
                }
            }
        }
        return uniquePhotoIds
    }

    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId?>? = ArrayList(getPreviewPhotoIdList()!!)

    override fun getSelectPhotoTitle(
        pm: PickerMode,
        cnt: Int,
    ): String {
        // The title does not depend on the picker mode or count; it is TXT_SELECT_PHOTO whenever
        // the fragment has a context, and empty otherwise.
        val resources = presenter.fragment.context?.resources
        if (resources != null) {
            dynamicItem.element?.photos?.size
            return resources.getString(R.string.TXT_SELECT_PHOTO)
        }
        return ""
    }

    override fun photoSelected(
        albumName: String?,
        photo: Photo?,
        album: Album?,
        fr: WDFaceResult?,
        flag: Boolean,
    ) {
        presenter.fragment.selectedPhoto = photo
        val cartItem = MDBaseUpsellFragment.addPhotoToCartWithFace(
            fr,
            photo,
            albumName
        )
        cartItem.setRendered(true)
        dynamicItem.element.addCartItem(cartItem)
        // In replace mode, the old photo's cart item is removed from the item and its imageMeta is
        // reset to null before the DynamicPhoto is pointed at the new cart item.
        val dp = dynamicPhoto ?: DynamicPhoto()
        if (dynamicPhoto != null) {
            val dynamicItemCartItem: MDCart.MDCartItem? =
                dynamicItem.element.getCartItemByName(dynamicPhoto.photoId)
            if (dynamicItemCartItem != null) {
                dynamicItem.element.cartItems.remove(dynamicItemCartItem)
            }
            dynamicPhoto.setImageMeta(null)
        } else {
            dynamicItem.element.addPhoto(dp)
        }
        dp.photoId = cartItem.getItemId()
        dp.slot = slotName
        // The picker is dismissed right after one pick.
        MDBaseUpsellFragment.dismissSelectPhoto()
        // The cache task gets mode 1 here and 0 in photoUnselected.
        AppInfo.getApplication().postInBackground(
            PhotoCacheTask(
                photo,
                cartItem,
                1
            )
        )
        MDAmplitudeEventHelper.trackAddPhotoSelected()
    }

    override fun photoUnselected(photo: Photo?) {
        if (photo == null || photo.id.isNullOrEmpty()) {
            return
        }
        // The cart item is found by the picker photo's id. The DynamicPhoto is matched through the
        // cart item's itemId, and the cart item is removed even if no DynamicPhoto matched.
        val needRemoveCartItem = dynamicItem.element.getCartItemById(photo.id)
        if (needRemoveCartItem != null) {
            val removeCartItemId: String? = needRemoveCartItem.getItemId()
            var dynamicPhoto: DynamicPhoto? = null
            for (needRemoveDynamicPhoto in dynamicItem.element.photos) {
                if (TextUtils.equals(needRemoveDynamicPhoto.photoId, removeCartItemId)) {
                    dynamicPhoto = needRemoveDynamicPhoto
                    break
                }
            }
            if (dynamicPhoto != null) {
                dynamicItem.element.photos.remove(dynamicPhoto)
            }

            dynamicItem.element.cartItems.remove(needRemoveCartItem)

            AppInfo.getApplication().postInBackground(
                PhotoCacheTask(
                    photo,
                    needRemoveCartItem,
                    0
                )
            )
        }
    }

    override fun photoWillSelect(
        photo: Photo,
        param: CustomParams,
    ): PhotoWillSelectReturnType? {
        // Photos larger than 50 MB cannot be selected.
        if (!TextUtils.isEmpty(photo.size) && StringUtil.stringToDouble(photo.size) > (50 * 1024 * 1024)) {
            return PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                setDialog(
                    if (presenter.fragment.isAdded) presenter.fragment.getString(R.string.TXT_FILE_TOO_LARGE_TITLE) else "",
                    if (presenter.fragment.isAdded) presenter.fragment.getString(R.string.TXT_FILE_TOO_LARGE_INFO) else ""
                )
            }
        }

        val prduct = DynamicPCUManager.getInstance().getCurrentPcu()?.getName().orEmpty().lowercase(
            Locale.getDefault()
        )
        // A photo whose id already has a cart item in this item is refused instead of being added
        // twice.
        val existedItem = dynamicItem.element.getCartItemById(photo.id)
        if (existedItem != null) {
            val message = if (presenter.fragment.isAdded) presenter.fragment.getString(R.string.TXT_DYNAMIC_PHOTO_SELECTED_MSG, prduct) else ""
            // Only the first sentence of the message is shown.
            val dotIndex = message.indexOf('.')
            return PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                setDialog(
                    if (presenter.fragment.isAdded) FPLocalize.getString(R.string.TXT_DLG_TITLE_ALREADY_SELECTED) else "",
                    message.substring(0, if (dotIndex <= 0) message.length else dotIndex),
                )
            }
        }
        return PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun pickerDismissed(activity: Context?) {
        // Unregisters before redrawing, so the adapter shows the item as the callbacks left it.
        SelectPhotoPicker.removeSelectPhotoPickerListener()
        forceRefreshListener.notifyDataSetChanged()
    }

    override fun pickerWillDismissed(): PhotoWillSelectReturnType? {
        return PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun showSaveOrderDialog(activity: Activity?) {}
    override fun LaunchLoginViewWithinFlowEvent(
        activity: Activity?,
        s: Source?,
    ) {
    }

    override fun ProcessingNextOperation(fragment: Fragment?) {
        if (fragment is BaseGallerysFragment) {
            fragment.onNextPressedDefault()
        }
    }

    override fun enterMydealsMultiSelectWorkflow(): Boolean {
        return true
    }

    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }
}
