/*
 * A bottom panel for editing one photo: it shows filter thumbnails, flip, rotate, undo, redo,
 * replace and delete buttons, and brightness, contrast, rotation and zoom seek bars. showEditPhoto
 * makes it visible, stores the caller's callbacks and zoom bounds, loads the photo through
 * applyPhoto, then shows or hides controls from the UCD configuration. Each click or seek-bar move
 * builds a copy of the held PhotoObject and passes it to onPhotoEdit with a flag and an edit code.
 * The caller sends later state back through applyPhoto or applyPhotoSilently, and
 * updateMenuBarState to enable undo and redo. Done, cancel, delete and regenerate call hide before
 * their callback.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.ViewUcdPhotoEditBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isFoldCardInsidePage
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isSingleCardProduct

class UCDEditPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    companion object {
        private const val TAG = "UCDEditPhotoView"

        /**
         * Sent as the edit code for rotation changes, from both the rotate button and the rotation
         * seek bar.
         */
        const val DEFAULT_VALUE = 0

        // Maps the rotation in degrees onto the rotation seek bar's 0..360 range
        internal fun getRotationProgress(photoObject: PhotoObject?): Int {
            // A null photo or null rotate counts as 0 degrees, which gives progress 180, the bar's
            // midpoint under the "0°" label.
            val rotation = photoObject?.rotate ?: 0.0
            // Cap the rotation degrees into [-180, 180]
            var rotateDegrees = rotation % 360
            // Kotlin's % keeps the sign of the dividend, so -200 stays -200 and is shifted to 160,
            // giving progress 340; 270 becomes -90, giving progress 90.
            if (rotateDegrees < -180) {
                rotateDegrees += 360
            } else if (rotateDegrees > 180) {
                rotateDegrees -= 360
            }
            // toInt truncates toward zero, so 10.7 degrees becomes progress 190.
            return (rotateDegrees + 180).toInt()
        }

        // Keeps the progress within 1..199
        internal fun clampedProgress(seekBar: SeekBar): Int {
            // Brightness and contrast bars already run from 1 to 199, so this only matters if a
            // bar reports a value outside that range; 100 is the neutral midpoint used when the
            // photo has no value.
            return seekBar.progress.coerceAtMost(199).coerceAtLeast(1)
        }
    }

    /**
     * Seek-bar callbacks copy from this without storing the result, so it changes only through
     * applyPhoto or applyPhotoSilently.
     */
    var photoObject: PhotoObject? = null
    internal var fullData: UCDFullData? = null
    internal var onUndo: (() -> Unit)? = null
    internal var onRedo: (() -> Unit)? = null

    /**
     * Receives the edited copy, a flag that is false while a seek bar is being dragged and true on
     * a click or on release, and an edit code: 0 rotation, 1 brightness or contrast, 2 filter, 3
     * flip, 4 zoom.
     */
    internal var onPhotoEdit: ((PhotoObject?, Boolean, Int) -> Unit) = { _, _, _ -> }
    internal var onPhotoReplace: ((PhotoObject?) -> Unit) = { }
    internal var onDeletePhoto: ((PhotoObject?) -> Unit) = { }
    internal var onCancel: () -> Unit = { }
    internal var onRegenerate: () -> Unit = { }
    internal var onDone: () -> Unit = { }
    internal var onChangeState: ((enable: Boolean) -> Unit) = { }
    /**
     * Lower and upper zoom bounds from the photo; when null, the zoom mapping falls back to 1.0
     * and 2.0.
     */
    internal var zoomMin: Double? = null
    internal var zoomMax: Double? = null
    /**
     * When true, onClick ignores every click; seek bars keep working.
     */
    var disableClick: Boolean = false

    /**
     * Inflated without a parent, so its root is attached by the addView call in init.
     */
    private val binding = ViewUcdPhotoEditBinding.inflate(LayoutInflater.from(context))

    init {
        binding.tvDone.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.tvRegenerate.setOnClickListener(this)

        binding.menuReplace.setOnClickListener(this)
        binding.menuFlip.setOnClickListener(this)
        binding.menuRotate.setOnClickListener(this)
        binding.menuUndo.setOnClickListener(this)
        binding.menuRedo.setOnClickListener(this)
        binding.menuDel.setOnClickListener(this)

        binding.filter.setOnClickListener(this)
        binding.filterZero.setOnClickListener(this)
        binding.filterTwo.setOnClickListener(this)

        // Brightness and contrast run 1..199, so progress 100 sits in the middle and matches the
        // default applyPhoto uses for a null value.
        val seekBar = binding.seekBarBrightness.seekBar
        seekBar.setOnSeekBarChangeListener(this)
        seekBar.setMax(199)
        seekBar.setMin(1)
        val seekBarContrast = binding.seekBarContrast.seekBar
        seekBarContrast.setOnSeekBarChangeListener(this)
        seekBarContrast.setMax(199)
        seekBarContrast.setMin(1)
        binding.seekBarBrightness.setOnSeekBarChangeListener(this)
        binding.seekBarContrast.setOnSeekBarChangeListener(this)

        // Rotation runs 0..360, and the handlers subtract 180 to get degrees, so progress 0 is
        // -180° and 360 is 180°.
        binding.seekBarRotation.setOnSeekBarChangeListener(this)
        binding.seekBarRotation.setLabels("-180\u00b0", "0\u00b0", "180\u00b0")
        binding.seekBarRotation.seekBar.setMax(360)
        binding.seekBarRotation.seekBar.setMin(0)

        binding.seekBarZoom.setOnSeekBarChangeListener(this)

        addView(binding.rootLayout)

        // In this app variant the Done button gets a primary-colored background with 5dp rounded
        // corners.
        if (AppInfo.isSTA()) {
            binding.tvDone.background = GradientDrawable().apply {
                color = ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary))
                cornerRadius = DeviceUtil.dipToPixels(5f).toFloat()
            }
        }
    }


    /**
     * Each call replaces every stored callback, so any callback left out falls back to its no-op
     * default, and a null onUndo or onRedo makes those buttons do nothing. onChangeState is told
     * true here and false in hide.
     */
    fun showEditPhoto(
        scrollHeight: Int,
        photoObject: PhotoObject?,
        fullData: UCDFullData? = null,
        hideFixedGroup: Boolean,
        onPhotoReplace: ((PhotoObject?) -> Unit) = { },
        onPhotoEdit: ((PhotoObject?, Boolean, Int) -> Unit) = { _, _, _ -> },
        onDeletePhoto: ((PhotoObject?) -> Unit) = { },
        onCancel: () -> Unit = { },
        onDone: () -> Unit = { },
        onUndo: (() -> Unit)? = null,
        onRedo: (() -> Unit)? = null,
        onChangeState: ((enable: Boolean) -> Unit) = { },
        hideUndoRedo: Boolean = false,
        disableUndoRedo: Boolean = false,
        onRegenerate: () -> Unit = { },
    ) {
        visibility = VISIBLE
        val llContent = binding.llContent
        val llUcdRegenerate = binding.llRegenerate
        val menuRedo = binding.menuRedo
        val menuUndo = binding.menuUndo
        val llFixedGroup = binding.llFixedGroup
        val tvCancel = binding.tvCancel

        // Overridden further down with 16% of the screen height when the simple edit view flag is
        // set.
        llContent.layoutParams.height = scrollHeight

        // Each call sets the group's visibility from hideFixedGroup.
        llFixedGroup.visibility = if (hideFixedGroup) GONE else VISIBLE

        this.onPhotoReplace = onPhotoReplace
        this.onPhotoEdit = onPhotoEdit
        this.fullData = fullData

        // Delete is offered only when both checks on the current data pass; otherwise the button
        // is removed from the layout.
        binding.menuDel.visibility = if (isSingleCardProduct(fullData) && isFoldCardInsidePage(fullData, photoObject?.subTemplateId)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        this.onDeletePhoto = onDeletePhoto
        this.onCancel = onCancel
        this.onDone = onDone
        this.onRegenerate = onRegenerate
        this.onUndo = onUndo
        this.onRedo = onRedo
        this.onChangeState = onChangeState
        onChangeState.invoke(true)
        // This reads the bounds from the new photo before applyPhoto below maps its zoom.
        zoomMin = photoObject?.zoomInit
        zoomMax = photoObject?.zoomMax

        Log.d(TAG, "showEditPhoto zoomMin = $zoomMin zoomMax = $zoomMax")

        // This must run after this.fullData is set, because applyPhoto reads the acrylic check
        // from it to choose the image path.
        applyPhoto(photoObject)

        // The AI sticker flag takes priority, so the acrylic layout change below is applied only
        // when that flag is not true.
        if (fullData?.ucdConfigurations?.flags?.supportAiSticker() == true) {
            binding.llBrightness.visibility = GONE
            binding.llContrast.visibility = GONE
            binding.llFilter.visibility = GONE
        } else if (isAcrylic(fullData?.ucdConfigurations)) {
            // For acrylic, the fixed button row is left-aligned with a weight sum of 5, and
            // Replace takes one of those five shares.
            llFixedGroup.gravity = Gravity.START
            llFixedGroup.weightSum = 5f

            val menuReplace = binding.menuReplace
            val lp = menuReplace.layoutParams as LinearLayout.LayoutParams
            lp.weight = 1f
            menuReplace.layoutParams = lp
        }

        // Undo is shown unless the configuration sets undo to false explicitly, so a missing
        // config shows it. These lines decide the final visibility and also respect hideUndoRedo.
        val isUndoAvailable = fullData?.ucdConfigurations?.features?.undo != false && !disableUndoRedo && !hideUndoRedo
        menuUndo.visibility = if (isUndoAvailable) VISIBLE else GONE
        menuRedo.visibility = if (isUndoAvailable) VISIBLE else GONE

        // Runs only when the slot actions exist; otherwise the flip, rotate and rotation row keep
        // their current visibility. A count of 0 or less hides the control.
        fullData?.ucdConfigurations?.ucdConfig?.photoSlot?.actions?.let { action ->
            binding.menuFlip.visibility = if (action.flop > 0) VISIBLE else GONE
            binding.menuRotate.visibility = if (action.rotate > 0) VISIBLE else GONE
            binding.llRotation.visibility = if (action.rotate > 0) VISIBLE else GONE
        }

        val useFilterEditView = MDUcdUtil.isLoaded
        if (fullData?.ucdConfigurations?.flags?.useSimpleEditView == true) {
            // For example, a 2000-pixel screen gives a content height of 320 pixels, and the
            // scroll view holding the sliders is hidden.
            binding.llContent.layoutParams.height = (DeviceUtil.getScreenHeight(context, true) * 0.16F).toInt()
            binding.scrollView.visibility = GONE
        }

        // The regenerate row needs both the head-cutout configuration and regenerateBtn set to
        // true; the hint text comes from regenerateMsg.
        if (isHeadPhotoCutout(fullData?.ucdConfigurations) &&
            fullData?.ucdConfigurations?.imageProcessingConfig?.regenerateBtn == true
        ) {
            llUcdRegenerate.visibility = VISIBLE
            binding.tvRegenerateHint.text = fullData?.ucdConfigurations?.imageProcessingConfig?.regenerateMsg
        } else {
            llUcdRegenerate.visibility = GONE
        }

        if (isHeadPhotoCutout(fullData?.ucdConfigurations)) {
            // INVISIBLE keeps Cancel's space in the layout, so the other buttons do not shift, and
            // disabling it blocks clicks as well.
            tvCancel.visibility = INVISIBLE
            tvCancel.isEnabled = false
        } else {
            tvCancel.visibility = VISIBLE
            tvCancel.isEnabled = true
        }
    }

    /**
     * Called before the done, cancel, delete and regenerate callbacks, so the listener hears false
     * before those callbacks run.
     */
    fun hide() {
        visibility = GONE
        onChangeState.invoke(false)
    }

    /**
     * Clears all three filter markers and labels; callers then highlight exactly one.
     */
    private fun resetFilterLabels() {
        binding.select1.visibility = INVISIBLE
        binding.select2.visibility = INVISIBLE
        binding.select3.visibility = INVISIBLE
        binding.tvOriginal.setTextColor(resources.getColor(R.color.ucd_text_black))
        binding.tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_text_black))
        binding.tvSepia.setTextColor(resources.getColor(R.color.ucd_text_black))
    }

    /**
     * Replaces the held photo, moves every seek bar to its values, reloads the three circular
     * filter thumbnails, and marks the active filter. Zoom uses the stored bounds, which this
     * method does not change.
     */
    internal fun applyPhoto(photo: PhotoObject?) {
        photoObject = photo
        binding.seekBarContrast.setProgress(photo?.contrast ?: 100)
        binding.seekBarBrightness.setProgress(photo?.brightness ?: 100)
        binding.seekBarRotation.setProgress(getRotationProgress(photo))
        val zoomPosition = photo?.zoom?.toFloat() ?: 1f
        // Maps zoom linearly onto 0..100; with zoomMin 1.0, zoomMax 3.0 and zoom 2.0, this gives
        // (2 - 1) / (3 - 1) * 100 = 50.
        val progress = ((zoomPosition - (zoomMin ?: 1.0)) / ((zoomMax ?: 2.0) - (zoomMin ?: 1.0)) * 100)
        binding.seekBarZoom.setProgress(progress.toInt())
        // Acrylic products load the signed source URL instead of the photo path.
        val path = if (isAcrylic(fullData?.ucdConfigurations)) photo?.sourceSignedUrl else photo?.getPhotoPath()

        Glide.with(context)
            .load(path)
            .apply(RequestOptions.circleCropTransform())
            .into(binding.imageViewOne)

        Glide.with(context)
            .load(path)
            .apply(RequestOptions.circleCropTransform())
            .into(binding.imageViewTwo)

        // The second thumbnail previews black and white by removing all saturation.
        ColorMatrix().apply {
            setSaturation(0f)
            binding.imageViewTwo.colorFilter = ColorMatrixColorFilter(this)
        }

        Glide.with(context)
            .load(path)
            .apply(RequestOptions.circleCropTransform())
            .into(binding.imageViewThree)

        val colorMatrixOne = ColorMatrix().apply {
            setSaturation(0f)
        }

        val colorMatrixTwo = ColorMatrix().apply {
            setScale(1f, 0.95f, 0.82f, 1f)
        }
        // setConcat(a, b) applies b first, so the third thumbnail is turned gray and then scaled
        // to keep red, cut green to 95% and blue to 82%, giving a sepia tone.
        colorMatrixOne.setConcat(colorMatrixTwo, colorMatrixOne)
        binding.imageViewThree.colorFilter = ColorMatrixColorFilter(colorMatrixOne)

        resetFilterLabels()
        // "0" marks black and white and "2" marks sepia; anything else, including null and the
        // empty string set by the Original button, marks the original.
        when (photo?.filter) {
            "0" -> {
                binding.tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select2.visibility = VISIBLE
            }
            "2" -> {
                binding.tvSepia.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select3.visibility = VISIBLE
            }
            else -> {
                binding.tvOriginal.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select1.visibility = VISIBLE
            }
        }
    }

    // Updates the seek bars without notifying the listeners
    internal fun applyPhotoSilently(photo: PhotoObject) {
        // Unlike applyPhoto, this also refreshes zoomMin and zoomMax from this photo before
        // mapping zoom, and it does not reload thumbnails or filter labels.
        photoObject = photo

        // Listeners are detached before setting progress and reattached afterwards, so these
        // updates trigger no edit callbacks.
        binding.seekBarContrast.setOnSeekBarChangeListener(null)
        binding.seekBarBrightness.setOnSeekBarChangeListener(null)
        binding.seekBarRotation.setOnSeekBarChangeListener(null)
        binding.seekBarZoom.setOnSeekBarChangeListener(null)

        binding.seekBarContrast.setProgress(photo.contrast ?: 100)
        binding.seekBarBrightness.setProgress(photo.brightness ?: 100)
        binding.seekBarRotation.setProgress(getRotationProgress(photo))

        zoomMin = photo.zoomInit
        zoomMax = photo.zoomMax
        val zoomPosition = photo.zoom?.toFloat() ?: 1f
        val progress = ((zoomPosition - (zoomMin ?: 1.0)) / ((zoomMax ?: 2.0) - (zoomMin ?: 1.0)) * 100)
        binding.seekBarZoom.setProgress(progress.toInt())

        binding.seekBarContrast.setOnSeekBarChangeListener(this)
        binding.seekBarBrightness.setOnSeekBarChangeListener(this)
        binding.seekBarRotation.setOnSeekBarChangeListener(this)
        binding.seekBarZoom.setOnSeekBarChangeListener(this)
    }

    fun updateMenuBarState(menuBarState: MenuBarUIState) {
        // A missing Undo entry counts as disabled, so the button is disabled and drawn at half
        // opacity.
        val isUndoEnabled = menuBarState.leftMenuBar.firstOrNull { it.type == MenuBarType.Undo }?.isEnabled == true
        binding.menuUndo.run {
            isEnabled = isUndoEnabled
            alpha = if (isEnabled) 1.0f else 0.5f
        }

        // Redo follows the same rule: enabled only when an entry exists and is marked enabled.
        val isRedoEnabled = menuBarState.leftMenuBar.firstOrNull { it.type == MenuBarType.Redo }?.isEnabled == true
        binding.menuRedo.run {
            isEnabled = isRedoEnabled
            alpha = if (isEnabled) 1.0f else 0.5f
        }
    }

    override fun onClick(v: View?) {
        if (disableClick) {
            return
        }
        // Unmatched ids fall through without action.
        when (v?.id) {
            R.id.menuUndo -> onUndo?.invoke()
            R.id.menuRedo -> onRedo?.invoke()
            R.id.filter -> {
                // Labels are updated at once, then applyPhoto redraws them from the copied photo,
                // so the two results agree.
                resetFilterLabels()
                binding.tvOriginal.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select1.visibility = VISIBLE
                // The original filter is stored as an empty string; nothing happens when no photo
                // is held.
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(filter = "")
                    onPhotoEdit.invoke(updatedObj, true, 2)
                    applyPhoto(updatedObj)
                }
            }
            R.id.filter0 -> {
                resetFilterLabels()
                binding.tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select2.visibility = VISIBLE
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(filter = "0")
                    onPhotoEdit.invoke(updatedObj, true, 2)
                    applyPhoto(updatedObj)
                }
            }
            R.id.filter2 -> {
                resetFilterLabels()
                binding.tvSepia.setTextColor(resources.getColor(R.color.ucd_red))
                binding.select3.visibility = VISIBLE
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(filter = "2")
                    onPhotoEdit.invoke(updatedObj, true, 2)
                    applyPhoto(updatedObj)
                }
            }
            R.id.menuRotate -> {
                Log.d(TAG, " onRotate ")
                // Adds 90 degrees and wraps with %: 270 becomes 0, while -100 becomes -10 because
                // the sign is kept.
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(rotate = (((photo.rotate ?: 0.0) + 90) % 360))
                    onPhotoEdit.invoke(updatedObj, true, DEFAULT_VALUE)
                    applyPhoto(updatedObj)
                }
            }
            R.id.menuFlip -> {
                // "1" toggles to "0"; any other value, including null, becomes "1". The change is
                // sent with edit code 3.
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(flop = if (photo.flop == "1") "0" else "1")
                    onPhotoEdit.invoke(updatedObj, true, 3)
                    applyPhoto(updatedObj)
                }
            }
            R.id.menuReplace -> {
                // Passes the held photo, which may be null; the panel stays open.
                onPhotoReplace.invoke(photoObject)
            }
            R.id.menuDel -> {
                // Each terminal action closes the panel first, then calls its own callback.
                hide()
                onDeletePhoto.invoke(photoObject)
            }
            R.id.tv_done -> {
                hide()
                onDone.invoke()
            }
            R.id.tv_cancel -> {
                hide()
                onCancel.invoke()
            }
            R.id.tv_regenerate -> {
                hide()
                onRegenerate.invoke()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes and acrylic products send no live updates; acrylic still
        // reports the final value in onStopTrackingTouch, which has no such check.
        if (!fromUser || isAcrylic(fullData?.ucdConfigurations)) {
            return
        }
        when (seekBar) {
            binding.seekBarBrightness.seekBar -> {
                // If no photo is held, the copy is null and onPhotoEdit still runs with null; the
                // rotation and zoom branches skip instead.
                val updatedObj = photoObject?.copy(brightness = clampedProgress(seekBar))
                onPhotoEdit.invoke(updatedObj, false, 1)
            }
            binding.seekBarContrast.seekBar -> {
                val updatedObj = photoObject?.copy(contrast = clampedProgress(seekBar))
                onPhotoEdit.invoke(updatedObj, false, 1)
            }
            binding.seekBarRotation.seekBar -> {
                // Progress maps to degrees by subtracting 180, so progress 90 sends -90°.
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(rotate = seekBar.progress * 1.0 + (-180))
                    onPhotoEdit.invoke(updatedObj, false, DEFAULT_VALUE)
                }
            }
            binding.seekBarZoom.seekBar -> {
                val percentage = seekBar.progress.toFloat() / 100
                // The inverse of the applyPhoto mapping; with zoomMin 1.0 and zoomMax 3.0,
                // progress 50 gives 0.5 * 2 + 1 = 2.0.
                val percentageProgress = percentage * ((zoomMax ?: 2.0) - (zoomMin ?: 1.0)) + (zoomMin ?: 1.0)
                Log.d(TAG, "onProgressChanged zoomMin = $zoomMin zoomMax = $zoomMax current = $percentageProgress")
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(zoom = percentageProgress)
                    onPhotoEdit.invoke(updatedObj, false, 4)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        Log.d(TAG, "onStartTrackingTouch seekBar = $seekBar")
    }

    /**
     * Repeats the onProgressChanged mapping with the flag set to true, once per release, without
     * checking the acrylic configuration.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        Log.d(TAG, "onStopTrackingTouch seekBar = $seekBar")

        when (seekBar) {
            binding.seekBarBrightness.seekBar -> {
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(brightness = clampedProgress(seekBar))
                    onPhotoEdit.invoke(updatedObj, true, 1)
                }
            }
            binding.seekBarContrast.seekBar -> {
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(contrast = clampedProgress(seekBar))
                    onPhotoEdit.invoke(updatedObj, true, 1)
                }
            }
            binding.seekBarRotation.seekBar -> {
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(rotate = seekBar.progress * 1.0 + (-180))
                    onPhotoEdit.invoke(updatedObj, true, DEFAULT_VALUE)
                }
            }
            binding.seekBarZoom.seekBar -> {
                val percentage = seekBar.progress.toFloat() / 100
                val percentageProgress = percentage * ((zoomMax ?: 2.0) - (zoomMin ?: 1.0)) + (zoomMin ?: 1.0)
                photoObject?.also { photo ->
                    val updatedObj = photo.copy(zoom = percentageProgress)
                    onPhotoEdit.invoke(updatedObj, true, 4)
                }
            }
        }
    }

    /**
     * Shows vDisable when editing is disabled and removes it from the layout when enabled;
     * disableClick is not changed.
     */
    fun setEditPhotoEnable(enbale: Boolean) {
        binding.vDisable.visibility = if (enbale) View.GONE else View.VISIBLE
    }
}
