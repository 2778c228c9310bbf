/*
 * Applies a best-photo on/off choice from a bottom sheet. A click with the value already active
 * does nothing. Otherwise it stores the value, restyles every chip so only the one whose pair
 * matches is marked, dismisses the dialog and restarts the photo search.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalrolix.gallerylib.exp.showLoading
import kotlinx.coroutines.launch
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * enabled is the value this chip stands for. pairs needs an entry for every chip index in
 * tabViews.
 */
class ToggleFilterClickListener(
    private val page: LocalRecentMonthPhotosPage,
    private val enabled: Boolean,
    private val tabViews: ArrayList<TextView>,
    private val dialog: BottomSheetDialog,
    private val pairs: List<Pair<Boolean, String>>,
    private val selectedIndex: Int,
    private val scrollOffset: Ref.FloatRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (page.bestPhotoEnabled == enabled) {
            return
        }

        page.bestPhotoEnabled = enabled
        tabViews.forEachIndexed { index, chip ->
            LocalRecentMonthPhotosPage.applyChipBackground(
                chip,
                pairs[index].first == page.bestPhotoEnabled,
                selectedIndex,
                scrollOffset.element,
                index,
                pairs.size
            )
        }
        dialog.dismiss()
        page.searchState = null
        page.showLoading(true)
        page.photoAdapter.reset()
        // The search restarts with a null argument after the state is cleared and the adapter is
        // reset.
        page.lifecycleScope.launch {
            page.searchPhotos(null)
        }
    }
}
