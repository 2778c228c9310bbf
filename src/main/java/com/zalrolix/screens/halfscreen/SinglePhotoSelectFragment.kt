/*
 * Runs a single-photo picker screen whose lower half previews the chosen photo inside every
 * one-photo layout of a dynamic template, then returns that photo's upload identity and placement
 * geometry to the calling activity. Choosing a photo clears any earlier pick, adds a cart item
 * according to its source and binds it into each layout's PCUView. The views it builds are
 * remembered per DynamicItem so the geometry of the current one can be read later. Pressing done
 * waits for the queued upload and builds an ISMPhotoEditInfo from the server response.
 * finishWithResult then stores the current item, refreshes the geometry and returns it under the
 * "editInfo" extra, the same key read from the fragment arguments.
 */
package com.zalrolix.screens.halfscreen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener2
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.changelayout.BaseChangeLayoutFragment
import com.zalrolix.screens.changelayout.CommonChangeLayoutFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ISMPhotoEditInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.utils.resourceToString
import com.zalrolix.views.pcuview.PCUView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.atan2
import org.json.JSONObject
import java.util.IdentityHashMap

class SinglePhotoSelectFragment : CommonChangeLayoutFragment() {
    /**
     * Holds the view built most recently by generatePCUView; being lateinit, it throws if read
     * before any layout has been bound, and buildEditInfoJson falls back to it only when pcuViews
     * has no entry for the current item.
     */
    private lateinit var pcuView: PCUView
    /**
     * Keyed by object identity rather than equals, so two DynamicItem instances that compare equal
     * still keep separate views; each bind overwrites the entry for its own item.
     */
    private val pcuViews = IdentityHashMap<DynamicItem, PCUView>()

    /**
     * Set to false whenever addPhotoToCart creates an item and back to true once the upload
     * listener reports, so it reads false while a picked photo has not finished uploading.
     */
    private val uploadingState: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Filled from the "editInfo" argument in onViewCreated, replaced when an upload succeeds, and
     * sent back as the activity result; null means there is no placement to return.
     */
    private var editInfo: ISMPhotoEditInfo? = null

    /**
     * Creates the cart item according to the photo's source. Local files reuse their path as the
     * low-resolution path and get no guid, low-res URI or photo id. JallaTor photos go through
     * their own factory, Dropbox sources get no fallback path, and every other source passes
     * photo.pathFallBack. Each branch refreshes upsell info and marks the upload as pending.
     */
    override fun addPhotoToCart(
        faceResult: WDFaceResult?,
        photo: Photo,
        guid: String?
    ): MDCart.MDCartItem {
        val from = photo.from
        val item: MDCart.MDCartItem
        if (from == Source.Local) {
            item = MDCart.instance.addPhotoforPCU(
                photo, photo.path, null, photo.path
            )
            item.updateUpsellInfo()
            uploadingState.value = false
        } else if (from == Source.JallaTor) {
            item = MDCart.instance
                .createItemFromJallaTor(photo.path, photo.lowResPath, photo)!!
            item.guid = guid
            item.lowResUri = photo.name
            item.setPhotoId(photo.id)
            item.updateUpsellInfo()
            uploadingState.value = false
        } else if (from == Source.Dropbox || from == Source.DropboxListAll) {
            item = MDCart.instance.addPhotoforPCU(
                photo, photo.path, null, photo.lowResPath
            )!!
            item.guid = guid
            item.lowResUri = photo.name
            item.setPhotoId(photo.id)
            item.updateUpsellInfo()
            uploadingState.value = false
        } else {
            item = MDCart.instance.addPhotoforPCU(
                photo, photo.path, photo.pathFallBack, photo.lowResPath
            )!!
            item.guid = guid
            item.lowResUri = photo.name
            item.setPhotoId(photo.id)
            item.updateUpsellInfo()
            uploadingState.value = false
        }
        // The face result is applied to the item's layout whenever it is present, but it is saved
        // to the database and stored on the item only when FPLib has a face detector.
        if (faceResult != null) {
            BaseChangeLayoutFragment.applyFaceResult(faceResult, item)
            if (FPLib.instance.faceDetector != null) {
                FPLib.instance.faceDetector.saveFacesToDb(faceResult, photo)
                item.faceResult = faceResult
            }
        }
        return item
    }

