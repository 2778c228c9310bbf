/*
 * Renders the items of a single-card category row: a text pill chosen from the list by index, and
 * a filter icon item whose clicks go straight to onFilterClick. A selected pill is filled green
 * with white text, and an unselected one is light gray with black text. A tap on a pill passes
 * that pill to onClick.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.categorys.CategoryPill
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState

@Composable
fun LazyItemScope.SingleCardTitleItem(
    pills: List<CategoryPill>,
    onClick: (CategoryPill) -> Unit,
    index: Int
) {
    // Indexes pills directly, so index must lie within the list or this throws.
    val pill = pills[index]
    val selected = pill.isSelected

    // The 8dp start padding is applied first, so it stays outside the colored background and the
    // touch target. The 12dp horizontal padding applied after clickable lies inside both.
    Box(
        modifier = Modifier
            .padding(start = 8.dp)
            .height(28.dp)
            .then(
                if (selected) {
                    // Each branch clips after drawing its background, so the ripple from the later
                    // clickable is bounded by the pill shape.
                    Modifier
                        .background(colorResource(R.color.green_56B983), RoundedCornerShape(100))
                        .clip(RoundedCornerShape(100))
                } else {
                    Modifier
                        .background(Color(0xFFF1F1F1), RoundedCornerShape(100))
                        .clip(RoundedCornerShape(100))
                }
            )
            .clickable { onClick.invoke(pill) }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = pill.categoryTitle,
            color = if (selected) Color.White else Color.Black,
            fontSize = 15.sp,
        )
    }
}

/**
 * The filter icon rendered as a lazy list item inside [SingleCardTitle].
 */
@Composable
internal fun LazyItemScope.CategoryFilterIconItem(
    loadingState: CategoryLoadingState,
    onFilterClick: () -> Unit
) {
    // The icon is enabled only once loading reaches AllComplete and dimmed in every other state.
    FilterIcon(
        modifier = Modifier.padding(start = 16.dp),
        selected = loadingState == CategoryLoadingState.AllComplete,
        onFilterIconClicked = onFilterClick
    )
}
