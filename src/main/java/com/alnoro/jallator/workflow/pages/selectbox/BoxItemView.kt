/*
 * Builds one upsell box card as a FrameLayout that fills its title, subtitle and price from an
 * optional item and hosts a horizontal carousel of the supplied data. The carousel pairs
 * InfinitySizeAdapter, driven by the caller's create and bind callbacks, with a PagerSnapHelper so
 * each scroll settles on one page. A circle indicator follows the snapped page through a scroll
 * listener. The add-order button passes the item's upselling key back to the caller.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.main.databinding.LayoutSelectBoxItemBinding
import com.alnoro.wrenda.commonlibrary.tools.lang.fixNewLine
import com.zalrolix.screens.changelayout.InfinitySizeAdapter
import com.zalrolix.screens.changelayout.OnBindViewHolder
import com.zalrolix.screens.changelayout.OnCreateViewHolder
import com.zalrolix.screens.changelayout.WithoutViewPagerCirclePageIndicator

class BoxItemView<D, T : RecyclerView.ViewHolder>(
        context: SelectBoxUpsellActivity,
        item: BannerUpsellItem?,
        private val data: List<D>,
        private val onCreateViewHolder: OnCreateViewHolder<T>,
        private val onBindViewHolder: OnBindViewHolder<T>,
        private val onAddOrderClick: (String) -> Unit,
) : FrameLayout(context) {

    /**
     * Inflated without a parent, then attached in init through addView, so the card's content is
     * the binding root.
     */
    val binding = LayoutSelectBoxItemBinding.inflate(LayoutInflater.from(context))

    /**
     * Exposes the burst image so the caller can set it up, since the item's burst field is not
     * used here.
     */
    fun getBurstView(): ImageView {
        return binding.ivBurst
    }

    init {
        addView(binding.root)

        // With a null item the text views keep their inflated defaults. The title is rendered from
        // HTML, while the subtitle is only passed through fixNewLine.
        item?.let {
            binding.tvTitle.setText(Html.fromHtml(item.title))
            binding.tvSubTitle.setText(item.content.fixNewLine())
            binding.tvPrice.setText(item.amountText)
        }

        // The listener is set even with no item, and then it reports an empty key.
        binding.btAddOrder.setOnClickListener { onAddOrderClick(item?.upsellingKey ?: "") }

        val adapter = InfinitySizeAdapter(data, onCreateViewHolder, onBindViewHolder)
        val manager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        val recyclerView = binding.rvPager
        val indicator: WithoutViewPagerCirclePageIndicator = binding.indicatorThumbnail

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)

        // The count comes from the adapter's items rather than from data directly.
        indicator.setCount(adapter.items.size)
        // Hidden only when there is exactly one page, so a carousel with zero items still shows
        // the indicator.
        indicator.setVisibility(if (adapter.items.size == 1) GONE else VISIBLE)

        val snapHelper = PagerSnapHelper()
        // Snapping keeps one page centred, which lets findSnapView below identify the current
        // page.
        snapHelper.attachToRecyclerView(recyclerView)

        // Keeps the page indicator in sync with the snapped page
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = binding.rvPager.layoutManager
                val snapView = snapHelper.findSnapView(layoutManager)
                val layoutParams = snapView?.layoutParams
                // No snapped view may exist yet, for example before the first layout, so the
                // indicator is left as it is.
                if (layoutParams != null) {
                    // Guards the modulo below against division by zero.
                    if (adapter.items.size == 0) {
                        return
                    }

                    // Folds the adapter position back into the item range, so with 3 items,
                    // position 7 becomes 7 % 3 = 1.
                    val position = (layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition % adapter.items.size
                    binding.indicatorThumbnail.setCurrentItem(position)
                }
            }
        })
    }

    /**
     * Replaces the add-order button's inflated label.
     */
    fun setCtaButtonText(text: String) {
        binding.btAddOrder.setText(text)
    }
}
