/*
 * Dispatches a two-argument call to one of seventeen bodies chosen by a, each using the single
 * captured object c and the integer b. Most kinds pass c, the Composer from p1 and b with bit 0
 * set to a composable-style call, ignoring p2. Kind 2 renders one pager page, kind 13 sizes a list
 * item view, and the fallback branch scrolls to a category tab and selects it. Every branch
 * returns Unit, and a wrong type in c, p1 or p2 throws ClassCastException.
 */
package androidx.compose.animation.core

import android.graphics.Point
import android.graphics.Rect
import android.view.View

import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderProvider
import androidx.compose.foundation.lazy.layout.MutableIntervalList
import androidx.compose.foundation.pager.PagerIntervalContent
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerScopeImpl
import androidx.compose.foundation.text.TextFieldCursorHandle
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.compose.DialogHost
import androidx.navigation.compose.DialogNavigator

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsPage
import com.alnoro.jallator.workflow.pages.home.tabs.TabItemUiState
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fpa.composeview.OverlayView
import com.zalrolix.fpa.pages.fragment.DesignerFragment
import com.zalrolix.fpa.pages.fragment.DetailInfoView
import com.zalrolix.fpa.pages.fragment.PDPDetailView
import com.zalrolix.mydeaslib.databinding.MdAdapterCategorySeriesPcuBinding
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.myorders.orderdetail.reprint.BookCover
import com.zalrolix.myorders.orderdetail.reprint.BookCoverParams
import com.zalrolix.myorders.orderdetail.reprint.ReprintItemsScreen
import com.zalrolix.myorders.orderdetail.reprint.ReprintViewModel
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicCategory
import com.zalrolix.screens.select.template.MDSelectTemplateFragment
import com.zalrolix.swbusiness.components.categories.views.CategoryScrollPromoBannerSlot
import com.zalrolix.tracklib.StorageBoxDesignFilterClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.DetailInfo
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.view.UCDSelectSentimentItem

import unnamed.OverlayInfoItem
import unnamed.PdpDetailData

/**
 * 万能调度器：一个类替代多个 Lambda。
 * 多数分支在重组时以新的标记重新调用对应的 Composable。
 *
 * @param captured 唯一的捕获变量
 * @param changedFlags 重组标记，或作为整数参数使用
 * @param kind 区分是哪个逻辑
 */
class c(captured: Any?, changedFlags: Int, kind: Int) : (Any?, Any?) -> Any? {

    /**
     * Branch selector: any value outside 0 to 15, negatives included, reaches the fallback branch.
     */
    @JvmField
    val a: Int = kind

    @JvmField
    val c: Any? = captured

