/*
 * Applies one kind of update to a SerialPcuDetailFragment's views, chosen by the action code fixed
 * at construction. invoke casts its Any? argument to the type that code expects. Action 0 animates
 * the HTML section open or closed. Actions 1 and 4 render HTML, 2 and 3 set the title, and 6 and 7
 * set the subtitle and description. Action 8 and the default branch fill the sample pager, and 5
 * reacts to page errors. Being a (Any?) -> Unit, the class also passes new instances of itself as
 * callbacks for actions 9 and the default.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import androidx.core.animation.doOnEnd
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.lang.ignoreNewLine
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.resourceToString
import com.zalrolix.utils.toVisibility

/**
 * Any action outside 0 to 9 falls to the category-item branch.
 */
class SeriesPcuDetailUpdater(
    private val fragment: SerialPcuDetailFragment,
    private val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (action) {
            0 -> {
                // A value of the wrong type throws ClassCastException here, as with the cast in
                // every other branch.
                val isExpanded = it as Boolean
                // On expand, the text is made visible first so its fade from alpha 0 to 1 can be
                // seen. Meanwhile the arrow turns from 0 to 180 degrees over 400 ms.
                if (isExpanded) {
                    fragment.binding.tvHtml.isVisible = true
                    val objectAnimator = ObjectAnimator.ofFloat(
                        fragment.binding.ivExpand, "rotation", 0f, 180f
                    )
                    objectAnimator.duration = 400
                    objectAnimator.start()
                    val objectAnimator2 = ObjectAnimator.ofFloat(
                        fragment.binding.tvHtml, "alpha", 0f, 1f
                    )
                    objectAnimator2.duration = 200
                    objectAnimator2.start()
                    // The scroll is posted to the current thread's Looper so it runs after the
                    // visibility change has been laid out. That way getBottom reflects the newly
                    // shown text.
                    Handler().post {
                        fragment.run {
                            binding.scrollView.smoothScrollTo(
                                binding.scrollView.getScrollX(),
                                binding.scrollView.getBottom()
                            )
                        }
                    }
                } else {
                    // Collapsing reverses the rotation from 180 back to 0 degrees.
                    val objectAnimator = ObjectAnimator.ofFloat(
                        fragment.binding.ivExpand, "rotation", 180f, 0f
                    )
                    objectAnimator.duration = 400
                    objectAnimator.start()

                    val objectAnimator2: ObjectAnimator = ObjectAnimator.ofFloat(
                        fragment.binding.tvHtml, "alpha", 1f,
                        0f
                    )
                    objectAnimator2.duration = 200
                    objectAnimator2.start()
                    // The text is hidden only when the 200 ms fade ends. Hiding it earlier would
                    // cut the fade off.
                    objectAnimator2.doOnEnd {
                        fragment.run {
                            binding.tvHtml.isVisible = false
                        }
                    }
                }
            }
            1 -> {
                val html = it as String
                val htmlData: CharSequence = fragment.formatHtml(html)
                fragment.binding.tvHtml.text = htmlData

            }
            2 -> {
                val title = it as String
                fragment.binding.tvTitle.text = title
            }
            3 -> {
                val text = it as String
                fragment.binding.tvTitle.text = text
            }
            4 -> {
                val html = it as String
                val htmlData: CharSequence = fragment.formatHtml(html)
                fragment.binding.tvHtml.text = htmlData
            }
            5 -> {
                // Only PageState.Error is handled and other states are ignored. The host activity
                // must be an MDUpsellTemplateActivity or the cast throws.
                when (it) {
                    is PageState.Error -> {
                        val activity = fragment.requireActivity() as MDUpsellTemplateActivity
                        activity.showSeriesPcuList()
                    }
                }
            }
            6 -> {
                fragment.binding.tvSubtitle.text = (it as String?).ignoreNewLine()
            }
            7 -> {
                fragment.binding.tvDescription.text = it as String?
            }
            8 -> {
                // The list replaces the sample adapter's items before the indicator is rebound to
                // the pager. The indicator gets (items.size > 1).toVisibility(false), so 1 item
                // gives false.
                val items = it as MutableList<SeriesPcuDetailSampleItem>
                val adapter = fragment.sampleAdapter
                adapter.items = items

                fragment.binding.indicator.setViewPager(fragment.binding.viewPager)
                fragment.binding.indicator.visibility = (items.size > 1).toVisibility(false)
            }
            9 -> {
                (it as String?).notNullOrEmpty(SeriesPcuDetailUpdater(fragment, 4))
            }
            else -> {
                // A null item means no category is chosen, and the reset branch below runs
                // instead.
                val item = it as SeriesPcuCategoryItem?
                if (item != null) {
                    val adapter = fragment.sampleAdapter
                    val array = ArrayList<SeriesPcuDetailSampleItem>()
                    // Each extraChildren string becomes one sample item. A null list leaves the
                    // adapter with no items.
                    item.extraChildren?.forEach {
                        array.add(SeriesPcuDetailSampleItem(it))
                    }
                    adapter.items = array
                    // With two or more samples, the indicator is rebound and both the pager and
                    // the indicator go back to page 0, so a new item does not open on the previous
                    // item's page. With 0 or 1 sample, the indicator becomes INVISIBLE and keeps
                    // its space in the layout.
                    if (adapter.items.size > 1) {
                        fragment.binding.indicator.isVisible = true
                        val indicator = fragment.binding.indicator
                        indicator.setViewPager(fragment.binding.viewPager)
                        val viewPager = indicator.viewPager
                            ?: throw IllegalStateException("ViewPager has not been bound.")
                        viewPager.setCurrentItem(0, false)
                        indicator.currentPage = 0
                        indicator.invalidate()
                    } else {
                        fragment.binding.indicator.visibility = View.INVISIBLE
                    }
                    // parentKey goes to an action-1 updater for HTML rendering. categoryName is
                    // written into the title through a receiver lambda.
                    item.parentKey.notNullOrEmpty(SeriesPcuDetailUpdater(fragment, 1))
                    item.categoryName.notNullOrEmpty {
                        fragment.binding.tvTitle.text = this
                    }
                    // Selected items
                    if (item.parent == fragment.viewModel.selectedItem) {
                        // The category row is found by its tag, item.parent. If no row carries
                        // that tag, nothing more happens.
                        val view: SeriesPcuCategoryView? =
                            fragment.binding.container.findViewWithTag(item.parent)
                        if (view != null) {
                            val recyclerView = view.recyclerView
                            val subItems = view.data.children
                            // indexOf gives -1 when item is not among the row's children. The
                            // click is replayed only when the index differs from the row's
                            // selectedPosition, so an option already recorded as selected is not
                            // clicked again.
                            val index = subItems.indexOf(item)
                            if (index != view.selectedPosition) {
                                recyclerView.scrollToPosition(index)
                                // The click is posted so the scroll can be laid out first. If no
                                // view holder exists at index, the safe calls skip the click.
                                recyclerView.post {
                                    view.recyclerView.findViewHolderForAdapterPosition(index)
                                        ?.itemView?.performClick()
                                }
                            }
                        }
                    }

                } else {
                    // Reset item UI here
                    val vpSamples = fragment.binding.viewPager
                    // The reset shows the pager and indicator, hides the empty view and puts the
                    // default title text from resources back.
                    vpSamples.isVisible = true
                    val indicator = fragment.binding.indicator
                    indicator.isVisible = true

                    val emptyView = fragment.binding.emptyView
                    emptyView.isVisible = false

                    val tvTitle = fragment.binding.tvTitle
                    tvTitle.text = R.string.TXT_ADD_FREE_PHOTO.resourceToString()
                }
            }
        }
    }
}
