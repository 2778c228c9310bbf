/*
 * Shows a horizontal carousel that snaps to one page at a time, with a thumbnail indicator and an
 * empty-state notice. When there are more than two items it appears to loop. setup must run before
 * any other member, because it creates the lateinit adapter and layout manager. setLayoutData then
 * supplies the list, and the scroll listener keeps currentIndex and lastItem in step with the
 * snapped page. Adapter positions are large virtual indices, so every read reduces them modulo the
 * item count, and setCurrentPosition maps a real index back into that virtual range near
 * loopStartPosition.
 */
package com.zalrolix.screens.changelayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.databinding.ViewChangeLayoutPreviewBinding
import com.zalrolix.views.pageindicator.GiftRecyclerViewAttach

class ChangeLayoutPreviewView<T, H : RecyclerView.ViewHolder>(context: Context) : FrameLayout(context) {

    /**
     * Virtual position aligned to a multiple of the list size, leaving room to swipe both ways;
     * with 3 items, 5000 - 5000 % 3 = 4998, which maps to index 0.
     */
    private val loopStartPosition = 5000
    val binding = ViewChangeLayoutPreviewBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var infinitySizeAdapter: InfinitySizeAdapter<T, H>
    /**
     * Caller-supplied pixel offset for a real index, read only by setCurrentPosition in looping
     * mode and truncated with toInt.
     */
    private lateinit var getStartOffset: (pos: Int) -> Number
    private var hideIndicatorWhenSingle = false
    /**
     * Real index of the snapped page, not the virtual adapter position.
     */
    private var currentIndex: Int = -0
    var lastItem: T? = null
        private set

    fun setup(
        onCreateViewHolder: OnCreateViewHolder<H>,
        onBindViewHolder: OnBindViewHolder<H>,
        hideIndicatorWhenSingle: Boolean = false,
        getStartOffset: (pos: Int) -> Number) {
        this@ChangeLayoutPreviewView.getStartOffset = getStartOffset
        this.hideIndicatorWhenSingle = hideIndicatorWhenSingle
        infinitySizeAdapter = InfinitySizeAdapter(emptyList(), onCreateViewHolder, onBindViewHolder)
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.pagerList.layoutManager = layoutManager
        val snapHelper = PagerSnapHelper()
        binding.pagerList.adapter = infinitySizeAdapter
        // The same helper instance is queried in onScrolled to find which page has settled.
        snapHelper.attachToRecyclerView(binding.pagerList)
        binding.thumbnailIndicator.attachToPager(binding.pagerList, GiftRecyclerViewAttach())
        binding.pagerList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val snapView: View? =
                    snapHelper.findSnapView(binding.pagerList.layoutManager)
                snapView?.let {
                    val params = it.layoutParams as RecyclerView.LayoutParams? ?: return
                    // Skipped on an empty list, which would divide by zero, and when the view is
                    // not bound to an adapter position; e.g. virtual position 4999 with 3 items
                    // gives index 1.
                    if (infinitySizeAdapter.items.isNotEmpty() && params.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        currentIndex = params.bindingAdapterPosition % infinitySizeAdapter.items.size
                        lastItem = data.getOrNull(currentIndex)
                    }
                }
            }
        })
    }

    /**
     * Requires a non-empty list, since it indexes items directly.
     */
    val currentItem: T
        get() = infinitySizeAdapter.items[currentIndex]

    val currentPosition: Int
        get() {
            // An empty list returns 0 so the modulo below never divides by zero.
            if (infinitySizeAdapter.items.isEmpty()) return 0
            val tempPosition =
                layoutManager.findFirstVisibleItemPosition() % infinitySizeAdapter.items.size
            return tempPosition
        }
    val data: List<T>
        get() = infinitySizeAdapter.items

    val recyclerView: View
        get() = binding.pagerList

    fun setCurrentPosition(position: Int) {
        // Looping applies under the same size rule that makes the adapter report Int.MAX_VALUE
        // items; for position 1 with 3 items, pos = 4998 + 1 = 4999, and 4999 % 3 = 1.
        if (infinitySizeAdapter.items.size > infinitySizeAdapter.minLoopSize) {
            // Position of the item inside the looping range
            val pos = loopStartPosition - loopStartPosition % infinitySizeAdapter.items.size + position
            layoutManager.scrollToPositionWithOffset(pos, getStartOffset(position).toInt())
        } else {
            layoutManager.scrollToPosition(position)
        }
    }

    fun setPreviewBackgroundColor(color: Int) {
        binding.previewContainer.setBackgroundColor(color)
    }

    fun setLayoutData(listData: List<T>) {
        // Captured from the old list before it is replaced, so lastItem is the item shown before
        // this update.
        lastItem = data.getOrNull(currentIndex)
        infinitySizeAdapter.items = listData
        // Keeps currentItem in range for the new list; index 4 with a new 3-item list becomes 2,
        // and an empty list gives 0.
        currentIndex = currentIndex.coerceIn(0, maxOf(listData.size - 1, 0))
        // A full refresh, because the item count can switch between the real size and
        // Int.MAX_VALUE.
        infinitySizeAdapter.notifyDataSetChanged()
        binding.pagerList.overScrollMode = View.OVER_SCROLL_NEVER
        // Shown only for two or more items; otherwise INVISIBLE keeps its space, while GONE
        // removes it when hideIndicatorWhenSingle is set.
        binding.thumbnailIndicator.visibility =
            if (listData.size > 1) View.VISIBLE else if (hideIndicatorWhenSingle) View.GONE else View.INVISIBLE
        binding.addMorePhotoNotice.visibility =
            if (listData.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
