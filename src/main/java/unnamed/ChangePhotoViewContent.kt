/*
 * Builds a private composable card that shows product top picks in a horizontally scrolling row
 * under a heading, with a second label below. AIToolCard supplies the card shell and gets the
 * title, onMoreCustomPicksSelected as its action, and a black down-arrow icon; the three values it
 * passes to its content are ignored. The row width is measured first. The product list, the
 * derived item width, the selection callback and the per-product slot then go to rowItems, which
 * fills the row.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.data.ProductItem

@Composable
private fun ChangePhotoView(
    title: String,
    topPicks: List<ProductItem>,
    onTopPickSelected: (ProductItem, Int) -> Unit,
    onMoreCustomPicksSelected: () -> Unit,
    topPickItem: @Composable (ProductItem) -> Unit,
) {

    AIToolCard(
        title = title,
        onAction = onMoreCustomPicksSelected,
        actionIcon = { ArrowIcon(painterResource(R.drawable.baseline_keyboard_arrow_down_24), tint = Color.Black) }
    ) { _, _, _ ->
        AnimatedVisibility(
            visible = true,
            enter = expandVertically(),
            exit = shrinkVertically(),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {

                // The 10dp horizontal inset lines this heading up with the padded row below.
                Text(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
                    text = stringResource(R.string.ai_card_top_picks),
                    color = Color(0xff1b79eb),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.sp
                )

                // The padding sits on this box's own modifier, so maxWidth inside it is the width
                // left after 20dp is taken off.
                BoxWithConstraints(
                    modifier = Modifier.padding(horizontal = 10.dp)
                ) {
                    // Each card takes 65% of the available width so that the next card shows at
                    // the edge. With 360dp available, a card is 234dp wide, and after the 12dp gap
                    // about 114dp of the next card is visible.
                    val itemWidth = this.maxWidth * 0.65f

                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 10.dp,
                                bottom = 15.dp
                            ),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // If topPicks is empty, the row gets no items, but the heading and the
                        // label below still show.
                        rowItems(topPicks, itemWidth, onTopPickSelected, topPickItem)
                    }
                }


                // White backdrop across the full card width behind the closing label, which
                // repeats the white on its own padded area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .background(Color.White),
                        text = stringResource(R.string.ai_card_more_custom_picks),
                        color = Color(0xff5e524d),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.5.sp
                    )
                }

            }
        }
    }


}