    /**
     * Its meaning depends on the branch. It holds changed flags for the composable-style kinds, a
     * page index for kind 2, a pixel margin for kind 13 and a centering width for the fallback.
     */
    @JvmField
    val b: Int = changedFlags

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (a) {
            0 -> {
                val transition = c as InfiniteTransition
                // updateChangedFlags(b or 1) passes the stored flags with bit 0 set. Every
                // composable-style branch below repeats this pattern and ignores p2.
                transition.a(p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            1 -> {
                val factory = c as Function3<Any?, Composer, Int, Unit>
                LazySaveableStateHolderProvider(factory, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            2 -> {
                // PagerLazyLayoutItemProvider.Item 内部的 lambda
                val pager = c as PagerLazyLayoutItemProvider
                val composer = p1 as Composer
                val changed = p2 as Int
                // Here p2 is the caller's changed value. The composer's A call gets its bit 0 and
                // whether its low two bits differ from 2; when A returns false, only composer.k()
                // runs.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (isTraceInProgress()) {
                        traceEventStart(1142237095, changed, -1, "androidx.compose.foundation.pager.PagerLazyLayoutItemProvider.Item.<anonymous> (LazyLayoutPager.kt:210)")
                    }
                    // Here b is the page index. The interval found for b supplies a, and the local
                    // index is b minus a, so b = 7 with a = 5 renders item 2 of that interval's
                    // content. The content is called with changed flags 0.
                    val interval = (pager.b.e() as MutableIntervalList<*>).b(b)
                    val localIntervalIndex = b - interval.a
                    (interval.c as PagerIntervalContent).b.invoke(PagerScopeImpl, localIntervalIndex, composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
                return Unit
            }
            3 -> {
                val manager = c as TextFieldSelectionManager
                TextFieldCursorHandle(manager, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            4 -> {
                val linkScope = c as TextLinkScope
                linkScope.a(p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            5 -> {
                val navigator = c as DialogNavigator
                DialogHost(navigator, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            6 -> {
                val state = c as TabItemUiState
                HomeTabsPage(state, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            7 -> {
                val item = c as OverlayInfoItem
                OverlayView(item, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            8 -> {
                // DesignerFragment 中的 PetPortraitDesignView
                val fragment = c as DesignerFragment
                fragment.PetPortraitDesignView(p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            9 -> {
                // PDPFragment 中的 DetailInfoView
                val detailInfo = c as DetailInfo
                DetailInfoView(detailInfo, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            10 -> {
                // PDPFragment 中的 PDPDetailView
                val detailData = c as PdpDetailData
                PDPDetailView(detailData, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            11 -> {
                // ReprintItemsFragment 中的 BookCover
                val params = c as BookCoverParams
                BookCover(params, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            12 -> {
                // ReprintItemsFragment 中的 ReprintItemsScreen
                val viewModel = c as ReprintViewModel
                ReprintItemsScreen(viewModel, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            13 -> {
                // RecyclerView item 宽度配置：屏幕宽度 / 2.8 减去边距
                val binding = c as MdAdapterCategorySeriesPcuBinding
                val holder = p1 as MTBindingViewHolder
                val itemView = holder.itemView
                val layoutParams = itemView.layoutParams
                // The width is screen width divided by 2.8, minus b, computed as a Double and
                // truncated. A 1080 px screen with b = 40 gives 385.71 - 40, so 345.
                layoutParams.width = (DeviceUtil.getScreenWidth(binding.contentView.context).toFloat() / 2.8 - b).toInt()
                // Assigning layoutParams back makes the view request a layout; changing the width
                // field alone would not.
                itemView.layoutParams = layoutParams
                return Unit
            }
            14 -> {
                // CategoryView 中的 CategoryScrollPromoBannerSlot
                val view = c as View
                CategoryScrollPromoBannerSlot(view, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            15 -> {
                // UCDSelectSentimentView 中的 UCDSelectSentimentItem
                val option = c as UCDSelectLayoutItem.UCDSentimentOption
                UCDSelectSentimentItem(option, p1 as Composer, updateChangedFlags(b or 1))
                return Unit
            }
            else -> {
                // MDSelectTemplateFragment 中点击分类项：将其滚动到居中并切换分类
                val fragment = c as MDSelectTemplateFragment
                // In this branch p1 is the clicked position and p2 is that tab's child view.
                val position = (p1 as Int)
                val child = p2 as View
                val rect = Rect().apply {
                    // rect receives the child's visible bounds in categoryTabs' coordinates; the
                    // Point offset is discarded.
                    fragment.binding.categoryTabs.getChildVisibleRect(child, this, Point())
                }
                // Centers the child within a width of b. With b = 1000, a 200 px child at left 700
                // scrolls by 700 - 400 = 300 and ends at 400..600. Odd differences round toward
                // zero.
                val newX = rect.left - (b - child.width) / 2
                fragment.binding.categoryTabs.smoothScrollBy(newX, 0)
                fragment.showCategory(position)
                // The event is sent only for storage box products. position must be a valid index
                // into categoryList, or this throws.
                if (MyDealsSDKManager.isStorageBoxType(MDUpsellManager.getInstance().currentProduct)) {
                    val categoryName = (fragment.categoryList[position] as DynamicCategory).name
                    val event = StorageBoxDesignFilterClickedEvent()
                    event.filterName = categoryName
                    TrackEventManager.dispatch(event)
                }
                return Unit
            }
        }
    }
}
