/*
 * Draws a fixed-height sheet with rounded top corners, a close icon, a done button, a bold title
 * and a four-column grid, as a Compose content lambda that gets its Composer as the first
 * argument. The close action, the done action, a text size coordinator and the grid content are
 * each kept in the composer's remembered slots and rebuilt only when their keys change or the slot
 * is still empty. Remembered slots are read by position, so these remember steps must keep their
 * order on every composition. The grid content is built from the view model, attribute, selected
 * options, items, the shared selection state and the coordinator.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.local.fragment.FragmentLambda
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.pelvobex.lib.network.responses.product.ProductAttribute

class DesignSheetLambda(
    private val height: Float,
    private val onClose: Function2<Any?, Any?, Any?>,
    private val attribute: ProductAttribute?,
    private val selectionState: MutableState<*>,
    private val title: String,
    private val configuration: Configuration,
    private val viewModel: UucdViewModel,
    private val selectedOptions: Map<*, *>,
    private val items: List<*>
) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument must be the Composer, or the cast throws; the second argument is not
     * read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any = run {
        val composer = p1 as Composer
        val sizeTheme = FPAThemeConst.sizeTheme
        // The height is taken as dp, so a height of 300f gives a 300.dp sheet.
        Box(
            Modifier.height(Dp(height)).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(Color.g),
            Alignment.Companion.a,
            false
        ) {
            // On first composition the slot holds Composer.Empty, so the close action is always
            // built once, then reused until onClose changes.
            val closeChanged = composer.changed(onClose)
            var closeAction = composer.rememberedValue()
            if (closeChanged || closeAction == Composer.Empty) {
                closeAction = SheetCallbackAction(1, onClose)
                composer.updateRememberedValue(closeAction)
            }
            Icon(
                Icons.Filled.Close,
                "",
                Modifier.align(Alignment.Companion.c).padding(sizeTheme.paddingLarge)
                    .clickable(onClick = closeAction as Function0<Unit>),
                colorResource(R.color.primary_color, composer, 0),
                composer, 48, 0
            )
            val string = stringResource(R.string.TXT_DONE, composer, 0)
            val modifier = Modifier.align(Alignment.Companion.h).padding(
                bottom = sizeTheme.paddingLarge
            )
            // Using or rather than || evaluates both changed calls, so each key is recorded in its
            // slot every time. selectionState is not a key, so the cached action keeps the state
            // object it was built with until onClose or attribute changes.
            val doneChanged = composer.changed(onClose) or composer.changedInstance(attribute)
            var rememberedValue = composer.rememberedValue()
            if (doneChanged || rememberedValue == Composer.Empty) {
                rememberedValue = SheetDoneAction(onClose, attribute, selectionState)
                composer.updateRememberedValue(rememberedValue)
            }

            // The done button runs the remembered done action, not onClose directly.
            CommonButton(string, modifier, false, null, null, rememberedValue as Function0<Unit>, composer, 0, 28)
            Column(
                Modifier.padding(horizontal = sizeTheme.paddingLarge),
                Arrangement.c,
                Alignment.Companion.m
            ) {
                // The title is 15.sp and bold, with 20.dp of space above and below.
                Text(
                    title, Modifier.padding(vertical = 20.dp),
                    colorResource(R.color.primary_color, composer, 0),
                    null,
                    15.sp, null,
                    FontWeight.Bold, null,
                    0L, null, null,
                    0L, 0, false,
                    0, 0, null, null,
                    composer, 1597488, 0, 262056
                )
                // A new attribute name or a new Configuration, such as after rotation, replaces
                // the coordinator, which is built with 16.sp and 8.sp.
                val coordinatorChanged = composer.changed(attribute?.name) or composer.changed(configuration)
                var coordinator = composer.rememberedValue()
                if (coordinatorChanged || coordinator == Composer.Empty) {
                    coordinator = TextSizeCoordinator(16.sp, 8.sp)
                    composer.updateRememberedValue(coordinator)
                }
                val paddingSmall = sizeTheme.paddingSmall

                // A change to any of the five keys rebuilds the grid content. Because the
                // coordinator is a key, replacing it above also forces new grid content.
                val gridChanged = composer.changedInstance(viewModel) or
                    composer.changedInstance(attribute) or
                    composer.changedInstance(selectedOptions) or
                    composer.changedInstance(items) or
                    composer.changed(coordinator)
                var gridContent = composer.rememberedValue()
                if (gridChanged || gridContent == Composer.Empty) {
                    // The 4 passed here equals the column count given to GridCells.Fixed below.
                    gridContent = FragmentLambda(
                        viewModel, attribute, selectedOptions, items, selectionState,
                        coordinator as TextSizeCoordinator, 4
                    )
                    composer.updateRememberedValue(gridContent)
                }

                // The grid has four fixed columns, with paddingSmall as the gap both between rows
                // and between columns.
                LazyVerticalGrid(
                    GridCells.Fixed(4), null, null,
                    null, false, Arrangement.g(paddingSmall),
                    Arrangement.g(paddingSmall),
                    null, false, null,
                    gridContent as LazyGridScope.() -> Unit, composer, 1769472, 0, 926
                )
            }
        }
    }
}
