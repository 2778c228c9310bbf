/*
 * Shows one photo for adjustment and writes the result back to the activity's shared view model.
 * onViewCreated reads a PhotoObject from the activity intent and calls loadImage, which decodes
 * the photo through Glide with filter and brightness/contrast transforms. When the bitmap arrives,
 * setPhotoEditHelper builds two edit helpers: one in the photo object's own w×h units and one
 * sized to the touch view, so the view starts from the saved pan, zoom, rotation and flip. The
 * menu bar and the photo picker change photoObject and reload the image. On done, the touch view's
 * state is converted back to w×h units and copied into a new PhotoObject for the view model.
 */
package com.zalrolix.fpa.pages.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView
import com.zalrolix.fplib.workflow.edit.EasierEditBorderView
import com.zalrolix.fplib.workflow.selectphoto.ISelectPhotoListenerV2
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.ucd.event.AddNewUploadPhoto
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.GlideBrightContrastTransform
import com.zalrolix.utils.GlideFilterTransform
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import kotlin.math.roundToInt

class EditPhotoFragment : FPABaseFragment() {
    private lateinit var imageTouchView: ImageTouchView
    private lateinit var border: EasierEditBorderView
    private var selectPhotoView: UCDSelectPhotoView? = null
    /**
     * Helper kept in photo-object units. setPhotoEditHelper fills it from saved values, and the
     * done handler reuses it to convert the touch view's state back into those units.
     */
    private val photoEditHelper = MDPhotoEditHelper()
    /**
     * loadImage reads this and photoObject, so both must be set first. onViewCreated sets them
     * only when the intent carries a "photoObject" parcelable.
     */
    private lateinit var photoPath: String
    lateinit var photoObject: PhotoObject

    /**
     * Picker callbacks. Most do nothing. dismissed and onDone collapse the bottom view, and
     * internalPhotoSelected swaps the photo being edited.
     */
    private val galleryListener: ISelectPhotoListenerV2 = object : ISelectPhotoListenerV2 {
        override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: Source?) {
        }

        override fun ProcessingNextOperation(fragment: Fragment?) {
        }

        override fun cancelled() {
        }

        override fun dismissed(activity: Activity?) {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }

        override fun enterMultiTilesWorkflow(): Boolean {
            return false
        }

        override fun getMaxPhotoCount(): Int {
            return 5
        }

        override fun getPreviewList(): java.util.ArrayList<String> {
            val result = java.util.ArrayList<String>()
            result.add(photoPath)
            return result
        }

        // Holds at most one id, built from the current client photo. The list is empty when
        // clientPhoto is null.
        override fun getPreviewPhotoIdList(): List<UniquePhotoId>? {
            val list = java.util.ArrayList<UniquePhotoId>()
            photoObject.clientPhoto?.let { p ->
                val temp = UniquePhotoId(p.from, p.id, p.thumbPath, p.path)
                if (!list.contains(temp))
                    list.add(temp)
            }
            return list
        }

        override fun getSelectPhotoTitle(mode: SelectPhotoPicker.PickerMode?, index: Int): String {
            return resources.getString(R.string.g_select_photos)
        }

        override fun internalPhotoSelected(
            view: View?,
            tag: String?,
            photo: Photo?,
            album: Album?,
            result: WDFaceResult?,
            isReselect: Boolean
        ) {
            // Face detection is queued only when the picker supplies no result. Only clientPhoto
            // is replaced, so filter, zoom, pan, rotate and brightness carry over to the new
            // photo. A null path becomes an empty string before the reload, and the event is
            // posted with the result even if it is null.
            photo?.let { p ->
                if (result == null) {
                    FaceDetectController.getInstance().queueDetection(p)
                }
                photoObject = photoObject.copy(clientPhoto = p)
                photoPath = p.path ?: ""
                loadImage()
                EventBus.getDefault().post(AddNewUploadPhoto(result, p))
            }
        }

        override fun internalPhotoUnselected(
            view: View?,
            tag: String?,
            photo: Photo?,
            isReselect: Boolean
        ) {
        }

        override fun internalPhotoWillSelect(
            tag: String?,
            photo: Photo?,
            useCache: CustomParams?
        ): SelectPhotoPicker.PhotoWillSelectReturnType? {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun onBack() {
        }

        override fun onCameraPhoto(index: Int, photo: Photo?) {
        }

        override fun onDone() {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }

        override fun showSaveOrderDialog(activity: Activity?) {
        }

        override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
    }

