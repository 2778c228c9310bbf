/*
 * Shows a reminder banner about new photos in two alternative layouts, a thick one and a thin one,
 * inflated from one binding. The constructor loads a font, applies it to the texts and fills in
 * the count from PhotoSelection.newPhotos. Taps on the two toggle icons switch which layout is
 * visible. The select-all labels and the tag switches are kept in step across both layouts, so
 * either layout shows the same state. Toggle and select-all taps are logged to AnalyticsTracker
 * under reminder_photo_banner.
 */
package com.alnoro.jallator.tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.alnoro.jallator.PurpleRainApp
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity

import databinding.NewPhotoRemindBinding

import drawable.TintHelper

import photoselection.BannerClickEventData
import photoselection.PhotoSelection
import photoselection.ToggleEventData

import analytics.AnalyticsTracker

class NewPhotoRemindView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Loaded once in init and set on the six count, select-all and extra-info text views of both
     * layouts.
     */
    val typeface: Typeface
    lateinit private var binding: NewPhotoRemindBinding
    /**
     * Decides which select-all wording the next tap writes; onClick flips it on each select-all
     * tap.
     */
    private var allSelected = false

    init {
        // PurpleRainApp.lastInstance must already be set when this view is constructed, since the
        // !! throws otherwise.
        typeface = Typeface
            .createFromAsset(
                PurpleRainApp.lastInstance!!.getAssets(),
                "fonts/Montserrat-Regular.ttf"
            )
        // The view must be created with a SelectPhotoActivity context; any other context makes
        // this cast throw ClassCastException.
        val selectPhotoActivity = context as SelectPhotoActivity
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child.
        binding = NewPhotoRemindBinding.inflate(LayoutInflater.from(context), this, true)
        // Both layouts share this view as listener, so onClick tells sources apart by id and
        // onCheckedChanged updates both copies.
        binding.ivThick.setOnClickListener(this)
        binding.ivThin.setOnClickListener(this)
        binding.tvSelectAllPhoto.setOnClickListener(this)
        binding.tvSelectAllPhotoThin.setOnClickListener(this)
        binding.swTagPhotos.setOnCheckedChangeListener(this)
        binding.swTagPhotosThin.setOnCheckedChangeListener(this)
        binding.tvNewPhotoCount.setTypeface(typeface)
        binding.tvSelectAllPhoto.setTypeface(typeface)
        binding.tvExtraInfo.setTypeface(typeface)
        binding.tvNewPhotoCountThin.setTypeface(typeface)
        binding.tvSelectAllPhotoThin.setTypeface(typeface)
        binding.tvExtraInfoThin.setTypeface(typeface)
        // The count is compared as text to pick singular or plural strings: 1 new photo uses the
        // singular pair, while 0 or 3 use the plural pair, each filling the thick and thin titles.
        var newPhotoCountStr = PhotoSelection.newPhotos.size.toString()
        if ("1" == newPhotoCountStr) {
            binding.tvNewPhotoCount.setText(context.getString(R.string.TXT_NEW_PHOTO_COUNT, newPhotoCountStr))
            binding.tvNewPhotoCountThin.setText(
                context.getString(
                    R.string.TXT_YOU_NEW_PHOTO_COUNT,
                    newPhotoCountStr
                )
            )
        } else {
            binding.tvNewPhotoCount.setText(context.getString(R.string.TXT_NEW_PHOTOS_COUNT, newPhotoCountStr))
            binding.tvNewPhotoCountThin.setText(
                context.getString(
                    R.string.TXT_YOU_NEW_PHOTOS_COUNT,
                    newPhotoCountStr
                )
            );
        }
        binding.tvSelectAllPhoto.setText(context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS))
        binding.tvSelectAllPhotoThin.setText(context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS))
        // Starts true, so the first select-all tap switches both labels to the unselect text.
        allSelected = true
    }

    private fun setSwitchColor(swTagPhotos: SwitchCompat) {
        val colorOn = Color.parseColor("#3b9093")
        val colorOff = Color.WHITE
        TintHelper.setTintList(
            swTagPhotos.getThumbDrawable(), ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked), intArrayOf()
                ), intArrayOf(
                    colorOn, colorOff
                )
            )
        )
        val bgOn = Color.parseColor("#8fe4e7")
        val bgOff = Color.parseColor("#c6c6c6")
        TintHelper.setTintList(
            swTagPhotos.getTrackDrawable(), ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked), intArrayOf()
                ), intArrayOf(
                    bgOn, bgOff
                )
            )
        )
    }

    fun setInAlbumList(isInAlbumList: Boolean) {
    }

    private fun setViewFont(target: View) {
        if (target is ViewGroup) {
            val childCount = target.getChildCount()
            for (i in 0 until childCount) {
                setViewFont(target.getChildAt(i))
            }
        } else if (target is TextView) {
            // The photo count title keeps its own font
            if (target.getId() != binding.tvNewPhotoCount.getId()) {
                target.setTypeface(typeface)
            }
        }
    }

    /**
     * Sets both switches' labels from the new state, tag text when checked and untag text when
     * not, then copies the state to both switches.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        if (isChecked) {
            binding.swTagPhotos.setText(context.getString(R.string.TXT_TAG_NEW_PHOTOS))
            binding.swTagPhotosThin.setText(context.getString(R.string.TXT_TAG_NEW_PHOTOS))
        } else {
            binding.swTagPhotos.setText(context.getString(R.string.TXT_UN_TAG_NEW_PHOTOS))
            binding.swTagPhotosThin.setText(context.getString(R.string.TXT_UN_TAG_NEW_PHOTOS))
        }
        // setChecked notifies only when the state changes, so the twin's change causes one more
        // callback, which finds both switches already matching and stops.
        binding.swTagPhotos.setChecked(isChecked)
        binding.swTagPhotosThin.setChecked(isChecked)
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.ivThick -> {
                binding.thickLayout.setVisibility(View.VISIBLE)
                binding.thinLayout.setVisibility(View.GONE)

                // Both toggle directions log the same event name with a new ToggleEventData, so
                // the name alone doesn't tell which layout was chosen.
                val data: ToggleEventData = ToggleEventData()
                AnalyticsTracker.getsInstance().trackEvent(
                    "banner_toggle_clicked",
                    "reminder_photo_banner",
                    null,
                    data
                )
            }

            R.id.ivThin -> {
                binding.thickLayout.setVisibility(View.GONE)
                binding.thinLayout.setVisibility(View.VISIBLE)

                val data: ToggleEventData = ToggleEventData()
                AnalyticsTracker.getsInstance().trackEvent(
                    "banner_toggle_clicked",
                    "reminder_photo_banner",
                    null,
                    data
                )
            }

            // The thick and thin labels act as one control: with allSelected true, a tap sets both
            // to the unselect text and makes it false; the next tap restores the select text and
            // makes it true.
            R.id.tvSelectAllPhoto, R.id.tvSelectAllPhotoThin -> {
                if (allSelected) {
                    binding.tvSelectAllPhoto.setText(context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS))
                    binding.tvSelectAllPhotoThin.setText(context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS))
                } else {
                    binding.tvSelectAllPhoto.setText(context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS))
                    binding.tvSelectAllPhotoThin.setText(context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS))
                }
                allSelected = !allSelected
                // Every select-all tap logs banner_clicked, whichever way the labels flipped.
                val data: BannerClickEventData =
                    BannerClickEventData()
                AnalyticsTracker.getsInstance().trackEvent(
                    "banner_clicked",
                    "reminder_photo_banner",
                    null,
                    data
                )
            }
        }
    }
}
