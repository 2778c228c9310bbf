/*
 * Supplies a photo picker listener whose callbacks keep the shared Cart singleton in step with
 * what the user picks. Selecting a photo adds or reuses a cart item and queues its upload.
 * Unselecting removes the item and cancels its upload. Both run as coroutines on the lifecycle
 * scope of BaseActivity.getLastPossibleActivity(), with cart work moved to Dispatchers.IO. Preview
 * lists come from the caller's photos, or from the cart's non-AI items when none are given.
 * photoWillSelect gates each pick by duplicate, album, file size and maximum count, and the other
 * callbacks route to sign-in, size selection or the saved-order dialog.
 */
package com.alnoro.jallator.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.home.PreUpsellSaveOrderDialog
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPickerParams
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the photo picker listener that keeps the cart in sync with the picker selection.
 */
object SelectPhotoListenerHelper {
    /**
     * Finds or creates the cart item for a non-local photo: it looks up by id first, then by path,
     * and adds a new item only when both miss. A found item is returned unchanged, so tagText and
     * labelText are set only on items created here.
     */
    private fun itemRemote(
        cart: Cart,
        photo: Photo,
        uniqueKey: String?
    ): Cart.CartItem? {
        var cartItem = cart.getItemById(photo.id)
        if (cartItem == null) {
            cartItem = cart.getItemByUri(photo.path)
        }
        if (cartItem == null) {
            // JallaTor photos use their own add call, Dropbox sources are added with no fallback
            // path, and every other source passes photo.pathFallBack.
            cartItem = when (photo.from) {
                Source.JallaTor -> {
                    cart.addJallaTorItem(photo.path, photo.lowResPath, photo)
                }
                Source.Dropbox, Source.DropboxListAll -> {
                    cart.addPhoto(photo, photo.path, null, photo.lowResPath)
                }
                else -> {
                    cart.addPhoto(
                        photo,
                        photo.path,
                        photo.pathFallBack,
                        photo.lowResPath
                    )
                }
            }
            cartItem.tagText = uniqueKey
            cartItem.labelText = photo.name
        }
        return cartItem
    }

    /**
     * Adds the photo to the cart, queues its upload and then runs afterPhotoSelected. Local photos
     * are always added as new items, with photo.path as both the path and the low-res path, and
     * return true. Other sources reuse an existing item through itemRemote and return false. When
     * isInThread is true, only the cart mutation runs on Dispatchers.IO; withContext resumes on
     * the caller's dispatcher before the upload task and callback run.
     */
    private suspend fun onPhotoSelected(
        photo: Photo,
        afterPhotoSelected: (() -> Unit)?,
        uniqueKey: String?,
        isInThread: Boolean
    ): Boolean {
        val cart = Cart.getInstance()
        if (photo.from == Source.Local) {
            var cartItem: Cart.CartItem
            if (isInThread) {
                cartItem = withContext(Dispatchers.IO) {
                    cart.addPhoto(photo, photo.path, null, photo.path)
                }
            } else {
                cartItem = cart.addPhoto(photo, photo.path, null, photo.path)
            }
            ImageUploadHelper.addTask(AppInfo.getApplication(), cartItem.toUploadPhoto())
            afterPhotoSelected?.invoke()
            return true
        } else {
            var cartItem2 = if (isInThread) {
                withContext(Dispatchers.IO) {
                    itemRemote(cart, photo, uniqueKey)
                }
            } else itemRemote(cart, photo, uniqueKey)
            // itemRemote returns a nullable item, so the upload is queued only when an item
            // exists, while afterPhotoSelected still runs.
            if (cartItem2 != null) {
                ImageUploadHelper.addTask(
                    AppInfo.getApplication(),
                    cartItem2.toUploadPhoto()
                )
            }
            afterPhotoSelected?.invoke()
            return false
        }
    }

