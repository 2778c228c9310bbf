/*
 * Draws the reprint item picker in Compose from the ReprintViewModel owned by the hosting
 * activity, so the items it shows and the ids it selects are the ones the activity fills and
 * reads. The fragment's list shows a note and one ReprintItemRow per visible item. Taps change
 * selectedIds, and because that value and the item list are snapshot state, the rows recompose
 * without extra wiring. ReprintItemRow lays out a thumbnail, title, status text and a checkbox for
 * selectable items. ReprintItemsScreen is a plainer list over the same model whose taps add or
 * remove ids freely.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.compose.content
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.view.GlideImageWithLoading
import com.zalrolix.fpa.helper.ComposeSizeUtil.getPxFloat
import com.zalrolix.fpa.helper.ComposeSizeUtil.getPxInt
import com.zalrolix.helper.BaseCartUtil

class ReprintItemsFragment : Fragment() {
    /**
     * activityViewModels returns the activity's instance, the one ReprintItemsActivity fills in
     * onCreate and reads when Next is tapped.
     */
    private val viewModel: ReprintViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
            // Nothing is drawn while the list is empty; since it is a snapshot list, the UI
            // appears as soon as the activity adds the items.
            if (viewModel.visibleItems.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Text(
                        text = R.string.ITEMPICKER_NOTE.resToString(),
                        modifier = Modifier.padding(16.dp, end = 16.dp)
                    )

                    val lazyListState = rememberLazyListState()

                    LazyColumn(
                        modifier = Modifier.padding(16.dp).fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        state = lazyListState
                    ) {
                        // Keying rows by id keeps each row's remembered state with its item when
                        // the bitmap update replaces that item in the list.
                        items(
                            items = viewModel.visibleItems,
                            key = { it.id }
                        ) { data ->
                            val selected = viewModel.selectedIds.value.contains(data.id)
                            val enabled = data.selectable

                            ReprintItemRow(
                                data,
                                selected = selected,
                            ) {
                                // Items that cannot be reprinted do not take part in the selection.
                                if (!enabled) return@ReprintItemRow
                                val selectedIds = viewModel.selectedIds.value
                                // Tapping a selected item removes it only while other ids stay
                                // selected, and any other tap makes this item the only selection;
                                // for example {a, b} tapped on b gives {a}, {a} tapped on a stays
                                // {a}, and {a} tapped on c gives {c}.
                                if (selected && selectedIds.size > 1) {
                                    viewModel.selectedIds.value = selectedIds - data.id
                                } else {
                                    viewModel.selectedIds.value = setOf(data.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

@Composable
fun BookCover(bookCoverParams: BookCoverParams) {
    Box {
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ReprintItemRow(
    item: ReprintItem,
    selected: Boolean,
    callback: (ReprintItem) -> Unit = {}
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = 6.dp)
            .clickable {
                // The whole row and the checkbox below both call the same callback, so either tap
                // has the same effect.
                callback(item)
            }
    ) {
        // Measured width of the thumbnail area, used to scale the bitmap into it
        val contentSize = remember { mutableStateOf(0) }

        if (item.bookCoverParams != null) {
            //书籍封面
            Box(
                modifier = Modifier
                    .weight(0.345f)
                    .sizeIn(maxWidth = 120.dp, maxHeight = 120.dp)
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center,
            ) {
                BookCover(item.bookCoverParams)
            }
        } else {
            //其他类型
            Box(
                modifier = Modifier
                    .weight(0.345f)
                    .sizeIn(maxWidth = 120.dp, maxHeight = 120.dp)
                    .aspectRatio(1f)
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                    .onSizeChanged {
                        // The width reported here is the box after its start padding, in pixels.
                        contentSize.value = it.width
                    },
                contentAlignment = Alignment.Center
            ) {
                if (item.thumbnailBitmap != null) {
                    if (contentSize.value > 0) {
                        // The bitmap is placed in the rectangle that createGiftBoxPoint gives,
                        // scaled to the measured width, and sized and offset through getPxInt and
                        // getPxFloat rather than filling the box.
                        val scaledPoints = with(BaseCartUtil) { item.thumbnailBitmap.createGiftBoxPoint() }.getScaledPoints(contentSize.value.toFloat())
                        GlideImage(
                            item.thumbnailBitmap,
                            contentDescription = "",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .width(getPxInt(scaledPoints.getRectWidth()))
                                .height(getPxInt(scaledPoints.getRectHeight()))
                                .offset(
                                    x = getPxFloat(scaledPoints.left),
                                    y = getPxFloat(scaledPoints.top)
                                )

                        )
                    }

                } else if (item.thumbnail != null) {
                    GlideImageWithLoading(item.thumbnail, Modifier.fillMaxSize())

                } else {

                    // Shown when the item has neither a bitmap nor a thumbnail, which holds for
                    // every row until its bitmap arrives.
                    CircularProgressIndicator()
                }

                // The overlay is drawn over whichever thumbnail is shown; a null or zero resource
                // id means no overlay.
                if (item.overlayRes != null && item.overlayRes != 0) {
                    GlideImage(item.overlayRes, contentDescription = "", modifier = Modifier.fillMaxSize())
                }

            }
        }

        // The weights 0.345, 0.085, 0.46 and 0.11 sum to 1.0; when the checkbox is absent the
        // other three share the full width in the same ratios.
        Spacer(modifier = Modifier.weight(0.085f))

        Column(modifier = Modifier.weight(0.46f)) {
            Text(
                text = item.title ?: "",
                color = colorResource(id = R.color.mybook_nocount_color),
                fontSize = 17.sp
            )
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = item.desc ?: "",
                color = colorResource(id = R.color.clr_gray_book_status),
                fontSize = 13.sp
            )

        }

        // Rows that are not selectable get no checkbox, but a tap on the row still reaches the
        // callback, so the caller must check selectable.
        if (item.selectable) {
            val iconRes = if (selected) R.drawable.icon_check_square_bold else R.drawable.icon_square_bold
            IconButton(
                onClick = {
                    callback(item)
                },
                modifier = Modifier.weight(0.11f)
            ) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = ""
                )
            }
        }

    }
}

@Composable
fun ReprintItemsScreen(model: ReprintViewModel) {
    val items = model.visibleItems
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        items(items) { item ->

            Column(modifier = Modifier.fillMaxWidth()) {
                // Unlike the fragment's list, taps here toggle each id independently and can clear
                // the selection, and the selectable flag is not checked.
                val isSelected = model.selectedIds.value.contains(item.id)
                ReprintItemRow(
                    item,
                    isSelected,
                    remember(model) {
                        { it: ReprintItem ->
                            val id = it.id
                            if (model.selectedIds.value.contains(id)) {
                                model.selectedIds.value =
                                    model.selectedIds.value - id
                            } else {
                                model.selectedIds.value =
                                    model.selectedIds.value + id
                            }
                        }
                    }
                )

                HorizontalDivider()
            }
        }
    }
}
