/*
 * Draws one category pill in a lazy row, picked from the list by index. A selected pill is filled
 * with the primary color and has white text, while an unselected one has a gray outline and gray
 * text. Tapping anywhere in the pill passes that pill to onClick.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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

@Composable
fun LazyItemScope.NormalCategoryTitleItem(
    pills: List<CategoryPill>,
    onClick: (CategoryPill) -> Unit,
    index: Int
) {
    // Throws if index is outside pills, so the caller must pass an index from this same list.
    val pill = pills[index]
    val selected = pill.isSelected

    // The background or border is drawn before clip and clickable, and the padding comes last, so
    // the 12dp inset sits inside the clipped, tappable pill.
    Box(
        modifier = Modifier
            .height(28.dp)
            .then(
                if (selected) {
                    Modifier.background(
                        colorResource(R.color.colorPrimary),
                        RoundedCornerShape(100)
                    )
                } else {
                    // RoundedCornerShape(100) sets the corner size as a percent, so at 28dp height
                    // the pill has fully round ends.
                    Modifier.border(
                        1.dp,
                        colorResource(R.color.pc_gray_cccccc),
                        RoundedCornerShape(100)
                    )
                }
            )
            .clip(RoundedCornerShape(100))
            .clickable { onClick.invoke(pill) }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = pill.categoryTitle,
            color = if (selected) Color.White else colorResource(R.color.pc_gray_cccccc),
            fontSize = 13.sp,
        )
    }
}
