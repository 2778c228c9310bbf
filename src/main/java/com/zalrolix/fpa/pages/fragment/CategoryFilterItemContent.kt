/*
 * Renders one entry of a lazy list of filter groups, where the caller passes the list index to the
 * invoke operator inside a LazyItemScope. The constructor fixes the shared filter data, click
 * callback, coroutine scope, list state, offset and chip renderer for every index. Each call reads
 * the group at that index and draws a clickable header whose chevron angle animates with the
 * expanded flag. The chips appear through FilterChipsLambda only while the group is expanded.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor values are shared by every index rendered through this instance, so one object
 * serves the whole list.
 */
class CategoryFilterItemContent(
    private val filterData: CategoryFilterViewData,
    private val onItemClick: (FilterIndicesType) -> Unit,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val offset: Float,
    val chipsItem: @Composable (Any, Any) -> Unit
) {

    // Renders one filter group of the list: a clickable header with a rotating
    // chevron and its expandable chips; hidden groups render nothing.
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be a valid position in filterList, or the lookup throws.
        val item = filterData.filterList[index]
        // A hidden group returns before anything is composed, so it gets no header, chips or
        // divider.
        if (item.hidden) {
            return
        }

        // The target is 90 degrees when expanded and 270 when collapsed, so toggling animates a
        // half turn rather than snapping.
        val rotateDegrees = animateFloatAsState(
            targetValue = if (item.expanded) 90F else 270F, label = "rotate arrow"
        )

        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onItemClick, item, scope, listState, index) {
                            CategoryFilterAction(
                                onItemClick,
                                item,
                                scope,
                                listState,
                                index
                            )
                        }
                    )
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.title,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Icon(
                    painter = painterResource(id = com.zalrolix.fpie.R.drawable.swb_ic_chevron_right_black_48dp),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .graphicsLayer { rotationZ = rotateDegrees.value },
                )
            }
            // The chips are composed only while the group is expanded, with an animated enter and
            // exit.
            AnimatedVisibility(visible = item.expanded) {
                FilterChipsLambda(item, offset, chipsItem)
            }
            // Every group except the last index gets a divider below it; with five groups, indices
            // 0 to 3 get one and index 4 does not.
            if (index != filterData.filterList.size - 1) {
                HorizontalDivider()
            }
        }
    }

}
