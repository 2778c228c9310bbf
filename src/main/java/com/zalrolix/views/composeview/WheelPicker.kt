/*
 * Draws a looping vertical picker. A VerticalPager with an effectively endless page count wraps
 * onto the items by modulo and starts near its middle so it can scroll either way. It reports the
 * item on the current page through onSelectionChanged, while two gray dividers bracket the centre
 * slot.
 */
package com.zalrolix.views.composeview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.absoluteValue

@Composable
@JvmName("WheelPicker__b7W0Lw")
fun <T> WheelPicker(
    items: List<T>,
    modifier: Modifier = Modifier,
    visibleCount: Int = 5,
    itemHeight: Dp = 40.dp,
    initialIndex: Int = 0,
    onSelectionChanged: (T) -> Unit,
    content: @Composable (item: T, isSelected: Boolean) -> Unit
) {
    // An empty list draws nothing and never calls back. The early return also keeps coerceIn and
    // the modulo below from seeing n = 0.
    if (items.isEmpty()) return
    val n = items.size
    val base = Int.MAX_VALUE / 2
    // Rounds the middle page down to a multiple of n and adds the clamped start index, so
    // startPage % n equals that index. With n = 5, 1073741823 drops 3 to 1073741820, and
    // initialIndex 2 gives 1073741822, whose remainder is 2.
    val startPage = base - (base % n) + initialIndex.coerceIn(0, n - 1)
    val pagerState = rememberPagerState(initialPage = startPage, pageCount = { Int.MAX_VALUE })

    // 选中页变化时回调真实选中值
    LaunchedEffect(pagerState) {
        // snapshotFlow emits when collection starts and after each page change, so the first
        // callback reports the initial item.
        snapshotFlow { pagerState.currentPage }.collect { page -> onSelectionChanged(items[page % items.size]) }
    }

    Box(
        modifier = modifier
            .height(itemHeight * visibleCount)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // 上下分割线
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .offset(y = -itemHeight / 2),
            color = Color.Gray
        )

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .offset(y = itemHeight / 2),
            color = Color.Gray
        )

        VerticalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = itemHeight * (visibleCount / 2)),
            pageSize = PageSize.Fixed(itemHeight)
        ) { page ->
            val index = page % n
            val distance = pagerState.getOffsetDistanceInPages(page).absoluteValue
            // A page counts as selected while it lies within 0.2 page heights of the snap
            // position.
            val isSelected = distance < 0.2f
            Box(Modifier.height(itemHeight).fillMaxWidth(), contentAlignment = Alignment.Center) {
                content(items[index], isSelected)
            }
        }
    }
}
