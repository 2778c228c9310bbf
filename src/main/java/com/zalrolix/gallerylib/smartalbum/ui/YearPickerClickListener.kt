/*
 * Handles taps for a SmartAlbumGalleryView. Mode 0 opens a YearPickerDialog seeded with the view's
 * year options and current selection. The dialog's result is wired back through SmartAlbumCallback
 * in its year mode. Other modes call the view's view-all listener.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity

/** Click listener for the year filter (mode 0) and the view-all action (other modes). */
internal class YearPickerClickListener(
    private val owner: SmartAlbumGalleryView, private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.mode) {
            0 -> {
                // With no years there is nothing to pick, so the tap is ignored.
                if (owner.yearOptions.isEmpty()) return
                val activity = owner.context as? FragmentActivity ?: run {
                    Log.e("SmartAlbumGalleryView", "Context is not a FragmentActivity, cannot show year picker dialog")
                    return
                }
                val pickerDialog = YearPickerDialog().apply {
                    arguments = Bundle().apply {
                        // The lists are passed as ArrayList copies, so the dialog works on its own
                        // copy.
                        putStringArrayList(YearPickerDialog.ARG_YEARS, ArrayList(owner.yearOptions))
                        putStringArrayList(YearPickerDialog.ARG_SELECTED_YEARS, ArrayList(owner.selectedYearFilters))
                    }
                    // Mode 1 makes the callback apply the confirmed years to this same view.
                    onYearsSelected = SmartAlbumCallback(owner, 1)
                }
                pickerDialog.show(activity.supportFragmentManager, YearPickerDialog.TAG_YEAR_PICKER)
            }
            else -> owner.onViewAllClickListener?.invoke()
        }
    }
}
