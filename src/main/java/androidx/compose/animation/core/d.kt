package androidx.compose.animation.core

import android.text.TextUtils

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SentimentPickerByCandidatesFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SentimentPickerFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.swbusiness.data.CategoryFilterOption

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.ArrayList

import org.json.JSONObject

/**
 * a selects the branch in invoke; what b to e hold depends on it, and wrong types throw
 * ClassCastException.
 */
class d(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val a: Int
) : () -> Any? {

    // 构造函数 1: TransitionAnimationState
    constructor(
        initialValue: Any?,
        state: androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState<*, *>,
        targetValue: Any?,
        animationSpec: androidx.compose.animation.core.InfiniteRepeatableSpec<*>
    ) : this(initialValue, targetValue, state, animationSpec, 0)

    override fun invoke(): Any? {
        return when (a) {
            0 -> {
                val animationSpec = e as InfiniteRepeatableSpec<Any?>
                val initialValue = b
                val targetValue = c
                val state = d as androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>

                // When both values are unchanged nothing is touched, so repeated calls with the
                // same pair do not restart the running animation.
                if (initialValue != state.a || targetValue != state.b) {
                    state.a = initialValue
                    state.b = targetValue
                    // 重启动画
                    state.f = TargetBasedAnimation(
                        animationSpec,
                        state.c,
                        initialValue,
                        targetValue,
                        null
                    )
                    // 这里需要访问 InfiniteTransition 的 internal 方法
                    androidx.compose.animation.core.InfiniteTransition.`_access$setRefreshChildNeeded`(state.`this$0`, true)
                    state.g = false
                    state.h = true
                }
                Unit
            }
            1 -> {
                // DatePickerState 日期选择
                val pickerState = b as DatePickerState
                val currentDate = d as Function1<LocalDate, *>
                val defaultDate = c as LocalDate
                val isOpen = e as MutableState<Boolean>

                val millis = pickerState.d()
                val selectedDate = if (millis != null) {
                    // Converted in UTC, not the device zone; for example 00:00 UTC read in a UTC-5
                    // zone would give the previous day.
                    Instant.ofEpochMilli(millis).atZone(ZoneId.of("UTC")).toLocalDate()
                        ?: defaultDate
                } else {
                    defaultDate
                }
                // The callback runs before the picker is closed, and receives defaultDate when
                // nothing is selected.
                currentDate(selectedDate)
                isOpen.value = false
                Unit
            }
            2 -> {
                // SentimentPickerByCandidatesFactory
                val slot = b as DynamicPngSlot
                val item = c as DynamicItem
                val factory = d as SentimentPickerByCandidatesFactory
                val items = e as ArrayList<SheetTextItem>

                // 找到当前选中候选项的 URL
                var selectFilter = ""
                // The first candidate whose name equals the slot value wins; with no match the
                // empty URL is sent.
                for (candidate in slot.candidates) {
                    if (TextUtils.equals(item.getSlotValue(slot.id), candidate.name)) {
                        selectFilter = candidate.url
                        break
                    }
                }

                // 更新 PCUView
                factory.fragment.pcuView?.setPngSlotUrl(slot.id, selectFilter)
                factory.fragment.refreshPcuView(factory.fragment.pcuView)

                // 填充 items
                items.clear()
                for (candidate in slot.candidates) {
                    val ext = JSONObject()
                    ext.put("png_slot_id", slot.id)
                    ext.put("url", candidate.url)
                    items.add(
                        SheetTextItem(
                            candidate.title,
                            candidate.name,
                            ext,
                            TextUtils.equals(candidate.name, item.getSlotValue(slot.id))
                        )
                    )
                }
                factory.dialog.adapter.setData(items)
                Unit
            }
            3 -> {
                // SentimentPickerFactory
                val layout = b as DynamicLayout
                val item = c as DynamicItem
                val factory = d as SentimentPickerFactory
                val items = e as ArrayList<SheetTextItem>

                // 更新预览背景图
                layout.findBackground(item.backgroundId)?.let { filter ->
                    factory.fragment.pcuView?.setBackgroundImage(filter.image)
                }

                // 填充 items
                items.clear()
                // Exactly one entry is added per background; it is marked selected only when its
                // id equals item.backgroundId.
                for (background in layout.backgrounds as ArrayList<DynamicBackground>) {
                    items.add(
                        SheetTextItem(
                            background.title,
                            background.backgroundId,
                            background.image,
                            TextUtils.equals(background.backgroundId, item.backgroundId)
                        )
                    )
                }
                factory.dialog.adapter.setData(items)
                Unit
            }
            else -> {
                // 关闭弹窗并以选中的区间更新筛选条件
                val onFilterChanged = b as (CategoryFilterOption) -> Unit
                val categoryOption = c as CategoryFilterOption
                val isShown = d as MutableState<Boolean>
                val priceRange = e as State<ClosedFloatingPointRange<Float>>

                // Closes the dialog before the callback runs, so the callback sees it already
                // hidden.
                isShown.value = false
                // toInt truncates toward zero, e.g. a range of 12.9 to 99.99 becomes minPrice 12
                // and maxPrice 99.
                val newOption = categoryOption.copy(
                    minPrice = priceRange.value.start.toInt(),
                    maxPrice = priceRange.value.endInclusive.toInt(),
                )
                onFilterChanged.invoke(newOption)
                Unit
            }
        }
    }
}
