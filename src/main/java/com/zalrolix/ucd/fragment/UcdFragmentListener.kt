/*
 * One listener object serves two fragments. The insets method casts its fragment to
 * UcdPdpFragment, and the click method casts it to UCDCalendarSelectCoverFragment, so using either
 * method with the other fragment throws ClassCastException. When the keyboard appears, the insets
 * path records the focused view and calls w() on the motion layout. The click path reads the
 * tapped cover's front and back sub templates and its template from the view holder, then starts
 * cover selection inside the view model's coroutine scope.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R
import com.zalrolix.ucd.event.SelectCoverFrom
import com.zalrolix.views.ItemClickSupport
import kotlinx.coroutines.launch

// Window-insets handler of UcdPdpFragment and cover click handler of UCDCalendarSelectCoverFragment.
class UcdFragmentListener(
    val fragment: UCDBaseFragment
) : ItemClickSupport.OnItemClickListener, OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val fragment = fragment as UcdPdpFragment
        // Keyboard shown while the motion layout is at its start state: remember the focused view and update the layout
        if (insets.isVisible(WindowInsetsCompat.Type.ime()) && fragment.binding.motionLayout != null) {
            val motionLayout = fragment.binding.motionLayout
            // Nothing happens unless the layout is at its start state. The layout is read and
            // null-checked again before w() is called.
            if (motionLayout != null && motionLayout.currentState == R.id.start) {
                fragment.lastFocusedView = fragment.requireActivity().currentFocus
                val motionLayout2 = fragment.binding.motionLayout
                if (motionLayout2 != null) {
                    motionLayout2.w()
                }
            }
        }
        // The insets are returned unchanged, so this listener does not consume them.
        return insets
    }

    override fun onItemClicked(
        recyclerView: RecyclerView,
        position: Int,
        v: View?
    ) {
        val fragment = fragment as UCDCalendarSelectCoverFragment

        // The holder is null when no view is bound at this position. A null holder or another
        // holder type leaves frontSub null, so nothing is launched, although a missing view model
        // still throws first.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        val vh = holder as? UCDCalendarSelectCoverFragment.CoverViewHolder
        val frontSub = vh?.frontSubTemplate
        val viewModel = fragment.viewModel ?: throw UninitializedPropertyAccessException("viewModel")
        val backSubTemplate = vh?.backSubTemplate
        val ucdTemplate = vh?.template
        val isFromHomePage = null == SelectCoverFrom.FromListPage

        viewModel.run {
            if (frontSub != null) {
                // The coroutine runs in the view model's scope, not the fragment's, and the view
                // model itself is passed as the last argument.
                viewModelScope.launch {
                    selectCoverCoroutine(frontSub, backSubTemplate, ucdTemplate, isFromHomePage, this@run)
                }
            }
        }
    }
}