    /**
     * Builds a new listener on each call. photos supplies the preview and duplicate data, and
     * maxCount caps the selection, with null or a non-positive value meaning no cap. checked is
     * passed to onPhotoSelected as isInThread, and the optional hooks in params are consulted
     * before the defaults.
     */
    fun getSelectPhotoPickerListener(
        photos: Collection<Cart.CartItem>? = null,
        maxCount: Int? = 0,
        checked: Boolean = true,
        params: SelectPhotoPickerParams? = null,
    ): SelectPhotoPicker.SelectPhotoPickerListener = object : SelectPhotoPicker.SelectPhotoPickerListener {

        // Kept per listener, so showSaveOrderDialog creates and shows the dialog at most once per
        // listener; nothing here resets it to null.
        private var dialog: PreUpsellSaveOrderDialog? = null

        // Opens SignInActivity for a result with request code 101, with SelectPage set to 1 in the
        // extras, then applies the slide-in transition.
        override fun LaunchLoginViewWithinFlowEvent(activity: Activity, source: Source?) {
            val bundle = Bundle()
            bundle.putInt("SelectPage", 1)
            val siginActivity = Intent(activity, SignInActivity::class.java)
            siginActivity.putExtras(bundle)
            siginActivity.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivityForResult(siginActivity, 101)
            activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }

        override fun ProcessingNextOperation(fragment: Fragment?) {
            if (fragment == null || fragment.activity == null) {
                return
            }

            // A caller hook that returns true consumes the Next click and skips the default
            // handling below.
            if (params?.onClickNext?.invoke(fragment) == true) {
                return
            }

            // Variant B shows upload progress; any other variant shows the square-upgrade dialog,
            // whose callback moves on to size selection.
            if (FreeSchnorrersHelper.isVariantB()) {
                ImageUploadHelper.showUploadProgress(fragment.activity!!)
            } else {
                SelectSizeHelper.showSquareUpgradeDialog(fragment.activity) {
                    SelectSizeHelper.gotoSelectSize(fragment.requireActivity())
                }
            }
        }

        override fun afterSelectNewPhoto(activity: Activity, isProcessingNextOperation: Boolean) {
            SelectSizeHelper.gotoSelectSize(activity)
        }

        override fun clearCart(activity: Activity) {
            val app = activity.application as PurpleRainApp
            app.clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
        }

        override fun enterMultiTilesWorkflow(): Boolean = false

        override fun enterMydealsMultiSelectWorkflow(): Boolean = false

        override fun getDialogMessages(): HashMap<String, String>? = null

        override fun getMaxAutoSelectPhotoCount(): Int {
            // Example: maxCount 5 gives 5, while 0, -1 or null gives Int.MAX_VALUE.
            return maxCount?.takeIf { it > 0 } ?: Int.MAX_VALUE
        }

        override fun getPreviewList(): ArrayList<String> {
            val arr = ArrayList<String>()

            // use the given photos, or the cart's items when none are given
            val selectedPhotos = if (photos.isNullOrEmpty()) {
                Cart.getInstance().getNonAiItems()
            } else {
                photos
            }

            // Items with a null or empty photoId are skipped, but duplicates are kept, unlike in
            // getPreviewPhotoIdList.
            for (`object` in selectedPhotos) {
                val photoIdKey = `object`.photoId
                if (!TextUtils.isEmpty(photoIdKey)) {
                    arr.add(photoIdKey!!)
                }
            }

            return arr
        }

        override fun getPreviewPhotoIdList(): List<UniquePhotoId> {
            // for variant B or C will use pre-selected photos
            if (!FreeSchnorrersHelper.isVariantBOrC()) {
                val photoIds = Cart.getInstance().selectedPhotoIds
                if (photoIds.isNotEmpty()) {
                    return photoIds
                }
            }

            val arr = ArrayList<UniquePhotoId>()

            val selectedPhotos = if (photos.isNullOrEmpty()) {
                Cart.getInstance().getNonAiItems()
            } else {
                photos
            }

            for (item in selectedPhotos) {
                if (item == null) {
                    continue
                }
                val uniquePhotoId = item.getUniquePhotoId()
                // Empty ids and repeats are skipped, so each id appears once, in first-seen order.
                if (uniquePhotoId.isEmpty() || arr.contains(uniquePhotoId)) {
                    continue
                }
                arr.add(uniquePhotoId)
            }

            return arr
        }

        override fun getSelectPhotoTitle(pickerMode: SelectPhotoPicker.PickerMode, workflow: Int): String? {
            return params?.getSelectPhotoTitle?.invoke()
        }

        override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId>? {
            // Only variant B reports the cart's current non-AI items as already selected,
            // deduplicated the same way as in getPreviewPhotoIdList; all other variants return
            // null.
            if (FreeSchnorrersHelper.isVariantB()) {
                val arr = ArrayList<UniquePhotoId>()
                val cart = Cart.getInstance()

                for (item in cart.getNonAiItems()) {
                    if (item == null) {
                        continue
                    }
                    val uniquePhotoId = item.getUniquePhotoId()
                    if (uniquePhotoId.isEmpty() || arr.contains(uniquePhotoId)) {
                        continue
                    }
                    arr.add(uniquePhotoId)
                }

                return arr
            }

            return null
        }

        override fun photoSelected(
            uniqueKey: String?,
            photo: Photo,
            sourceAblum: Album?,
            faceResult: WDFaceResult?,
            bInWorkflowImport: Boolean
        ) {
            // The coroutine is bound to the latest activity's lifecycle, so it is cancelled if
            // that activity is destroyed before the cart update finishes.
            val activity = BaseActivity.getLastPossibleActivity()

            activity.lifecycleScope.launch {
                onPhotoSelected(
                    photo,
                    params?.afterPhotoSelected,
                    uniqueKey,
                    checked
                )
            }
        }

        override fun photoUnselected(photo: Photo) {
            val activity = BaseActivity.getLastPossibleActivity()

            // The whole lookup and removal runs on Dispatchers.IO. The item is looked up by photo
            // id and then by path, and the upload cancellation uses the found item's own upload
            // guid.
            activity.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val cart = Cart.getInstance()

                    //unselect photo
                    var cartItem = cart.getItemByPhotoId(photo.id)
                    if (cartItem == null) {
                        cartItem = cart.getItemByUri(photo.path)
                    }
                    if (cartItem != null) {
                        // Removal uses the found item's own photo id, which may differ from photo.id.
                        cart.removeItemByPhotoId(cartItem.photoId ?: photo.id)

                        // Cancel from uploading service as well.
                        ImageUploadHelper.cancelTask(cartItem.toUploadPhoto().guid)
                    } else {
                        // For cloud sources, look the item up by photo id once more.
                        if (arrayOf(Source.OneDrive, Source.Dropbox, Source.DropboxListAll, Source.GoogleDrive).contains(photo.from)) {
                            cartItem = cart.getItemByPhotoId(photo.id)
                        }
                        if (cartItem != null) {
                            // Here removal uses the picker's photo.id, because that is the id the
                            // item was just found by.
                            cart.removeItemByPhotoId(photo.id)
                            // Cancel from uploading service if exists!
                            ImageUploadHelper.cancelTask(cartItem.toUploadPhoto().guid)
                        }
                    }

                }
            }
        }

        override fun photoWillSelect(
            selectedPhoto: Photo,
            customParams: CustomParams?
        ): SelectPhotoPicker.PhotoWillSelectReturnType {

            // The duplicate check compares only against the photos passed to this listener, not
            // the whole cart, and runs only when params.noDuplicate is true.
            if (params?.noDuplicate == true) {
                // check if photo already added
                photos?.forEach { cartItem ->
                    if (cartItem.photoId == selectedPhoto.id) {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT
                    }
                }
            }

            if (selectedPhoto.isAlbum) {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT
            }

            val fileSize = selectedPhoto.size
            if (fileSize != null && fileSize.isNotEmpty()) {
                // 50 * 1024 * 1024 is 52,428,800 bytes. The size arrives as a string and is parsed
                // with toLong, so a non-numeric value throws NumberFormatException.
                val limitSize = 50 * 1024 * 1024
                if (fileSize.toLong() > limitSize) {
                    val ret = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                    val title = Localize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE)
                    val content = Localize.getString(R.string.TXT_FILE_TOO_LARGE_INFO)
                    ret.setDialog(title, content)
                    return ret
                }
            }

            // The count comes from the caller hook if one is given, otherwise from the cart's
            // non-AI items. Example: with maxCount 3 and 3 photos already selected, the pick
            // returns CANNOT_SELECT_DIALOG, with the title and message both formatted with 3. With
            // 2 selected, the pick is allowed.
            val selectedCount = params?.getSelectedCount?.invoke() ?: (Cart.getInstance().getNonAiItems()?.size ?: 0)
            val mCount = maxCount

            if (mCount != null && mCount > 0) {
                if (selectedCount >= mCount) {
                    val ret = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                    val title = String.format(ResourceUtil.getStringById(R.string.max_photo_selected_title), mCount)
                    val message = String.format(ResourceUtil.getStringById(R.string.max_photo_selected_msg), mCount)
                    ret.setDialog(title, message)
                    return ret
                }
            }

            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun pickerCancelled() {
            params?.onClickCancel?.invoke()
        }

        override fun pickerDismissed(pActivity: Context) {}

        // Always allows the picker to be dismissed.
        override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun showSaveOrderDialog(activity: Activity) {
            // && binds tighter than ||, so this branch runs when there is neither a saved cart nor
            // saved items, or when a restore is already in progress. It then loads the deals cart
            // from file, and starts the deals flow only if the cart has items and products were
            // loaded. Otherwise the save-order dialog is offered.
            if (!ResotreOrderManager.getInstance().restoreCartItems.hasSavedCart && !ResotreOrderManager.getInstance().restoreCartItems.hasSavedItems || ResotreOrderManager.getInstance().restoring) {
                val items = Cart.getInstance().items
                if (items.isNotEmpty()) {
                    MDProductJsonManager.loadCartFromFile()
                    if (MDProductJsonManager.hasProducts()) {
                        MyDealsSDKManager.startDealsBeforeCheckout()
                    }
                }
            } else {
                // A finishing activity cannot host the dialog, so nothing is shown.
                if (activity.isFinishing) {
                    return
                }

                if (activity is AppCompatActivity) {
                    // restoring is set before the dialog is shown, so any later call takes the
                    // deals branch instead of showing the dialog again.
                    ResotreOrderManager.getInstance().restoring = true
                    if (dialog == null) {
                        dialog = PreUpsellSaveOrderDialog()
                        dialog?.activity = activity
                        val fm = activity.supportFragmentManager
                        dialog?.show(fm, "")
                    }
                }
            }
        }
    }
}
