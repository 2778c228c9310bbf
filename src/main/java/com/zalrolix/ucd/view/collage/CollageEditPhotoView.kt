/*
 * Provides a photo-editing panel for one collage photo, with filter, rotate, flip, brightness,
 * contrast, rotation and zoom controls. bindPhoto loads a CollagePhotoObject into the controls and
 * the three filter previews. Each click or slider change builds a changed copy of the held photo
 * and passes it to photoUpdater with a flag and a type code: 0 rotate, 1 brightness or contrast, 2
 * filter, 3 flip, 4 zoom. The flag is false for updates while a slider is dragged and true for
 * finished actions. Click handlers then call bindPhoto again so the held photo and the controls
 * match the copy.
 */
package com.zalrolix.ucd.view.collage

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.ViewUcdPhotoEditBinding
import com.zalrolix.ucd.model.CollagePhotoObject
import kotlin.math.roundToInt

class CollageEditPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context,attrs), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    companion object {

        /**
         * Not read by any code in this class.
         */
        const val DEFAULT_STATE = 0

        // Keeps brightness / contrast progress within 1..199
        fun SeekBar.clampProgress(): Int {
            // For example, a progress of 250 becomes 199 and a progress of 0 becomes 1, so stored
            // values always fall within 1..199.
            return progress.coerceAtMost(199).coerceAtLeast(1)
        }
    }

    /**
     * The layout is inflated without a parent, so its root is attached by hand at the end of init.
     */
    private val binding: ViewUcdPhotoEditBinding = ViewUcdPhotoEditBinding.inflate(LayoutInflater.from(context))

    /**
     * The photo currently being edited. It is set only through bindPhoto, and every handler that
     * updates a photo reads from it.
     */
    var photoObject: CollagePhotoObject? = null
        private set
    /**
     * The Int is the type code described above, and the Boolean tells a finished change from one
     * still being dragged.
     */
    val photoUpdater: (CollagePhotoObject?, Boolean, Int) -> Unit = { updatedPhoto: CollagePhotoObject?, isUp: Boolean, type: Int -> }
    val replaceAction: () -> Unit = {}
    val deleteAction: () -> Unit = {}
    val cancelAction: () -> Unit = {}
    val doneAction: () -> Unit = {}
    val hideCallback: (Boolean) -> Unit = { isEnable -> }

    init {

        binding.tvDone.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.menuReplace.setOnClickListener(this)
        binding.menuFlip.setOnClickListener(this)
        binding.menuRotate.setOnClickListener(this)
        binding.menuUndo.setOnClickListener(this)
        binding.menuRedo.setOnClickListener(this)
        binding.menuDel.setOnClickListener(this)
        binding.filter.setOnClickListener(this)
        binding.filter0.setOnClickListener(this)
        binding.filter2.setOnClickListener(this)

        // Brightness and contrast share a 1..199 range, where 100 means unchanged. That matches
        // the default used in bindPhoto and the range enforced by clampProgress.
        binding.seekBarBrightness.seekBar.apply {
            setOnSeekBarChangeListener(this@CollageEditPhotoView)
            max = 199
            min = 1
        }

        binding.seekBarContrast.seekBar.apply {
            setOnSeekBarChangeListener(this@CollageEditPhotoView)
            max = 199
            min = 1
        }

        binding.seekBarBrightness.setOnSeekBarChangeListener(this)

        binding.seekBarContrast.setOnSeekBarChangeListener(this)

        // Progress 0..360 maps to -180..180 degrees in the slider handlers, so progress 180 is the
        // 0° mark.
        binding.seekBarRotation.apply {
            setOnSeekBarChangeListener(this@CollageEditPhotoView)
            setLabels("-180°", "0°", "180°")
            seekBar.max = 360
            seekBar.min = 0
        }

        binding.seekBarZoom.setOnSeekBarChangeListener(this)

        // Adding the inflated root here makes the panel part of this FrameLayout.
        this.addView(binding.rootLayout)

    }

    /**
     * Hides all three selection marks and turns all filter labels black, so a caller can then
     * highlight exactly one filter.
     */
    private fun resetFilterIndicators() {
        binding.selectOne.visibility = INVISIBLE
        binding.selectTwo.visibility = INVISIBLE
        binding.selectThree.visibility = INVISIBLE
        binding.tvOriginal.setTextColor(resources.getColor(R.color.ucd_text_black))
        binding.tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_text_black))
        binding.tvSepia.setTextColor(resources.getColor(R.color.ucd_text_black))
    }

    /**
     * Setting progress from code still notifies the seek bar listener, with fromUser false.
     * Because onProgressChanged does not check fromUser, binding a photo also sends photoUpdater
     * calls with the flag false.
     */
    fun bindPhoto(photoObject: CollagePhotoObject) {
        this.photoObject = photoObject
        val zoom = photoObject.zoom
        binding.seekBarBrightness.seekBar.progress = photoObject.brightness ?: 100
        binding.seekBarContrast.seekBar.progress = photoObject.contrast ?: 100
        // The stored angle is shifted into the slider's 0..360 range. For example, 90° gives
        // progress 270, and 180° gives 360 % 360 = 0, which the slider reads back as -180°.
        binding.seekBarRotation.seekBar.progress = ((photoObject.rotate ?: 0.0) + 180).roundToInt() % 360
        // Zoom 1.0..2.0 maps to progress 0..100. For example, zoom 1.5 gives progress 50.
        binding.seekBarZoom.seekBar.progress = (((zoom ?: 1.0) - 1.0) * 100).roundToInt()
        val photoUrl = photoObject.photoPath
        binding.run {
            Glide.with(context).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(
                imageViewOne
            )
            Glide.with(context).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(
                imageViewTwo
            )
            // The middle preview uses saturation 0, which shows the black-and-white filter.
            imageViewTwo.apply {
                val saturationMatrix = ColorMatrix()
                saturationMatrix.setSaturation(0f)
                colorFilter = ColorMatrixColorFilter(saturationMatrix)
            }
            Glide.with(context).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(
                imageViewThree
            )
            imageViewThree.apply {
                val saturationMatrix = ColorMatrix()
                saturationMatrix.setSaturation(0f)
                val warmthMatrix = ColorMatrix()
                warmthMatrix.setScale(1.0f, 0.95f, 0.82f, 1f)
                // setConcat(warmth, saturation) removes the color first and then scales the
                // channels. Gray pixels keep full red, 95% green and 82% blue, which gives the
                // warm sepia preview.
                saturationMatrix.setConcat(warmthMatrix, saturationMatrix)
                colorFilter = ColorMatrixColorFilter(saturationMatrix)
            }
            resetFilterIndicators()
            // Filter codes are "0" for black and white and "2" for sepia. Any other value,
            // including the empty string, shows as original.
            when (photoObject.filter) {
                "0" -> {
                    tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_red))
                    selectTwo.visibility = VISIBLE
                }
                "2" -> {
                    tvSepia.setTextColor(resources.getColor(R.color.ucd_red))
                    selectThree.visibility = VISIBLE
                }
                else -> {
                    tvOriginal.setTextColor(resources.getColor(R.color.ucd_red))
                    selectOne.visibility = VISIBLE
                }
            }
        }
    }
    // **************View  onClick**************
    override fun onClick(view: View?) {
        val viewId = view?.id
        binding.run {
            when (viewId) {
                R.id.filter -> {
                    // The indicators are set before the copy is made, so the labels change even
                    // when no photo is bound.
                    resetFilterIndicators()
                    binding.tvOriginal.setTextColor(resources.getColor(R.color.ucd_red))
                    selectOne.visibility = VISIBLE
                    photoObject?.run {
                        // An empty filter string means the original, unfiltered photo.
                        val updatedPhoto = this.copy(filter = "")
                        photoUpdater.invoke(
                            updatedPhoto,
                            true,
                            2
                        )
                        bindPhoto(updatedPhoto)
                    }
                }
                R.id.filter0 -> {
                    resetFilterIndicators()
                    binding.tvBlackWhite.setTextColor(resources.getColor(R.color.ucd_red))
                    selectTwo.visibility = VISIBLE
                    photoObject?.run {
                        val updatedPhoto = this.copy(filter = "0")
                        photoUpdater.invoke(
                            updatedPhoto,
                            true,
                            2
                        )
                        bindPhoto(updatedPhoto)
                    }
                }
                R.id.filter2 -> {
                    resetFilterIndicators()
                    binding.selectThree.visibility = VISIBLE
                    binding.tvSepia.setTextColor(resources.getColor(R.color.ucd_red))
                    photoObject?.run {
                        val updatedPhoto = this.copy(filter = "2")
                        photoUpdater.invoke(
                            updatedPhoto,
                            true,
                            2
                        )
                        bindPhoto(updatedPhoto)
                    }

                }
                // Each tap adds 90° and wraps with Kotlin's %, which keeps the sign. For example,
                // 270 becomes 0, and -180 becomes -90.
                R.id.menuRotate -> {
                    Log.d("UCDEditPhotoView", " onRotate ")
                    photoObject?.run {
                        val updatedPhoto = this.copy(rotate = ((rotate ?: 0.0) + 90) % 360)
                        photoUpdater.invoke(
                            updatedPhoto,
                            true,
                            0
                        )
                        bindPhoto(updatedPhoto)
                    }
                }
                R.id.menuFlip -> {
                    Log.e("UCDEditPhotoView", "this@CollageEditPhotoView.photoObject?.flop: ${photoObject?.flop}")
                    photoObject?.run {
                        // Toggles the flip code. "1" becomes "0", and any other value, including
                        // null, becomes "1".
                        val updatedPhoto = this.copy(flop = if (flop == "1") "0" else "1")
                        photoUpdater.invoke(
                            updatedPhoto,
                            true,
                            3
                        )
                        bindPhoto(updatedPhoto)
                    }
                }
                R.id.menuReplace -> replaceAction()
                R.id.menuDel -> {
                    // Delete and done both hide the panel and report false through hideCallback
                    // before running their own action.
                    this@CollageEditPhotoView.visibility = GONE
                    hideCallback(false)
                    deleteAction()
                }
                R.id.tv_done -> {
                    this@CollageEditPhotoView.visibility = GONE
                    hideCallback(false)
                    doneAction()
                }
                // The reset copy clears filter, flip, offsets, rotation and zoom. It is given only
                // to bindPhoto, which resets the controls. Brightness and contrast are not reset,
                // and the copy is not passed to photoUpdater here.
                R.id.tv_cancel -> {
                    photoObject?.run {
                        val resetPhoto = this.copy(
                            filter = "",
                            flop = null,
                            offsetX = 0.0,
                            offsetY = 0.0,
                            rotate = 0.0,
                            zoom = 1.0,
                        )
                        cancelAction()
                        bindPhoto(resetPhoto)
                    }
                }
            }
        }
    }

    // **************View  Callback**************
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Updates during a drag carry the flag false. The finished value is sent again with true
        // in onStopTrackingTouch.
        if (seekBar == binding.seekBarBrightness.seekBar) {
            photoUpdater.invoke(photoObject?.run { this.copy(brightness = seekBar.clampProgress()) }, false, 1)
            return
        }

        if (seekBar == binding.seekBarContrast.seekBar) {
            photoUpdater.invoke(photoObject?.run { this.copy(contrast = seekBar.clampProgress()) }, false, 1)
            return
        }

        if (seekBar == binding.seekBarRotation.seekBar) {
            // The elvis return skips the update when no photo is bound. For example, progress 270
            // gives a rotation of 90°.
            photoUpdater.invoke(photoObject?.run { this.copy(rotate = -180 + seekBar.progress * 1.0) } ?: return, false, 0)
            return
        }

        if (seekBar == binding.seekBarZoom.seekBar) {
            // Progress 50 gives 0.5 and then zoom 1.5. Progress 0 keeps zoom at 1.0.
            val zoomValue = seekBar.progress.toFloat() / 100
            // These two values are always null and are only logged.
            val zoomMin: Double? = null
            val zoomMax: Double? = null
            // Zoom range is 1.0..2.0
            val current = zoomValue * 1.0 + 1.0
            Log.d("UCDEditPhotoView", "onProgressChanged zoomMin = $zoomMin zoomMax = $zoomMax current = $current")
            photoUpdater.invoke(
                photoObject?.run {
                    this.copy(zoom = current)
                } ?: return, false, 4
            )
            return
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Log.d("UCDEditPhotoView", "onStartTrackingTouch seekBar = $seekBar")
    }

    /**
     * Sends the final slider value with the flag true, using the same value mapping as
     * onProgressChanged. When no photo is bound, nothing is sent.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        Log.d("UCDEditPhotoView", "onStopTrackingTouch seekBar = $seekBar")
        if (seekBar == binding.seekBarBrightness.seekBar) {
            photoUpdater.invoke(photoObject?.run { this.copy(brightness = seekBar.clampProgress()) } ?: return, true, 1)
            return
        }

        if (seekBar == binding.seekBarContrast.seekBar) {
            photoUpdater.invoke(photoObject?.run { this.copy(contrast = seekBar.clampProgress()) } ?: return, true, 1)
            return
        }
        if (seekBar == binding.seekBarRotation.seekBar) {
             // Uses the same mapping as during dragging. For example, progress 0 gives -180° and
             // progress 360 gives 180°.
             val value = -180 + seekBar.progress * 1.0
            photoUpdater.invoke(photoObject?.run { this.copy(rotate =value) } ?: return, true, 0)
            return
        }

        if (seekBar == binding.seekBarZoom.seekBar) {
            // Progress 100 gives a relative value of 1.0 and a zoom of 2.0, the top of the range.
            val relativeZoomValue = seekBar.progress.toFloat() / 100
            val currentZoomValue = relativeZoomValue * 1.0 + 1.0
            photoUpdater.invoke(photoObject?.run { this.copy(zoom = currentZoomValue) } ?: return, true, 4)
        }
    }

}
