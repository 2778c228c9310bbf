/*
 * Builds the body of a bottom sheet for editing one aspect of a design, and picks a panel by the
 * kind of edit requested. The caller builds the class with the sheet height, the current selection
 * held in a MutableState, and the design data, then calls the instance as a composable. Panels
 * read from the UCDFullData. The wall art panel also writes the chosen value into the shared
 * state. The Done button reports that state through onCloseClick, while the close icon reports
 * null. Because the panel is chosen by enum ordinal, the order of the EditSelectType constants
 * decides which panel appears.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.PosterSizeGuideView
import com.zalrolix.fpa.composeview.WallOptionItemView
import com.zalrolix.fpa.viewmodel.WallArtOptionViewModel
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.mduucd.OptionItem

/**
 * The shared selectedValue state is both read by the panels and handed back on Done, so a caller
 * holding the same MutableState sees each change made in the sheet and also gets the final value
 * from the callback.
 */
class DesignSheetContent(private val sheetHeight:Float,
                         private val onCloseClick: (String?) -> Unit,
                         private val selectType: EditSelectType,
                         private val selectedValue: MutableState<String>,
                         private val posterSizeName: String?,
                         private val ucdFullData: UCDFullData,
                         private val onItemSelected: (OptionItem?) -> Unit) {

    /**
     * Declared as operator invoke so an instance is rendered by calling it directly, for example
     * DesignSheetContent(...)() inside another composable.
     */
    @Composable
    operator fun invoke() {

        // Children of this Box are layered in declaration order, so the panel column, declared
        // last, is drawn above the close icon and Done button wherever they overlap.
        Box(modifier = Modifier
            .height(sheetHeight.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)) // 应用圆角
            .background(Color.White)) {

            Icon( imageVector = Icons.Filled.Close, contentDescription = "", modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(FPAThemeConst.sizeTheme.paddingLarge)
                .clickable {
                    // Null tells the caller the sheet was dismissed without confirming a value,
                    // unlike the Done button, which passes the current selection.
                    onCloseClick(null)
                }, tint = colorResource(
                id = R.color.primary_color))

            // Every edit type except Orientation gets a Done button; the orientation panel has no
            // confirm step of its own here.
            if (selectType != EditSelectType.Orientation){
                CommonButton(text = stringResource(id = R.string.TXT_DONE), modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = FPAThemeConst.sizeTheme.paddingLarge), onClick = {
                    onCloseClick(selectedValue.value)
                })
            }

            // Branches on the enum's declaration position, not its name, so reordering or
            // inserting EditSelectType constants changes which panel each type shows; the labels
            // below give the order 0 poster size through 4 wall art options.
            when (selectType.ordinal) {
                // poster size
                0 -> {
                    Column(modifier = Modifier
                        .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ){
                        Text(stringResource(id = R.string.Poster_Size), fontSize = 15.sp, fontWeight = FontWeight.Bold, color = colorResource(id = R.color.primary_color), modifier = Modifier.padding(vertical = 20.dp))
                        // The size guide needs a poster size name; orientationId is null when
                        // there are no configurations or no current orientation, and it is passed
                        // on as is.
                        if (posterSizeName != null) {
                            val orientationId = ucdFullData.ucdConfigurations?.getCurrentOrientation()?.id
                            PosterSizeGuideView(posterSizeName, orientationId, Modifier.fillMaxWidth().aspectRatio(1.5258f)) {}
                        }
                        LazyVerticalGrid(GridCells.Fixed(4),
                            horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)) {
                        }
                        // The 74 dp gap is added only together with the guide, so a sheet without
                        // a size name gets no extra space at the bottom.
                        if (posterSizeName != null) {
                            Spacer(modifier = Modifier.height(74.dp))
                        }
                    }
                }
                // orientation
                1 -> {
                    Column(modifier = Modifier
                        .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ){
                        Text(stringResource(id = R.string.Orientation), fontSize = 15.sp, color = colorResource(id = R.color.primary_color), modifier = Modifier.padding(vertical = 20.dp))
                        LazyVerticalGrid(GridCells.Fixed(4),
                            horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)) {

                        }
                    }

                }
                // options, one column per raster object, at most four
                2 -> {
                    Column(modifier = Modifier
                        .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ){
                        Text(stringResource(id = R.string.options), fontSize = 15.sp, fontWeight = FontWeight.Bold, color = colorResource(id = R.color.primary_color), modifier = Modifier.padding(vertical = 20.dp))
                        val rasterList = getRasterList(ucdFullData.ucdTemplate)
                        // The column count is the raster count clamped to 1..4, since
                        // GridCells.Fixed needs a positive count: a null list gives 1, an empty
                        // list gives 1, 2 rasters give 2 and 7 rasters give 4. The 100 dp bottom
                        // padding keeps the grid clear of the Done button aligned at the bottom.
                        LazyVerticalGrid(GridCells.Fixed(minOf(4, rasterList?.size?.coerceAtLeast(1) ?: 1)),
                            modifier = Modifier.padding(bottom = 100.dp),
                            verticalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall),
                            horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)) {
                        }
                    }
                }
                // background color
                3 -> {

                    Column(modifier = Modifier
                        .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ){
                        Text(stringResource(id = R.string.Background_Color), fontSize = 15.sp, fontWeight = FontWeight.Bold, color = colorResource(id = R.color.primary_color), modifier = Modifier.padding(vertical = 20.dp))
                        LazyVerticalGrid(GridCells.Fixed(4),
                            verticalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall),
                            horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)) {
                        }
                    }
                }
                // wall art options
                4 -> {
                    // The current lifecycle owner must also be a ViewModelStoreOwner. The
                    // ViewModel comes from that owner's store, so it survives recomposition and is
                    // the same instance that other code gets from that owner.
                    val viewModel: WallArtOptionViewModel = viewModel(viewModelStoreOwner = LocalLifecycleOwner.current as ViewModelStoreOwner)

                    Column(modifier = Modifier
                        .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ){
                        Text(stringResource(id = R.string.wall_art_options), fontSize = 15.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(vertical = 20.dp))
                        // overlays matching the orientation of the customer config
                        val ucdConfigurations = ucdFullData.ucdConfigurations
                        // orientation is null when the configurations, customer config or options
                        // are absent.
                        val orientation = ucdConfigurations?.customerConfig?.options?.orientation
                        // Keeps only overlays whose orientation equals the customer's. With a null
                        // orientation, only overlays whose orientation is also null match. Missing
                        // configurations give an empty list, so the row shows nothing.
                        val overlays = ucdConfigurations?.extraOverlays?.filter { it.orientation == orientation } ?: emptyList()
                        // IntrinsicSize.Min sets the row height to the largest minimum intrinsic
                        // height among its children. The remembered scroll state lets overlays
                        // wider than the screen scroll sideways and keeps the scroll position
                        // across recompositions.
                        Row(modifier = Modifier
                            .height(IntrinsicSize.Min)
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            for (detail in overlays) {
                                // Each item gets the current selection to compare against and
                                // writes its pick back into the shared state. That write
                                // recomposes the row, and it is the value Done later passes to
                                // onCloseClick.
                                WallOptionItemView(detail, selectedValue.value) { selectedValue.value = it }
                            }
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }

        }

    }

}
