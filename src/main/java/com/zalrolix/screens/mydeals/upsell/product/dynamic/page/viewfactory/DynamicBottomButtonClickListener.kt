/*
 * Drives the "add another" dialog on dynamic upsell pages. Each set-up method hands a loading
 * callback to AddAnotherDialog, so the real work runs only when the dialog calls it back.
 * getPhotoSlots turns page JSON into the slot map that layoutPhotoSlots uses to place one
 * rotatable ImageTouchView per slot. displayImage then loads each cart photo into its view with a
 * mask helper. On confirmation, non-PhotoArt apps simply reattach the fragment, while PhotoArt
 * first waits for photo uploads and then adds to the remote cart. activeDialog and pendingBitmap
 * are mutable singleton state, and initDialogForFragment clears pendingBitmap.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CalQuantityPickerView
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener2
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicDesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.utils.SimpleAlertDialogUtil
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ImageTouchView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin
import org.json.JSONObject

internal object DynamicBottomButtonClickListener {

    @JvmField
    var activeDialog: AddAnotherDialog? = null

    /**
     * Nothing is laid out yet: the arguments are captured in a PhotoSlotsLoadingCallback, which
     * the dialog runs when it finishes loading. isOverlay and isRotate default to false.
     */
    fun addPhotoSlots(
        activity: MDBaseUpsellActivity,
        addAnotherDialog: AddAnotherDialog,
        skuKey: String,
        cartItems: List<MDCart.MDCartItem>,
        dlgInfo: JSONObject?,
        isOverlay: Boolean = false,
        isRotate: Boolean = false
    ) {
        addAnotherDialog.addLoadingCallBack(
            PhotoSlotsLoadingCallback(
                activity,
                addAnotherDialog,
                skuKey,
                cartItems,
                dlgInfo,
                isOverlay,
                isRotate
            )
        )
    }

    /**
     * It returns silently, registering nothing, when the fragment has no upsell activity or no
     * current item. The activity must be an MDUpsellTemplateActivity, or the cast below throws.
     */
    fun initDialogForFragment(
        addAnotherDialog: AddAnotherDialog,
        dlgInfo: JSONObject?,
        fragment: DynamicFragment,
        isOverlay: Boolean
    ) {
        pendingBitmap = null
        val activity = fragment.upsellActivity ?: return
        val curItem = fragment.getCurrentItem() ?: return
        val curTemplate = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)

        // A template that is missing or has no rotatable flag counts as not rotatable.
        val isRotate = curTemplate?.isRotatable == true
        // The photo_source value is compared case-insensitively; a null dlgInfo or a missing key
        // yields false.
        val isSlazzerIntent = dlgInfo?.optString("photo_source")?.equals("slazzer", true) == true
        // Rotatable templates and slazzer-sourced dialogs both put the overlay above the photos.
        if (isRotate || isSlazzerIntent) {
            addAnotherDialog.overlayOnTop = true
            addAnotherDialog.bringViewsToFront()
        }
        addAnotherDialog.addLoadingCallBack(
            UpsellPhotoSlotLoadingCallback(
                activity as MDUpsellTemplateActivity,
                dlgInfo,
                curItem,
                addAnotherDialog,
                isOverlay,
                isRotate,
                isSlazzerIntent,
                curTemplate,
                fragment
            )
        )
    }

    /**
     * Slot geometry in DynamicPhotoSlot is given as fractions of the dialog size. dlgW and dlgH
     * convert it to pixels, and the photo layout is resized to exactly those dimensions first.
     */
    @JvmStatic fun layoutPhotoSlots(
        activity: MDBaseUpsellActivity,
        dialog: AddAnotherDialog,
        addAnotherSKU: String,
        items: List<MDCart.MDCartItem>,
        isOverlay: Boolean,
        isRotate: Boolean,
        photoSlots: Map<String, DynamicPhotoSlot>,
        dlgW: Int,
        dlgH: Int
    ) {
        dialog.photoLayout!!.layoutParams.width = dlgW
        dialog.photoLayout!!.layoutParams.height = dlgH
        dialog.photoLayout!!.visibility = View.VISIBLE
        dialog.loadingView!!.visibility = View.GONE
        dialog.photoLayout!!.setBackgroundColor(Color.WHITE)
        dialog.bgImage!!.setBackgroundColor(Color.TRANSPARENT)
        // Each chosen item is recorded here, so later slots pick only from the items that remain.
        val usingItems = ArrayList<MDCart.MDCartItem>() // to avoid same photo to be across different slots

        // sort by index so the items follow the sequence of the slots
        val curPageItems = items.sortedBy { it.index }
        // Stripping non-digits lets slot keys and item indexes match on their numbers alone, e.g.
        // "slot2" and "img_2" both reduce to "2".
        val regex = Regex("""\D""")
        photoSlots.forEach { (key, slot) ->
            val slotW = ceil(dlgW * slot.slotWidth).toInt()
            val slotH = ceil(dlgH * slot.slotHeight).toInt()
            val presetImgShape = ImageUtil.getRectShape(slotW, slotH)
            var remainItems = curPageItems.filter { it !in usingItems }

            // prefer the item whose index digits match the slot key, then one of the slot's shape,
            // then a square one, then any remaining item
            val matchedItem = remainItems.firstOrNull {
                // In overlay mode, an index match also needs a matching shape, unless the template
                // rotates.
                it.index?.replace(regex, "") == key.replace(regex, "") &&
                        (!isOverlay || matchesShape(presetImgShape!!, it) || isRotate)
            } ?: remainItems.firstOrNull { matchesShape(presetImgShape!!, it) }
            ?: remainItems.firstOrNull { it.isSquare }
            ?: remainItems.first()

            usingItems.add(matchedItem)
            // Only overlay mode rotates: a landscape slot with a non-landscape photo, or a
            // portrait slot with a landscape photo, turns by 90 degrees. Square slots are never
            // turned.
            val needRotate90 = if (isOverlay &&
                ((presetImgShape == ImageUtil.Shape.LANDSCAPE && !matchedItem.isLandscape) ||
                        (presetImgShape == ImageUtil.Shape.PORTRAIT && matchedItem.isLandscape))
            ) 1 else 0

            val slotX = floor(dlgW * slot.slotX).toInt()
            val slotY = floor(dlgH * slot.slotY).toInt()
            // width/height are swapped when the photo is turned by 90 degrees
            val presetLayoutW = if (needRotate90 == 1) slotH else slotW
            val presetLayoutH = if (needRotate90 == 1) slotW else slotH
            // The centre uses integer division, e.g. slotX 10 and slotW 101 give centerX 60.
            val centerX = slotX + slotW/2
            val centerY = slotY + slotH/2

            // a rotated slot is shifted so that its top-left corner stays where the slot defines it
            var offsetXY = Pair(0, 0)
            val slotRotate = slot.slotRotate
            // Explicit slot offsets switch this correction off. The slot's top-left corner is
            // rotated about the slot centre, and the view is translated back by the difference.
            // For a 100x50 slot at (0,0) turned 90 degrees, the centre is (50,25) and the corner
            // moves to (75,-25), so the offset is (-75,25).
            if (slotRotate != 0f && slot.offsetX == 0f && slot.offsetY == 0f) {
                val dx = (slotX - centerX).toDouble()
                val dy = (slotY - centerY).toDouble()
                val radius = hypot(dx, dy)
                val angle = Math.toRadians(slotRotate.toDouble()) + atan2(dy, dx)
                val rotatedX = cos(angle) * radius + centerX
                val rotatedY = sin(angle) * radius + centerY
                val rotatedCorner = Point(rotatedX.roundToInt(), rotatedY.roundToInt())
                offsetXY = Pair(slotX - rotatedCorner.x, slotY - rotatedCorner.y)
            }

            val parentView = dialog.photoLayout

            val imgTouchView = ImageTouchView(activity, null).apply {
                val rotate90 = if(needRotate90==1) 90f else 0f
                // View rotation is in degrees, clockwise about the view's pivot, so the 90-degree
                // fix and the slot's own angle add together.
                rotation = rotate90 + slotRotate

                translationX = offsetXY.first.toFloat()
                translationY = offsetXY.second.toFloat()

                // When the cart item has no meta for this SKU but the product shares image meta,
                // the first stored meta of any SKU is reused.
                var itemMeta = matchedItem.getImageMeta(addAnotherSKU)
                if (itemMeta == null && MDProductFactory.sharesImageMeta(addAnotherSKU)) {
                    itemMeta = matchedItem.metaMap.values.firstOrNull()
                }
                displayImage(presetLayoutW, presetLayoutH, matchedItem, itemMeta, this)
            }
            // The margins centre the view on the slot centre. Here this.width is the layout width
            // just passed in, so a swapped view stays centred too.
            parentView!!.addView(imgTouchView, FrameLayout.LayoutParams(presetLayoutW, presetLayoutH).apply {
                leftMargin = centerX - this.width/2
                topMargin = centerY - this.height/2
            })
        }
    }

    /**
     * The preview is decoded at a square size: the larger of 1.5×width and 1.5×height, with at
     * least 600. A 300x500 slot requests 750x750, and a 200x100 slot requests 600x600.
     */
    fun displayImage(
        presetW: Int,
        presetH: Int,
        item: MDCart.MDCartItem,
        restoredSizeMeta: PhotoEditHelperBase.ImageMeta?,
        imgTouchView: ImageTouchView
    ) {
        // setImageMask helper
        val pipW = (presetW * 1.5f).coerceAtLeast(presetH * 1.5f).coerceAtLeast(600f).toInt()
        FPImageLoader.getInstance().loadImageInternal(
            item.previewPath,
            imgTouchView,
            FPImageSize(pipW, pipW),
            null,
            null,
            object : FPImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {}
                // A failed load leaves the view without a bitmap and without a mask helper.
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {}
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // A completed load with no bitmap is ignored the same way.
                    val bitmap = loadedImage ?: return
                    val fitItemH = presetH.toFloat()
                    val fitItemW = presetW.toFloat()

                    imgTouchView.setImageBitmap(bitmap)

                    // The helper's frame and target both equal the slot size with zero insets.
                    // Saved meta is merged when present; otherwise the meta is reset and
                    // recomputed. In both cases the image is then fitted to the frame.
                    val maskHelper = UpsellPhotoEditHelper().apply {
                        frameSize = SizeF(fitItemW, fitItemH)
                        insets = RectF(0f, 0f, 0f, 0f)
                        targetSize = SizeF(fitItemW, fitItemH)
                        sizeDescription = String.format(Locale.getDefault(), "%dx%d", presetW, presetH)
                        bitmapObject = PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height)

                        setRectFromCartItem(item)

                        if (restoredSizeMeta != null) {
                            mergeMeta(restoredSizeMeta)
                        } else {
                            resetImageMeta()
                            refreshMeta()
                        }
                        fitImageToFrame()
                    }
                    // MATRIX scaling lets the transform from the mask helper decide how the bitmap
                    // is shown.
                    imgTouchView.scaleType = ImageView.ScaleType.MATRIX
                    imgTouchView.setInitialMaskHelper(maskHelper)
                }
            }, false, true
        )
    }

    // ----------------------------------------------------------------------
    // Utility helpers
    // ----------------------------------------------------------------------

    @JvmField
    var pendingBitmap: Bitmap? = null
    /**
     * This is true only when the item's own shape flag matches the slot shape.
     */
    fun matchesShape(shape: ImageUtil.Shape, item: MDCart.MDCartItem): Boolean =
        (shape == ImageUtil.Shape.SQUARE && item.isSquare) ||
                (shape == ImageUtil.Shape.PORTRAIT && item.isPortrait) ||
                (shape == ImageUtil.Shape.LANDSCAPE && item.isLandscape)

    /**
     * The photoslots_distinct lookup is used only when a current item with a non-empty template
     * name exists. Keys are tried in order: name_swappedKey, then name_defaultKey, then the plain
     * name. Otherwise the page's photoslots object is used. A null pageInfo gives an empty map.
     */
    @JvmStatic fun getPhotoSlots(pageInfo: JSONObject?, currentItem: DynamicItem?): Map<String, DynamicPhotoSlot> {
        if (pageInfo == null) return emptyMap()
        var slotObj: JSONObject? = null
        val templateName = currentItem?.templateName

        slotObj = if (currentItem != null && pageInfo.has("photoslots_distinct") &&
            !templateName.isNullOrEmpty()
        ) {
            val (defaultKey, swappedKey) = DynamicDesignerUtil.resolveOrientation(currentItem)
            val slotDistinctCollection = pageInfo.optJSONObject("photoslots_distinct")
            when {
                slotDistinctCollection != null && slotDistinctCollection.has("${templateName}_$swappedKey") ->
                    slotDistinctCollection.optJSONObject("${templateName}_$swappedKey")
                slotDistinctCollection != null && slotDistinctCollection.has("${templateName}_$defaultKey") ->
                    slotDistinctCollection.optJSONObject("${templateName}_$defaultKey")
                slotDistinctCollection != null ->
                    slotDistinctCollection.optJSONObject(templateName)
                else -> null
            }
        } else {
            pageInfo.optJSONObject("photoslots")
        }
        val photoSlots = mutableMapOf<String, DynamicPhotoSlot>()

        // A missing slot object yields an empty map. Each value must be a JSON object or null,
        // because of the cast below.
        slotObj?.let {
            it.forEach { key, fieldValue ->
                val photoSlot = DynamicPhotoSlot(key, fieldValue as JSONObject?)
                photoSlots[key] = photoSlot
            }
        }
        return photoSlots
    }


    /**
     * Product JSON is initialized and the click is tracked before branching. Apps other than
     * PhotoArt close the dialog and reattach the fragment to its activity right away.
     */
    fun onAddAnotherClick(fragment: MDBaseDesignFragment, addAnotherDialog: AddAnotherDialog) {
        // triggered by user click AddAnother button
        val activity = fragment.activity ?: return
        MDProductJsonManager.initialize()
        McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("")

        if (AppInfo.getAppName() != APP_NAME.PhotoArt) {
            addAnotherDialog.dismiss()
            fragment.onAttachActivity(activity)
            return
        }

        // PhotoArt
        addToRemoteCart(activity, fragment, addAnotherDialog)
    }

    /**
     * The caller supplies the activity, the fragment and an optional dialog. By default onComplete
     * reattaches the activity when the fragment is an MDBaseDesignFragment. The loading dialog is
     * shown first, and the result is handled once the uploads report done.
     */
    internal fun addToRemoteCart(
        activity: FragmentActivity,
        fragment: Fragment,
        dialog: AddAnotherDialog?,
        onComplete: () -> Unit = { (fragment as? MDBaseDesignFragment)?.onAttachActivity(activity) }
    ) {

        LoadingHandler.showLoadingDialog(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, activity);

        val totalUploadList = MyDealsSDKManager.getAllItemInfos()

        // skip finished uploads that carry the placeholder GUID
        val uniqueUploadList = ArrayList<UploadPhoto>()
        for (upload in totalUploadList) {
            // An upload is kept if it is still running or has any other GUID; only a finished
            // upload carrying that GUID is dropped.
            if (!upload.isUploadComplete || upload.guid != "ffffffff-ffff-ffff-ffff-ffffffffffff") {
                uniqueUploadList.add(upload)
            }
        }

        val currentPCU = DynamicPCUManager.getInstance().getCurrentPcu()
        // When the current PCU skips photo upload, the listener is given an empty list to wait on.
        val finalList = if (currentPCU != null && currentPCU.skipPhotoUpload) ArrayList<UploadPhoto>() else uniqueUploadList


        // Reading viewLifecycleOwner requires the fragment's view to exist, and the listener is
        // tied to that view lifecycle.
        val lifecycleOwner = fragment.viewLifecycleOwner
        ImageUploadManager.addPhotoUploadDoneListener(
            lifecycleOwner,
            finalList,
            object : ImageUploadDoneListener2 {
                override fun onUploadsDone(
                    successPhotoList: ArrayList<*>, failedPhotoList: ArrayList<*>
                ) {
                    // Results that arrive after the activity is finishing or destroyed are
                    // dropped.
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        if (failedPhotoList.isNotEmpty()) {
                            dialog?.dismiss()
                            LoadingHandler.dismissProgress(activity)
                            // The shared dialogShowing flag keeps upload-failure alerts from
                            // stacking; the alert's dismiss listener clears the flag.
                            if (SimpleAlertDialogUtil.dialogShowing) {
                                return@launch
                            }
                            SimpleAlertDialogUtil.dialogShowing = true
                            AlertDialog.Builder(activity)
                                .setMessage(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                                .setPositiveButton(R.string.TXT_OK, null)
                                .setOnDismissListener { SimpleAlertDialogUtil.dialogShowing = false }
                                .show()
                            return@launch
                        }
                        // A true result runs onComplete; a false result reloads the product data
                        // for the last cart item id. The dialog is dismissed either way.
                        val rlt = FPAUcdRepository.addToCartForAddAnother(activity)
                        dialog?.dismiss()

                        if (rlt) {
                            onComplete()
                        } else {
                            MDProductJsonManager.loadData(MDProductJsonManager.getLastCartItemId())
                        }
                    }
                }
            },
        )
    }

    /**
     * Without a config, no picker is created. min defaults to 1 and max to 99, and the picker
     * starts at 1. The picker goes to a QuantityPickerLoadingCallback together with the dialog and
     * config, tagged "qty_picker".
     */
    fun showQuantityPicker(
        context: Context,
        addAnotherDialog: AddAnotherDialog,
        quantityPickerConfig: JSONObject?
    ) {
        if (quantityPickerConfig == null) return
        val picker = CalQuantityPickerView(context)
        val minVal = if (quantityPickerConfig.has("min")) quantityPickerConfig.optInt("min") else 1
        val maxVal = if (quantityPickerConfig.has("max")) quantityPickerConfig.optInt("max") else 99
        picker.setMinValue(minVal)
        picker.setMaxValue(maxVal)
        picker.setValue(1)
        picker.tag = "qty_picker"
        addAnotherDialog.addLoadingCallBack(
            QuantityPickerLoadingCallback(
                addAnotherDialog,
                quantityPickerConfig,
                picker
            )
        )
    }

}