    /**
     * Scoped to the activity, so the update made on done is visible to the activity's other
     * fragments that use this view model.
     */
    private val viewModel: UCDDesignViewModel by activityViewModels()

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_editor_photo, container, false)
    }

    /**
     * Order matters here: the picker view and its listener are set up before the menu can open it,
     * and photoObject/photoPath are read from the intent before loadImage uses them.
     */
    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEditorTitle(getString(R.string.adjust_photo))
        DeviceUtil.setWindowStatusBarColor(requireActivity(), R.color.color_gary_title)
        toolbar?.setBackgroundColor(resources.getColor(R.color.color_gary_title))
        (requireActivity() as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeButtonEnabled(false)
        }
        // Back goes through the activity only if it implements IBackPressable. Otherwise the click
        // does nothing.
        val leftButton = viewBinding.root.findViewById<TextView>(R.id.tv_left)
        leftButton?.apply {
            visibility=View.VISIBLE
            setOnClickListener { (activity as? IBackPressable)?.onBackPressedV2() }
        }
        imageTouchView = view.findViewById(R.id.image)
        imageTouchView.addTouchSupport()
        ClarityUtil.maskViewClarity(imageTouchView)
        border = view.findViewById(R.id.border)
        val manager = requireActivity().supportFragmentManager
        selectPhotoView = UCDSelectPhotoView(requireContext(), manager)
        selectPhotoView?.galleryListener = galleryListener
        // If extras or the parcelable are missing, photoObject stays uninitialised and the
        // loadImage call below throws on first access.
        requireActivity().intent?.extras?.let { bundle ->
            bundle.getParcelable<PhotoObject>("photoObject")?.let { photoObject ->
                this.photoObject = photoObject
                photoPath = photoObject.getPhotoPath()
            }
        }
        loadImage()
        val mShowInfo =
            WDEditPhotoMenuView.MenuShowInfo()
        mShowInfo.showFilterButton = true
        mShowInfo.showRotateButton = true
        mShowInfo.showReplaceButton = true
        mShowInfo.showHorizontalButton = true
        mShowInfo.showVerticalButton = true
        // Enables filter, rotate, replace, horizontal-flip and vertical-flip buttons. Flips and
        // rotation change only the touch view until done reads them back.
        WDEditPhotoMenuView.createInstance(
            activity, mShowInfo,
            object : WDEditPhotoMenuView.OnPhotoEditListener {
                override fun onReplace() {
                    // Clears the earlier selection, then shows the picker over the activity's
                    // content root at half height. The !! throws if that root is missing.
                    selectPhotoView?.resetSelectedPhotos()
                    val viewGroup = requireActivity().findViewById<ViewGroup>(android.R.id.content)
                    selectPhotoView?.showSelectPhoto(
                        viewGroup!!, viewGroup,
                        fragment = this@EditPhotoFragment, heightRatio = 0.5f
                    )
                }

                override fun onHorizontalFlip() {
                    imageTouchView.flipBitmapH()
                }

                override fun onVerticalFlip() {
                    imageTouchView.flipBitmapV()
                }

                override fun onRotate() {
                    // Each tap adds 90 to the touch view's current angle. The done handler later
                    // stores that angle as rotate.
                    imageTouchView.rotateTo(imageTouchView.degrees + 90, false)
                }

                override fun onFilter() {
                    // Cycles the filter through three states, for example null or "" → "0" → "2" →
                    // "" → "0". loadImage then rebuilds the Glide transforms with the new value.
                    photoObject = photoObject.copy(filter = photoObject.filter.let {
                        if (it.isNullOrEmpty()) {
                            "0"
                        } else if (it == "0") {
                            "2"
                        } else {
                            ""
                        }
                    })
                    loadImage()
                }
            }).showMenu(activity, null, false, null)
    }

    /**
     * Decodes at most 1000×1000. The filter transform is applied first, then the
     * brightness/contrast transform, which defaults to 100 for both when the object has no value.
     * The load is asynchronous, so the helpers are built only once the bitmap arrives.
     */
    fun loadImage() {
        val maxSize = SizeF(1000f, 1000f)
        val filterTransform: Transformation<Bitmap> = GlideFilterTransform(
            photoPath,
            maxSize,
            photoObject.filter ?: ""
        )
        val brightness = photoObject.brightness ?: 100
        val contrast = photoObject.contrast ?: 100
        val brightContrast = GlideBrightContrastTransform(
            photoPath,
            maxSize,
            brightness,
            contrast
        )
        // The signature is keyed only on photoPath, and both memory and disk caches stay enabled.
        Glide.with(this)
            .asBitmap()
            .signature(ObjectKey(photoPath))
            .override(1000, 1000)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(
                RequestOptions()
                    .transform(MultiTransformation(filterTransform, brightContrast))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .load(photoPath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    loadedImage: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    imageTouchView.setImageBitmap(loadedImage)
                    // Deferred with post so it runs on a later main-thread message, after the
                    // bitmap is set. setPhotoEditHelper reads the touch view's width and height.
                    imageTouchView.post { setPhotoEditHelper(photoObject, loadedImage) }

                }

                // Nothing is cleared here, so the view keeps showing the last bitmap it was given.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Sets up the stored helper from the photo object's saved values, then builds the
     * view-sized helper the touch view starts from and lays the border over its content rect.
     */
    fun setPhotoEditHelper(photoObject: PhotoObject, bitmap: Bitmap) {
        photoEditHelper.isEditMode = true
        // viewSize and contentSize are both w×h with zero padding, so pan and zoom in this helper
        // are in the photo object's own units. A null w or h gives 0.
        photoEditHelper.viewSize = SizeF(photoObject.w?.toFloat() ?: 0f, photoObject.h?.toFloat() ?: 0f)
        photoEditHelper.padding = RectF(0f, 0f, 0f, 0f)
        photoEditHelper.contentSize = SizeF(photoObject.w?.toFloat() ?: 0f, photoObject.h?.toFloat() ?: 0f)
        // Rounds each side, for example w 300.4 and h 200.6 give "300x201".
        photoEditHelper.sizeDescription = String.format(
            Locale.getDefault(),
            "%dx%d",
            photoObject.w?.roundToInt() ?: 0,
            photoObject.h?.roundToInt() ?: 0
        )
        photoEditHelper.bitmapObject = PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
        val meta = photoEditHelper.currentMeta
        // Rotation is set before initOriginMeta so the origin image rect is computed for the
        // rotated image.
        meta.rotation = Math.toRadians(photoObject.rotate ?: 0.0).toFloat()
        photoEditHelper.initOriginMeta()
        // Saved zoom is relative to w, and meta.scale is relative to the origin image width.
        // Example: zoom 1.5, w 400, origin width 300 gives 600 / 300 = 2.0. Missing values fall
        // back to 1.
        val scale = (photoObject.zoom ?: 1.0) * (photoObject.w?.toFloat() ?: 1f)
        meta.scale = (scale / (photoEditHelper.originMeta.imageRect?.width() ?: 1.0).toDouble()).toFloat()
        // Only the string "1" counts as flipped. Any other value, including null, is unflipped.
        meta.flipped = photoObject.flop == "1"
        meta.rotation = Math.toRadians(photoObject.rotate ?: 0.0).toFloat()
        meta.offsetX = photoObject.panX?.toFloat() ?: 0f
        meta.offsetY = photoObject.panY?.toFloat() ?: 0f
        photoEditHelper.applyCurrentMeta()

        // View-sized helper: 10dp padding on left and right, content width spanning the rest,
        // height keeping the w:h ratio. Example: view width 1080, padding 30, w 400, h 300 gives
        // content 1020×765.
        val helper = MDPhotoEditHelper()
        val padding = resources.getDimension(R.dimen.dp_10)
        val contentWidth = imageTouchView.width - 2 * padding
        val contentHeight = contentWidth / (photoObject.w?.toFloat() ?: 1f) * (photoObject.h?.toFloat() ?: 1f)
        helper.isEditMode = true
        helper.viewSize = SizeF(imageTouchView.width.toFloat(), imageTouchView.height.toFloat())
        helper.padding = RectF(padding, 0f, padding, 0f)
        helper.contentSize = SizeF(contentWidth, contentHeight)
        helper.bitmapObject = PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
        val helperMeta = helper.currentMeta
        helperMeta.rotation = Math.toRadians(photoObject.rotate ?: 0.0).toFloat()
        helper.initOriginMeta()
        // Transfers pan and zoom through the normalized meta, so values in w×h units become values
        // in the view's content units.
        helper.applyNormalizedImageMeta(photoEditHelper.toNormalizedImageMeta())
        helper.applyCurrentMeta()

        // MATRIX lets the helper set by setInitialMaskHelper drive the image transform.
        imageTouchView.scaleType = ImageView.ScaleType.MATRIX
        imageTouchView.setInitialMaskHelper(helper)
        // PNG files use NORMAL_MODE. All other files use FRAME_MODE.
        imageTouchView.setCustomPhotoViewMode(
            if (ImageUtil.isPNG(photoPath)) CustomPhotoView.Mode.NORMAL_MODE
            else CustomPhotoView.Mode.FRAME_MODE
        )
        imageTouchView.brightnessProgress = photoObject.brightness ?: 100
        imageTouchView.contrastProgress = photoObject.contrast ?: 100
        imageTouchView.invalidate()
        // Draws a white border exactly over the view helper's content rect with no bleed, kept
        // above the image.
        border.setBorderColor(resources.getColor(R.color.clrWhite))
        border.setContentRect(helper.contentRect)
        border.setBleed(RectF(0f, 0f, 0f, 0f))
        border.updateBorderRects()
        border.invalidate()
        border.bringToFront()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            //在editimage里设置数值，photoEditHelper是复制的editimage的值，
            R.id.action_done -> {
                // maskHelper may be null. Rotation then falls back to 0, and a null normalized
                // meta is passed on.
                val meta: PhotoEditHelperBase.ImageMeta? = imageTouchView.maskHelper?.currentMeta
                // Setting rotation before initOriginMeta rebuilds the origin rect for the edited
                // angle. The normalized meta then maps the view's pan and zoom back into w×h
                // units.
                photoEditHelper.currentMeta.rotation = meta?.rotation ?: 0f
                photoEditHelper.initOriginMeta()
                photoEditHelper.applyNormalizedImageMeta(imageTouchView.maskHelper?.toNormalizedImageMeta())
                val meta1 = photoEditHelper.currentMeta
                val meta2 = photoEditHelper.originMeta

                val panX = meta1.offsetX.toDouble()
                val panY = meta1.offsetY.toDouble()
                // Inverse of the conversion in setPhotoEditHelper, since contentSize.width is w.
                // Example: scale 2.0, origin width 300, w 400 gives zoom 1.5.
                val viewScale: Double =
                    meta1.scale.toDouble() * (meta2.imageRect?.width() ?: 1f) / photoEditHelper.contentSize.width
                var flip: String = if (meta?.flipped == true) "1" else "0"
                var rotate: Double = imageTouchView.degrees.toDouble()
                val brightness = imageTouchView.brightnessProgress
                val contrast = imageTouchView.contrastProgress
                // flop stores only one flip axis, so a vertical flip is saved as the horizontal
                // flop toggled plus 180 degrees. Example: flop "0" and rotate 90 become "1" and
                // 270.
                if (imageTouchView.flippedVertical) {
                    flip = if (flip != "1") "1" else "0"
                    rotate += 180
                }
                // Origin scale in the same zoom units. It becomes the initial zoom, and the
                // maximum is three times it.
                val imageScale: Double =
                    meta2.scale.toDouble() * (meta2.imageRect?.width() ?: 1f) / photoEditHelper.contentSize.width
                // This local copy shadows the field, so the fragment's photoObject is left
                // unchanged. Only the view model receives the edited values before the activity
                // handles back.
                val photoObject = photoObject.copy(
                    panX = panX,
                    panY = panY,
                    flop = flip,
                    rotate = rotate,
                    brightness = brightness,
                    contrast = contrast,
                    zoom = viewScale,
                    zoomInit = imageScale,
                    zoomMax = 3.0 * imageScale,
                )
                viewModel.updatePhotoObj(photoObject)
                (activity as? IBackPressable)?.onBackPressedV2()
                return true
            }

            // Help is consumed with no action.
            R.id.action_help -> return true
            else -> return super.onMenuItemSelected(menuItem)
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_fpa_edit_photo, menu)
    }
}