    override fun setItemsForSlotCount(slotCount: Int) {
        // In this use-case, we do not need to reassign layout items, set all layout items for ChangeLayout.
        // items may share its list with layoutsBySlotCount, so it is replaced, not cleared.
        items = mutableListOf()

        // only layouts with one photo slot
        val sameSlotCountLayouts = layoutsBySlotCount.get(1)
        // Whatever slotCount is passed, only the one-slot group is read; when that group is
        // missing or empty, items stays empty, which finishWithResult handles by resetting the
        // template item.
        if (sameSlotCountLayouts != null && !sameSlotCountLayouts.isEmpty()) {
            items.addAll(ArrayList(sameSlotCountLayouts))
        }
    }

    /**
     * Every layout entry receives the same layoutItems and photoItems lists, so each preview shows
     * the one selected photo in its own layout.
     */
    override fun bindItem(
        holder: CommonChangeLayoutFragment.ChangeLayoutViewHolder,
        position: Int,
        wrapWidth: Boolean
    ) {
        // Reassign the selected photos and cart items to this layout
        val dynamicItem = items[position] as DynamicItem
        // Slots are cleared before assignPhotoSlots so that assignments left from an earlier bind
        // of this item do not linger.
        dynamicItem.photoSlots.clear()
        dynamicItem.photos = layoutItems
        dynamicItem.cartItems = photoItems
        dynamicItem.assignPhotoSlots()
        val itemView = holder.itemView
        val container = holder.pcuViewContainer
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // With wrapWidth the card takes its content width and gets equal left and right margins
        // set to indexOfItem's value for this item; otherwise it fills the parent with no side
        // margins.
        if (wrapWidth) {
            val margin = indexOfItem(dynamicItem)
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.leftMargin = margin
            params.rightMargin = margin
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.leftMargin = 0
            params.rightMargin = 0
        }
        // A recycled holder still contains its previous PCUView, so the container is emptied
        // before the newly generated view is added.
        container.removeAllViews()
        container.addView(generatePCUView(dynamicItem, cellWidth, cellHeight))
    }

    /**
     * Resolves the layout for the item, falling back to the template's default layout when
     * item.layoutId has no match. It then builds a non-clickable PCUView sized to the container
     * minus the padding on both sides and registers it in pcuViews and pcuView before returning
     * it.
     */
    fun generatePCUView(
        item: DynamicItem,
        containerWidth: Int,
        containerHeight: Int
    ): PCUView {
        var layout = DynamicPCUManager.instance.getLayout(
            item.templateName, item.layoutId
        )
        if (layout == null) layout =
            DynamicPCUManager.instance.getTemplate(item.templateName).let {
                it.findLayoutByName(it.defaultLayoutName)
            }
        // A blank chooseLayoutOverlay becomes null, so a layout whose chooseLayoutOverlay is ""
        // renders with its regular overlay, while any non-empty chooseLayoutOverlay takes
        // precedence.
        val chooseLayoutOverlay = (layout?.chooseLayoutOverlay ?: "").takeIf { it.isNotEmpty() }
        val overlays = chooseLayoutOverlay ?: layout.overlay

        // The padding is subtracted twice because onViewCreated pads the layout list on the left
        // and on the right; with a 1080px container and a padding of 60px, the page is laid out in
        // 960px.
        val viewParamMap =
            DynamicViewManager.buildViewParamMapForPage(
                item, overlays, containerWidth - padding * 2, containerHeight,
                null
            )
        val photoSlotIds = DynamicViewManager.getPhotoSlotIds(
            item.templateName, item.layoutId
        )
        val captionSlotIds = DynamicViewManager.getCaptionSlotIds(
            item.templateName, item.layoutId
        )
        val viewFlags = PCUView.ViewFlag(false, true, true, false)
        viewFlags.clickable = false
        pcuView = DynamicViewManager.getInstance().createView(
            requireContext(), item, viewParamMap, photoSlotIds,
            captionSlotIds, viewFlags, object : PCUView.IPageListener {
                override fun onCaptionClicked(view: PCUView?, captionSlotId: String?) {}
                // Each preview becomes editable and touch-enabled as soon as loading starts, so
                // the photo can be adjusted in place; the resulting image matrix is what
                // buildEditInfoJson later reads.
                override fun onLoadStarted(view: PCUView?) {
                    view!!.setEditable(true)
                    view.setEnabled(true)
                    view.setTouchEnabled(true)
                }

                override fun onAllPhotosLoaded(view: PCUView?) {}
                override fun onPhotoSelected(view: PCUView?, slotId: String?) {}
                override fun onLoadFailed(view: PCUView?) {}
                // Writes the edited state back to the DynamicPhoto in that slot as normalized
                // image meta; a slot with no photo is ignored.
                override fun onPhotoEditRequested(
                    view: PCUView?,
                    slotId: String?,
                    photoEditInfo: MDPhotoEditHelper?
                ) {
                    val photo = item.getPhotoBySlot(slotId!!)
                    if (photo != null) {
                        photoEditInfo!!.currentMeta
                        photo.imageMeta = photoEditInfo.toNormalizedImageMeta()
                    }
                }
            })
        pcuViews[item] = pcuView
        return pcuView
    }

