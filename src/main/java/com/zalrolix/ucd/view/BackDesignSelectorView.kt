/*
 * Draws a titled, horizontally scrolling row of selectable back-design chips with Jetpack Compose.
 * BackDesignSelectorView shows the title and then one ChooseDesignItem per list entry, wrapping
 * the caller's onClick so each chip reports its own BackDesignItem. The chip's look comes only
 * from the item's isChecked flag and neither function keeps any selection state. A tap changes the
 * highlight only when the caller recomposes with a list whose flags are updated.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize

/**
 * Parameters with no default come after modifier and title, so callers pass items and onClick by
 * name. The default title is looked up again on each call that omits it.
 */
@Composable
fun BackDesignSelectorView(
    modifier: Modifier = Modifier,
    title: String = FPLocalize.getString(R.string.ucd_back_design),
    items: List<BackDesignItem>,
    onClick: (BackDesignItem) -> Unit,
) {
    // An empty list renders nothing at all, not even the title or the outer padding.
    if (items.isEmpty()) return
    // remember keeps the loaded Typeface across recompositions, so the asset file is read once
    // while this call stays in composition.
    val typeface = remember {
        Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf")
    }
    val titleFont = FontFamily(typeface)

    Column(
        modifier = modifier.padding(start = 16.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(fontFamily = titleFont),
        )

        // The row fills the available width, and chips that don't fit scroll sideways instead of
        // wrapping.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            items.forEach {
                // The 12dp end padding spaces the chips apart and also follows the last chip.
                ChooseDesignItem(
                    modifier = Modifier
                        .padding(end = 12.dp),
                    item = it,
                    onClick = { onClick(it) },
                )
            }
        }

    }
}

@Composable
fun ChooseDesignItem(
    modifier: Modifier = Modifier,
    item: BackDesignItem,
    onClick: () -> Unit,
) {
    val typeface = remember {
        Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/sourcesanspro_regular.otf")
    }
    val font = FontFamily(typeface)

    // A checked chip gets a 1dp theme-colored border with 4dp corners and no fill. An unchecked
    // chip gets a light grey fill clipped to the same corners. The whole 40dp-high box stays
    // clickable in both cases.
    Box(
        modifier = modifier
            .height(40.dp)
            .clickable(onClick = onClick)
            .then(
                if (item.isChecked) {
                    Modifier
                        .border(1.dp, colorResource(id = R.color.ucd_theme), RoundedCornerShape(4.dp))
                } else {
                    Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color.fromHex("F5F5F5"))
                }
            )
            .clip(RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // align(Center) overrides the box's TopStart alignment for the label. The label is bold
        // when checked and semibold otherwise.
        Text(
            text = item.name,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = if (item.isChecked) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = TextStyle(fontFamily = font),
        )
    }
}
