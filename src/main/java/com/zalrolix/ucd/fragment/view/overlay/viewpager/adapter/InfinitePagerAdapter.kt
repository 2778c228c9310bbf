/*
 * Pager adapter that builds one WrappingPaperPreview per OverlayInfo in items, sized to the screen
 * width, for InfiniteViewPager. In infinite mode it reports two extra pages, and instantiateItem
 * maps each pager index back to an item index so the first page repeats the last item and the
 * final page repeats the first. Callers fill items and title, then notify the adapter.
 */
package com.zalrolix.ucd.fragment.view.overlay.viewpager.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.ucd.model.categorys.OverlayInfo
import kotlinx.coroutines.CoroutineScope

class InfinitePagerAdapter(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val infinite: Boolean): PagerAdapter() {

    private val type = WrappingPaperType.Upselling
    val items = arrayListOf<OverlayInfo>()
    var title: String? = null

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Holds because instantiateItem returns the added view itself as the page key.
        return view === obj
    }

    override fun getItemPosition(obj: Any): Int {
        // Makes every existing page be destroyed and rebuilt on each data set change.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return if (infinite){
            // An empty list gives no pages at all rather than two lone placeholders.
            if (items.size == 0){
                0
            } else {
                2 + items.size
            }
        } else {
            items.size
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val p = position % items.size
        return super.getPageTitle(p)
    }

    override fun instantiateItem(container: ViewGroup, index: Int): Any {
        val wrappingView = WrappingPaperPreview(context, type, coroutineScope).apply {
            container.addView(this)
        }
        // With 3 items: index 0 shows item 2, index 4 shows item 0, indexes 1 to 3 show items 0 to
        // 2.
        val position = if (infinite){
            if (index == 0){
                items.size - 1
            } else if (index == items.size + 1){
                0
            } else {
                index - 1
            }
        } else {
            index
        }

        val overlayInfo = items[position]
        val targetWidth = DeviceUtil.getScreenWidth(context)
        // Keeps the aspect ratio at full screen width, e.g. 600x300 on a 1080 px screen gives 300
        // * 1080 / 600 = 540 with integer division; a zero width is treated as 1.
        val scaledHeight = overlayInfo.height * targetWidth / (if (overlayInfo.width == 0) 1 else overlayInfo.width)

        wrappingView.addOverlayView(targetWidth, scaledHeight, title, overlayInfo)
        return wrappingView
    }

    override fun destroyItem(container: ViewGroup, index: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