    /**
     * Reference size: output positions are scaled to a 500-unit frame, and photos smaller than
     * this on both sides get their zoom boosted.
     */
    private val maxSize = 500
    /**
     * A null dynamicPhoto gives "". The geometry is read from the view most recently built by
     * generatePCUView for the current item.
     */
    private fun buildEditInfoJson(dynamicPhoto: DynamicPhoto?): String {
        // The overlay is looked up in templateId's template using the current item's layout
        // overlay, so its left, top and width are in layout units, while overlayWidthPixel is its
        // on-screen width; the ratio of the two converts layout offsets to screen pixels.
        if (dynamicPhoto != null) {
            val currentItem = getCurrentItem2() as DynamicItem
            val layoutId = currentItem.layout.overlay
            val template = DynamicPCUManager.instance.getTemplate(templateId)
            val layoutOverlay = DynamicPCUManager.instance.findOverlayForTemplate(template, layoutId)
            //PhotoView
            val currentView = pcuViews[currentItem] ?: pcuView
            val photoView = currentView.getPhotoView(dynamicPhoto.slot)
            //Overlay
            val overlayView = currentView.findViewById<ImageView>(R.id.overlay_view)
            val photoWidthPixel: Int
            val photoHeightPixel: Int
            val drawable = photoView.getImageTouchView()!!.drawable
            // The matrix scales the displayed drawable's intrinsic size, not the cart item's
            // imageWidth and imageHeight; the cart sizes are used only for the small-photo boost
            // below.
            val layoutWidthPixel: Float = drawable.intrinsicWidth.toFloat()
            val layoutHeightPixel: Float = drawable.intrinsicHeight.toFloat()
            val mdCartItem = MDCart.instance.findItemById(dynamicPhoto.photoId)
            photoWidthPixel = mdCartItem.imageWidth
            photoHeightPixel = mdCartItem.imageHeight

            //overlay width pixel
            val overlayWidthPixel: Float = overlayView.drawable.intrinsicWidth * overlayView.imageMatrix.values()[0]

            //Photo zoom and translate Matrix
            val matrix = Matrix(photoView.getImageTouchView()!!.imageMatrix)
            //Photo angle(rotate)
            val angle = matrix.getRotationAngle()
            // getRotationAngle returns whole degrees. When the angle is non-zero, the drawable
            // bounds are mapped to screen space and the matrix is rotated back by the same angle
            // around their centre. That leaves only scale and translation, so values()[0] is the
            // scale and the mapped origin is the unrotated top-left corner.
            if (angle != 0f) {
                val srcRect = RectF(photoView.getImageTouchView()!!.drawable.bounds)
                matrix.mapRect(srcRect)
                matrix.postRotate(-angle, srcRect.centerX(), srcRect.centerY())
            }

            //Photo scale
            val photoRealWidth: Float
            // The scale is applied to the longer side of the drawable: a 1000x800 drawable at
            // scale 0.5 gives 500, and against a 250px-wide overlay photoZoom becomes 2.0.
            if (layoutWidthPixel < layoutHeightPixel) {
                photoRealWidth = layoutHeightPixel * matrix.values()[0]
            } else {
                photoRealWidth = layoutWidthPixel * matrix.values()[0]
            }
            var photoZoom = photoRealWidth / overlayWidthPixel
            //Scale up photos whose sides are both smaller than maxSize
            if (photoWidthPixel < maxSize && photoHeightPixel < maxSize) {
                // The longer photo side is brought up to maxSize: a 400x300 photo multiplies the
                // zoom by 500/400 = 1.25, so 2.0 becomes 2.5; a square photo takes the height
                // branch with the same result.
                if (photoWidthPixel > photoHeightPixel) {
                    photoZoom *= maxSize / photoWidthPixel.toFloat()
                } else {
                    photoZoom *= maxSize / photoHeightPixel.toFloat()
                }
            }

            //Photo translate
            val mappedPoints = floatArrayOf(0f, 0f)
            // Mapping (0,0) through the de-rotated matrix gives the on-screen position of the
            // drawable's top-left corner.
            matrix.mapPoints(mappedPoints)

            //Photo localX  localY
            val photoLocalX = mappedPoints[0]
            val localXOffset = layoutOverlay.left
            // Example: photoLocalX 50, left 20, overlay width 250px and layoutOverlay.width 100
            // give an offset of 20 × 2.5 = 50 and a result of (50 + 50) / 250 = 0.4, written out
            // as geometry_x 200.
            val localXPercent =
                (photoLocalX + localXOffset * (overlayWidthPixel / layoutOverlay.width)) / overlayWidthPixel


            val photoLocalY = mappedPoints[1]
            val localYOffset = layoutOverlay.top
            // The Y position uses the same width-based ratio and divisor as X, so geometry_y is
            // expressed in units of overlay width, like geometry_x.
            val localYPercent =
                (photoLocalY + localYOffset * (overlayWidthPixel / layoutOverlay.width)) / overlayWidthPixel

            //Output EditInfo
            val jsonObject = JSONObject()
            // The angle is in degrees, the zoom is a plain ratio, and both positions are scaled by
            // maxSize; the resulting string ends up in ISMPhotoEditInfo.editInfo.
            jsonObject.put("geometry_a", angle)
            jsonObject.put("geometry_s", photoZoom)
            jsonObject.put("geometry_x", localXPercent * maxSize)
            jsonObject.put("geometry_y", localYPercent * maxSize)
            return jsonObject.toString()
        }
        return ""
    }

