/*
 * Holds the state shared by the reprint picker's activity and fragment: the order, the greeting
 * data, the snapshot list of items and the set of selected ids. Because these are Compose state,
 * changes made in the activity redraw the fragment's UI.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import com.zalrolix.order.Order
import com.zalrolix.utils.GreetingParam

class ReprintViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var order: Order
    var greetingParam: GreetingParam? = null
    val items = mutableStateListOf<ReprintItem>()
    /**
     * visibleItems is the same list object as items, so every change made through items shows
     * through it.
     */
    val visibleItems: SnapshotStateList<ReprintItem> = items
    val selectedIds: MutableState<Set<String>> = mutableStateOf(emptySet())
    /**
     * Computed once, on first access, which requires order to be set first; it is null when no
     * reprint's preview URL equals the order URL.
     */
    val currentReprint by lazy { order.reprints.find { it.previewUrl == order.url } }
    /**
     * Sixty percent of the screen width in pixels, truncated; a 1080-pixel-wide screen gives 648.
     */
    val displayScale by lazy {
        val screenW = application.resources.displayMetrics.widthPixels * 0.6
        screenW.toInt()
    }
}
