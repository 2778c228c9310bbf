/*
 * Wraps one photo-selection action for a UCDCalendarDesignFragment as a no-argument function. The
 * two public constructors differ only in argument order, and that order fixes the mode.
 */
package com.zalrolix.ucd.exp

import android.widget.FrameLayout
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.ucd.fragment.UCDCalendarDesignFragment
import com.zalrolix.ucd.view.UCDSelectPhotoView

// Mode 0 opens the file picker, mode 1 opens the in-app photo selection view.
class PhotoSelectTask private constructor(
    val mode: Int,
    val fragment: UCDCalendarDesignFragment,
    val singleSelect: Boolean
) : () -> Unit {

    /**
     * Fragment-first order gives mode 1.
     */
    constructor(fragment: UCDCalendarDesignFragment, singleSelect: Boolean) : this(1, fragment, singleSelect)

    /**
     * singleSelect-first order gives mode 0.
     */
    constructor(singleSelect: Boolean, fragment: UCDCalendarDesignFragment) : this(0, fragment, singleSelect)

    override fun invoke() {
        // The primary constructor is private, so only modes 0 and 1 reach this branch.
        when (mode) {
            0 -> if (singleSelect) {
                fragment.showFilePicker(false)
            } else {
                fragment.showMultipleFilePicker()
            }
            else -> {
                // Clears earlier picks before the view is shown again.
                fragment.selectPhotoView?.resetSelectedPhotos()
                val activity = fragment.activity
                // Uses the activity's content frame when the fragment has an activity and that
                // frame exists, otherwise the fragment's own container.
                val container = activity?.findViewById<FrameLayout>(android.R.id.content) ?: fragment.binding.contentContainer
                // Drop a selection view left over from another owner before showing ours
                val existing = container.findViewById<UCDSelectPhotoView>(R.id.ucd_select_photo_view)
                if (existing != null && existing != fragment.selectPhotoView) {
                    container.removeView(existing)
                }
                // Does nothing when selectPhotoView is null.
                fragment.selectPhotoView?.showSelectPhoto(
                    container,
                    container,
                    SelectPhotoBottomView.SELECTPHOTO_STATUS.FULLSCREEN,
                    singleSelect,
                    fragment,
                    0.99999f,
                    false
                )
            }
        }
    }
}