    /**
     * Holds only the most recent cart item's upload; each call replaces it, and onPickerFinished
     * waits on this single photo.
     */
    private var uploadPhoto: UploadPhoto? = null
    /**
     * Holds the photos that the last upload round reported as failed; the Retry button queues them
     * again.
     */
    private val failedPhotos = ArrayList<UploadPhoto>()
    /**
     * Tags the upload with the current layout's skuKey and the cart item's MIME type before
     * queuing it with ImageUploadManager.
     */
    override fun uploadCartItemPhoto(cartItem: MDCart.MDCartItem) {
        uploadPhoto = cartItem.toUploadPhoto()
        uploadPhoto!!.skuKey = (getCurrentItem2() as DynamicItem).skuKey
        uploadPhoto!!.mimeType = cartItem.mimeType
        ImageUploadManager.addTask(
            AppInfo.getApplication(), uploadPhoto!!
        )
    }

    /**
     * Done is ignored while doneEnabled is false. When an upload is queued, a cancelable loading
     * dialog is shown and the result waits for the upload listener; with no upload, the result is
     * returned at once. Any other close cancels the activity.
     */
    override fun onPickerFinished(doneClick: Boolean) {
        if (doneClick && !doneEnabled) return
        if (doneClick) {
            val uploadPhotoList: ArrayList<UploadPhoto> = ArrayList()
            if (uploadPhoto != null) {
                uploadPhotoList.add(uploadPhoto!!)
                LoadingHandler.showLoadingDialog(
                    R.string.TXT_LOADING.resourceToString(),
                    R.string.TXT_LOADING.resourceToString(), true, requireActivity()
                )
                ImageUploadManager.addPhotoUploadDoneListener(
                    viewLifecycleOwner, uploadPhotoList, object : ImageUploadDoneListener2 {
                        // The callback lists are untyped, so both are filtered down to UploadPhoto
                        // entries before switching to the main thread to change fragment state.
                        override fun onUploadsDone(success: ArrayList<*>, errorPrints: ArrayList<*>) {
                            val successPhotoList = success.filterIsInstance<UploadPhoto>()
                            val failedPhotoList = errorPrints.filterIsInstance<UploadPhoto>()
                            lifecycleScope.launch {
                                withContext(Dispatchers.Main) {
                                    uploadingState.value = true
                                    failedPhotos.clear()
                                    failedPhotos.addAll(failedPhotoList)
                                    // Work continues only while the loading dialog is still up; if
                                    // it was dismissed, the failures are recorded but neither the
                                    // result nor the error dialog is shown.
                                    if (LoadingHandler.isShowing()) {
                                        LoadingHandler.dismissProgress(requireActivity())
                                        if (failedPhotos.isEmpty()) {
                                            val successPhoto =
                                                successPhotoList.firstOrNull()
                                            val secondResponse = successPhoto?.secondResponse
                                            // Edit info is built only when the first successful
                                            // upload carries a second response. Its data.uid and
                                            // local file path identify the upload, paired with
                                            // geometry from the DynamicPhoto whose photoId matches
                                            // the upload's itemID; buildEditInfoJson returns an
                                            // empty string when none matches.
                                            if (successPhoto != null && secondResponse != null) {
                                                val photoItem =
                                                    (getCurrentItem2() as DynamicItem).photos.firstOrNull {
                                                        it.photoId == successPhoto.itemID
                                                    }
                                                val chooseLayoutJson = buildEditInfoJson(photoItem)
                                                val path = successPhoto.filePath
                                                val dataJson = secondResponse.optJSONObject("data")
                                                val uid = dataJson.optString("uid")
                                                editInfo = ISMPhotoEditInfo(
                                                    null,
                                                    path,
                                                    uid,
                                                    chooseLayoutJson,
                                                )
                                            } else editInfo = null
                                            finishWithResult()
                                        } else {
                                            // Any failure keeps the screen open with an error
                                            // dialog: Retry queues exactly the photos in
                                            // failedPhotos again, and Cancel only closes the
                                            // dialog.
                                            val builder =
                                                AlertDialog.Builder(requireContext())
                                            builder.setMessage(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                                            builder.setNegativeButton(
                                                R.string.TXT_CANCEL,
                                                null
                                            )
                                                .setPositiveButton(
                                                    R.string.strRetry
                                                ) { _: DialogInterface?, _: Int ->
                                                    ImageUploadManager.addTaskList(
                                                        AppInfo.getApplication(),
                                                        failedPhotos
                                                    )
                                                }.create().show()
                                        }
                                    }
                                }
                            }
                        }
                    })
            } else {
                //No need to upload, call back directly
                finishWithResult()
            }
        } else {
            // This branch is reached only when doneClick is false, so the result set here is
            // always RESULT_CANCELED.
            val activity = activity
            activity?.setResult(if (doneClick) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            if (activity != null) activity.finish()
        }
    }

    /**
     * Commits the selection. The current DynamicItem is copied into the template's managed item,
     * or that item is reset when there are no layouts, and upsell state follows the last cart
     * item. editInfo then gets the photo's preview path and geometry re-read from the current view
     * before being returned as the activity result.
     */
    private fun finishWithResult() {
        val dynamicItem = getCurrentItem2() as DynamicItem
        val orCreateItem = DynamicItemManager.instance.getOrCreateItem(templateId)
        if (!photoItems.isEmpty()) {
            val cartItem = photoItems.last() as MDCart.MDCartItem
            MDUpsellManager.instance.setCartItemId(cartItem)
        } else {
            MDUpsellManager.instance.resetState()
        }
        if (items.isEmpty()) {
            orCreateItem.resetForTemplate()
        } else {
            orCreateItem.copyFrom(getCurrentItem2() as DynamicItem?)
        }
        // Without a photo in the current item there is nothing to place, so any edit info from the
        // arguments or the upload is dropped.
        val dynamicPhoto = dynamicItem.firstPhoto
        if (dynamicPhoto == null) {
            editInfo = null
        }
        val photoEditInfo = editInfo
        // The geometry is recomputed here from the current view, which also refreshes edit info
        // that came from the fragment arguments when no upload was needed.
        if (photoEditInfo != null) {
            //Photo path
            val photoItem = MDCart.instance.findItemById(dynamicPhoto?.photoId)
            photoEditInfo.photoUrl = photoItem?.previewPath
            //Edit info
            photoEditInfo.editInfo = buildEditInfoJson(dynamicPhoto)
        }
        if (dynamicPhoto == null) editInfo = null
        // The picker is closed here because onViewCreated turned off its own dismissal when done
        // is pressed.
        picker.dimissSelectPhoto()
        val activity = activity
        if (activity != null) {
            val data = Intent()
            // The extra is null when editInfo is null; the caller receives RESULT_OK either way.
            data.putExtra("editInfo", editInfo)
            activity.setResult(Activity.RESULT_OK, data)
        }
        if (activity != null) {
            activity.finish()
        }
    }


    /**
     * For Instagram and Dropbox sources, the photo's pixel size is filled in by decoding the
     * bitmap on the IO dispatcher behind a non-cancelable loading dialog, and selection then
     * continues on the main thread. If decoding returns null, the existing width and height are
     * kept. Photos from other sources go straight to the base class.
     */
    override fun internalPhotoSelected(
        view: View?,
        key: String?,
        photo: Photo,
        album: Album?,
        faceResult: WDFaceResult?,
        isMultiPhoto: Boolean
    ) {
        val from = photo.from
        if (from == Source.Instagram || from == Source.Dropbox || from == Source.DropboxListAll) {
            viewLifecycleOwner.lifecycleScope.launch {
                LoadingHandler.showLoadingDialog(
                    R.string.TXT_LOADING.resourceToString(),
                    R.string.TXT_LOADING.resourceToString(),
                    false,
                    activity
                )
                withContext(Dispatchers.IO){
                    val bitmap = FPImageLoader.instance.loadBitmapSync(photo.path, null, null)
                    if (bitmap != null) {
                        photo.width = bitmap.width
                        photo.height = bitmap.height
                    }
                }
                withContext(Dispatchers.Main){
                    LoadingHandler.dismissProgress(requireActivity())
                    super.internalPhotoSelected(
                        view,
                        key,
                        photo,
                        album,
                        faceResult,
                        isMultiPhoto
                    )
                }
            }
        } else super.internalPhotoSelected(view, key, photo, album, faceResult, isMultiPhoto)
    }

    /**
     * Keeps the selection to one photo: any previously selected cart item is unselected in the
     * picker through a Photo rebuilt from its photoId, source and uri, and both photo lists are
     * emptied before the base class handles the new pick.
     */
    override fun internalPhotoWillSelect(
        key: String?,
        photo: Photo?,
        photoParams: CustomParams?
    ): SelectPhotoPicker.PhotoWillSelectReturnType {

        //MultiImage once
        if (photoItems.isNotEmpty()) {
            val cartItem = photoItems[0]
            picker.unselectPhoto(cartItem.guid, Photo().also {
                it.id = cartItem.photoId
                it.from = cartItem.source
                it.path = cartItem.uri
            })
        }
        photoItems.clear()
        layoutItems.clear()
        return super.internalPhotoWillSelect(key, photo, photoParams)
    }

    /**
     * The lifecycle overrides wrap the base implementation in the matching start and stop trace
     * calls; only onViewCreated also configures the screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return onCreateView
    }

    /**
     * Twenty dp converted to pixels; onViewCreated pads the layout list by this on every side, and
     * generatePCUView subtracts it twice from the container width.
     */
    val padding = DeviceUtil.dp2px(20f)


    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        binding.changeLayout.setPadding(padding, padding, padding, padding)
        // The title starts blank and is replaced by the "scrollable_designer" UI cell's title text
        // only when that cell exists and its title is marked visible.
        setToolbarTitle("")
        val scrollableDesigner = DynamicPCUManager.instance.getUiCell("scrollable_designer")
        if (scrollableDesigner != null) {
            val titleParams = scrollableDesigner.titleParams
            if (titleParams != null && titleParams.visible) {
                val text = titleParams.text
                setToolbarTitle(text)
            }
        }
        // The picker stays open when done is pressed and accepts a single photo, so
        // onPickerFinished decides when to close after the upload; edit info from the caller is
        // restored under the same key the result uses.
        preView.binding.pagerList.noIntercept = true
        picker.setDismissWhenClickDone(false)
        picker.setJustNeedSelectOnePhoto(true)
        editInfo = arguments?.getParcelable("editInfo")
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }
}

/**
 * Returns the rotation in whole degrees as the negated atan2(MSKEW_X, MSCALE_X); for a pure 90°
 * rotation MSCALE_X is 0 and MSKEW_X is -1, atan2 gives -90°, and the function returns 90.
 */
@Suppress("unused")
fun Matrix.getRotationAngle(): Float {
    val pointVals = FloatArray(9)
    this.getValues(pointVals)
    val angle = Math.round(atan2(pointVals[Matrix.MSKEW_X], pointVals[Matrix.MSCALE_X]) * (180 / Math.PI)).toFloat()
    return -angle
}

@Suppress("unused")
fun Matrix.values() : FloatArray {
    val values = FloatArray(9)
    this.getValues(values)
    return values
}
