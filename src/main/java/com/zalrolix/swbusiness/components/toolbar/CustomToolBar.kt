/*
 * Provides a toolbar view that inflates its layout into itself and switches between a normal mode
 * and a search mode driven by the embedded SearchView. When the SearchView reports a status
 * change, updateSearchMode hides the navigation and menu areas, pads the title, and forwards the
 * flag to any listener set with setOnSearchStatusChangeListener.
 */
package com.zalrolix.swbusiness.components.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.swbusiness.components.search.views.SearchView
import com.zalrolix.swbusiness.databinding.SwbLayoutCustomToolbarBinding
import com.zalrolix.utils.dp2Px
import kotlin.jvm.JvmOverloads

class CustomToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var searchStatusListener: ((Boolean) -> Unit)? = null
    /**
     * The binding is lazy, but the init block reads it, so the layout is inflated during
     * construction.
     */
    private val binding by lazy { SwbLayoutCustomToolbarBinding.inflate(LayoutInflater.from(context), this, true) }

    data class MenuItem(
        val id: Int,
        val title: String? = null,
        val onClick: (() -> Unit)? = null,
        val layout: View? = null,
        val icon: Int? = null
    )

    init {
        val defaultHeight = 48.dp2Px()

        binding.searchView.setOnSearchStatusChangeListener { isSearching ->
            updateSearchMode(isSearching)
        }

        /**
         * An empty click listener makes the view clickable, so it consumes taps instead of letting
         * them reach views behind it.
         */
        setOnClickListener {  }
    }

    fun updateSearchMode(isSearching: Boolean) {
        // A null listener is skipped. The listener is called before the views change.
        this.searchStatusListener?.invoke(isSearching)
        binding.flNavigation.visibility = if (isSearching) GONE else VISIBLE
        binding.llMenu.visibility = if (isSearching) GONE else VISIBLE
        // Only the left padding changes, 15dp while searching and 0 otherwise. The other sides are
        // always reset to 0.
        binding.flTitle.setPadding(if (isSearching) 15.dp2Px() else 0, 0, 0, 0)
    }

    fun setOnNavigationClickListener(listener: OnClickListener) {
        binding.flNavigation.setOnClickListener(listener)
    }

    fun setOnSearchStatusChangeListener(listener: (isSearching: Boolean) -> Unit) {
        this.searchStatusListener = listener
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    val searchView: SearchView get() = binding.searchView
}
